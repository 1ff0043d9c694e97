package com.star.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

/**
 * A class for displaying are progress dailog with custom text size
 * @see {@link SpannableString} and {@link AbsoluteSizeSpan}
 */
public class StarProgressDialog 
{
	/**
	 * Only one dialog is shown at a time; calling showDialog again while one is shown does
	 * nothing.
	 */
	private boolean isShown=false;
	private static StarProgressDialog me;
	private ProgressDialog pDialog=null;

	/**
	 * Show progress dialog
	 * @param context context in which its needs to be shown
	 * @param loadingMessage message displayed on dialog
	 */
	public void showDialog(Context context,String loadingMessage)
	{
		String loadingText="Loading";
		
		if(!isShown)
		{
			try 
			{
				if(loadingMessage!=null)
				{
					loadingText=loadingMessage;
				}
                SpannableString span=new SpannableString(loadingText);
                span.setSpan( new AbsoluteSizeSpan(pixelsToSp(context, 14)), 0, span.length(), 0 );
            	// The dialog is indeterminate and can be cancelled. A cancel does not clear
            	// isShown, so hideDialog must still be called before another dialog can appear.
            	pDialog=ProgressDialog.show(context,"",loadingText, true, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isShown=true;
		}
	}

	/**
	 * Divides by the font scale density, e.g. 14 px at a scaledDensity of 2.0 gives 7.
	 */
	public int pixelsToSp(Context context, int px) {
	    float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
	    return (int)(px/scaledDensity);
	}
	
	/**
	 * Hide the shown progress dialog if shown
	 */
	public void hideDialog()
	{
		try 
		{
			if(pDialog!=null && isShown)
			{
				pDialog.dismiss();
				isShown=false;
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Created lazily on first call and shared afterwards.
	 */
	public static StarProgressDialog getInstanse()
	{
		if(me==null)
			me=new StarProgressDialog();
		
		return me;
	}
}
