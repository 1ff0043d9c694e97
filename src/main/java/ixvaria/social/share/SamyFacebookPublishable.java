/*
 * Describes content that can be posted to a Facebook feed, plus its publish-state flags.
 */
package ixvaria.social.share;

public interface SamyFacebookPublishable {
	
	public String getPublishableCaption();
	public String getPublishableName();
	public String getPublishableDescription();
	public String getPublishableLink();
	public String getPublishablePicture();
	
	public boolean hasBeenPublishOnFacebook();
	public boolean allowRepublish();
}
