/*
 * Splash screen that waits one second, then opens the guide on first launch or the main screen
 * otherwise.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.utils.PreferenceUtils;

/**
 * 启动界面
 */

public class ZRQStartActivity extends ZRQBaseActivity {
	
	/** 页面创建入口 */
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_start );
		final Handler handler = new Handler();
		handler.postDelayed( new Runnable() {
			@Override
			public void run() {
				// The flag reads as true until it is written, and it is cleared once the guide
				// opens, so the guide appears only once.
				boolean isFirstUse = ( Boolean ) PreferenceUtils.get( ZRQStartActivity.this, "is_first_use_app_shared_key", true );
				if ( isFirstUse ) {
					startActivity( new Intent( ZRQStartActivity.this, ZRQGuideActivity.class ) );
					PreferenceUtils.put( ZRQStartActivity.this, "is_first_use_app_shared_key", false );
				} else {
					startActivity( new Intent( ZRQStartActivity.this, MainActivity.class ) );
				}
				// Finishing keeps the splash out of the back stack.
				finish();
			}
		}, 1000 );
	}
}
