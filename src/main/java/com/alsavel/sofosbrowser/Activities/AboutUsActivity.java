/*
 * Shows the about screen with a title sized from a dimension resource and a back button. The
 * on-screen back button starts MainActivity and finishes this screen, while the system back key
 * only finishes it; both use the same slide animation pair.
 */
package com.alsavel.sofosbrowser.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsavel.sofosbrowser.R;

public class AboutUsActivity extends Activity {
	private ImageButton btn_back;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.aboutus);
		btn_back = (ImageButton) findViewById(R.id.image_btn_Back);
		tv_title = (TextView) findViewById(R.id.textView_title);
		// getDimension returns pixels, but the one-argument setTextSize reads its value as scaled
		// pixels, so the resource size is scaled again by the font setting.
		tv_title.setTextSize(getResources().getDimension(
				R.dimen.aboutUsText_aboutUSScreen_));
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(AboutUsActivity.this,
						MainActivity.class));
				AboutUsActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.rigt_to_left_animation);
				AboutUsActivity.this.finish();		
			}
		});

	}

	void findViews() {
	}

	void attachListeners() {
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		AboutUsActivity.this.finish();
		// The transition override comes right after finish so it replaces the default exit
		// animation.
		AboutUsActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.rigt_to_left_animation);
	}
	
}
