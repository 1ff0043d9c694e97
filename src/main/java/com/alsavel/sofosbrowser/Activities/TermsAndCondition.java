/*
 * Shows the terms text and an agree button; agreeing stores "is_agree" as true in the "MyPrefs"
 * preferences that SplashScreen checks, then opens MainActivity and finishes this screen.
 */
package com.alsavel.sofosbrowser.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alsavel.sofosbrowser.R;

public class TermsAndCondition extends Activity {
	private TextView tv_header;
	private TextView tv_title;
	private Button btn_agree;
	SharedPreferences sharedpreferences;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	
		setContentView(R.layout.terms_and_conditions);

		btn_agree = (Button) findViewById(R.id.agree);
		tv_title = (TextView) findViewById(R.id.textView_title);
		// As on the about screen, the pixel dimension is applied as a scaled-pixel text size.
		tv_title.setTextSize(getResources().getDimension(
				R.dimen.aboutUsText_aboutUSScreen_));
		
		
		btn_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharedpreferences = getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putBoolean("is_agree", true);
				// commit writes synchronously, so the flag is saved before MainActivity starts and
				// the splash check on the next launch sees it.
				editor.commit();
				
				startActivity(new Intent(TermsAndCondition.this, MainActivity.class));
				TermsAndCondition.this.overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				TermsAndCondition.this.finish();
			}
		});
	}
}
