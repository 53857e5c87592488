/*
 * Click callback that redeclares View.OnClickListener's onClick with the same signature.
 */
package com.selveren.finace.view;

import android.view.View;

/**
 * 自定义点击事件
 *
 */
public interface MarqueeTextViewClickListener extends View.OnClickListener {

	public void onClick(View v);
}
