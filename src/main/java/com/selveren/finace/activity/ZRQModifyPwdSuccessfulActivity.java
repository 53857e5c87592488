/*
 * Confirmation screen after a password change: it sets result code 202 as soon as it is created
 * and blocks back navigation. Its single button opens the login screen with the phone number
 * received as phoneKey and an isModify flag, then finishes.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selveren.finace.R;

public class ZRQModifyPwdSuccessfulActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener{
    private Button confirmButton;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypwd_successful);
        initTitleBar("修改成功");
        confirmButton = (Button) findViewById(R.id.modify_pwd_successful_button);
        confirmButton.setOnClickListener(this);

        phoneNumber = getIntent().getStringExtra("phoneKey");
        hideLeftImage();
        // The result is set in onCreate, so the caller receives 202 however this screen later
        // closes.
        setResult(202);
    }

    /**
     * Left empty, together with the hidden left image, so the title-bar back action does nothing.
     */
    @Override
    public void onLeftButtonClick(View view) {

    }

    /**
     * Swallows the back key, which leaves the confirm button as the only way out.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.modify_pwd_successful_button:
                Intent intent = new Intent(this, ZRQLoginActivity.class);
                intent.putExtra("phone_num", phoneNumber);
                intent.putExtra("isModify", true);
                this.startActivityForResult(intent, 101);
                finish();
                break;
        }
    }
}
