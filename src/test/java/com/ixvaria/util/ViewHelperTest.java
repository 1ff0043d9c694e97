/*
 * Checks that ViewHelper.showKeypad makes the soft keyboard visible for a given field, as read
 * through Robolectric's input method shadow.
 */
package com.ixvaria.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewHelperTest {

	@Test
	public void showKeypadShowsTheSoftKeyboard() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		EditText editText = new EditText(activity);
		// The field is made the activity's content so that it sits in a live window before the
		// keyboard is requested.
		activity.setContentView(editText);
		ViewHelper.showKeypad(activity, editText);
		assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
	}
}
