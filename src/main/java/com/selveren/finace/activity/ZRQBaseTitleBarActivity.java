/*
 * Base activity that connects a MyAppTitle bar in the current layout to itself as both left and
 * right click listener. Subclasses must set their layout and call initTitleBar before setTitle,
 * hideLeftImage or setRightTextVisible, since those use the titleBar field set there. The left
 * button goes back and the right button does nothing unless overridden.
 */
package com.selveren.finace.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.selveren.finace.R;
import com.selveren.finace.view.MyAppTitle;

public class ZRQBaseTitleBarActivity extends ZRQBaseActivity implements MyAppTitle.OnLeftButtonClickListener, MyAppTitle.OnRightButtonClickListener {

    private MyAppTitle titleBar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @SuppressLint("NewApi")
    public final void initTitleBar(String title) {
        // Looks up R.id.myNewAppTitle, so the layout must already be set and must contain it;
        // otherwise titleBar is null.
        this.titleBar = (MyAppTitle) findViewById(R.id.myNewAppTitle);
        this.titleBar.setCenterText(title);
        this.titleBar.setOnLeftButtonClickListener(this);
        this.titleBar.setOnRightButtonClickListener(this);
    }

    public final void setTitle(String title) {
        this.titleBar.setCenterText(title);
    }

    @Override
    public void OnRightButtonClick(View view) {
    }

    @Override
    public void onLeftButtonClick(View view) {
        onBackPressed();
    }

    public final void hideLeftImage() {
        this.titleBar.setLeftImageVisable(false);
    }

    public final void setRightTextVisible(boolean visible) {
        this.titleBar.setRightTextVisable(visible);
    }
}
