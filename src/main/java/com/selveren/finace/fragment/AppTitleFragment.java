/*
 * Fragment base that receives left and right title-bar button clicks from MyAppTitle and ignores
 * both by default.
 */
package com.selveren.finace.fragment;

import android.view.View;

import com.selveren.finace.view.MyAppTitle;

public class AppTitleFragment extends BaseFragment implements MyAppTitle.OnLeftButtonClickListener, MyAppTitle.OnRightButtonClickListener {

	@Override
	public void onLeftButtonClick(View v) {
	}

	@Override
	public void OnRightButtonClick(View v) {
	}

}
