/*
 * Shows the confirmation screen reached after a depository account opens. Its one button finishes
 * the activity, returning to whatever lies below it, since the opening form has already finished
 * itself.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selveren.finace.R;

public class ZRQOpenDepositoryAccountSuccessedActivity extends ZRQBaseTitleBarActivity {

    private Button backAccountButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opendepositoryaccount_successful);
        initTitleBar("开通银行存管成功");
        backAccountButton = (Button) findViewById(R.id.back_accountcenter_btn);
        backAccountButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
