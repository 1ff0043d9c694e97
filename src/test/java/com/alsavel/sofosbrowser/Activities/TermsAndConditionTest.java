/*
 * Checks that agreeing to the terms stores the is_agree flag in MyPrefs, opens the browser and
 * closes the terms screen.
 */
package com.alsavel.sofosbrowser.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.alsavel.sofosbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TermsAndConditionTest {

	@Test
	public void agreeStoresItAndOpensMainActivity() {
		TermsAndCondition terms = Robolectric.setupActivity(TermsAndCondition.class);
		terms.findViewById(R.id.agree).performClick();
		// The flag defaults to false here, so only the click can make this pass; SplashScreenTest
		// reads the same key.
		assertTrue(terms.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("is_agree", false));
		assertEquals(MainActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
		assertTrue(terms.isFinishing());
	}
}
