/*
 * Checks where the splash screen sends the user after its delay: to the terms screen until
 * agreement is stored, and after that straight to the browser.
 */
package com.alsavel.sofosbrowser.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	private String startAfterSplash() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Moves the main looper's clock 250 ms ahead so the splash's delayed step runs; the splash
		// must have finished within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstStartGoesToTermsAndCondition() {
		assertEquals(TermsAndCondition.class.getName(), startAfterSplash());
	}

	@Test
	public void startAfterAgreeingGoesToMainActivity() {
		// Stores the same flag that the terms screen writes on agreement; commit writes it
		// synchronously, before the splash is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
				.edit().putBoolean("is_agree", true).commit();
		assertEquals(MainActivity.class.getName(), startAfterSplash());
	}
}
