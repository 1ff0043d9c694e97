/*
 * Toggles the on-screen keyboard through the activity's input method service, asking for a forced
 * show.
 */
package com.ixvaria.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ViewHelper {

	public static void showKeypad(Activity act, EditText editBox) {

		((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
				InputMethodManager.SHOW_FORCED, 0);

	}
}
