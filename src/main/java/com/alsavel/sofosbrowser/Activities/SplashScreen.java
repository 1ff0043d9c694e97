/*
 * Shows a splash layout, then after 250 ms opens TermsAndCondition if the "is_agree" flag in the
 * private "MyPrefs" preferences is not yet true, otherwise MainActivity.
 */
package com.alsavel.sofosbrowser.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.alsavel.sofosbrowser.R;

public class SplashScreen extends Activity {
	
	private Handler handler;
	SharedPreferences sharedpreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					sharedpreferences = getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
					
					// The flag defaults to false, so until TermsAndCondition stores true, every
					// launch goes to the terms screen.
					if (!sharedpreferences.getBoolean("is_agree",false)) {
						startActivity(new Intent(SplashScreen.this,TermsAndCondition.class));
						SplashScreen.this.overridePendingTransition(
							       R.anim.slide_in_right, 
							       R.anim.slide_out_left);
						// Finishing in both branches keeps the splash screen out of the back
						// stack.
						SplashScreen.this.finish();						
					} else {
						startActivity(new Intent(SplashScreen.this,MainActivity.class));
						SplashScreen.this.overridePendingTransition(
							       R.anim.slide_in_right, 
							       R.anim.slide_out_left);
						SplashScreen.this.finish();
					}
				}
			}, 250);
		
		

	}
	
	public void onBackPressed() {
		super.onBackPressed();
		
	}
}
