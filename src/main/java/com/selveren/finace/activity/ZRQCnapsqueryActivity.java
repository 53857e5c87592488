/*
 * Screen for finding a bank branch. The user types an address keyword, and a rockpay_cnaps_query
 * request is posted with the user id, the bank name from the "bank" extra and that keyword; the
 * returned branches fill the list. Tapping a row sends the chosen CnapsBean back to the caller
 * under "union_bank" with result code 2000 and closes the screen. Pull-to-refresh is disabled and
 * the paging hooks do nothing, so the list changes only when a search runs.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import cn.finalteam.toolsfinal.StringUtils;

import com.selveren.finace.R;
import com.selveren.finace.adapter.CnapsAdapter;
import com.selveren.finace.model.CnapsBean;
import com.selveren.finace.model.CnapsRootBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class ZRQCnapsqueryActivity extends ZRQBaseRefreshViewActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private EditText keywordEdit;
    private Button searchButton;

    CnapsAdapter adapter;

    /**
     * Replaced in onCreate by the "bank" intent extra, which is null when that extra is absent.
     */
    private String bankName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cnapsquery);
        initTitleBar("选择开户支行");
        keywordEdit = (EditText) findViewById(R.id.keyword_edit);
        searchButton = (Button) findViewById(R.id.search_button);
        pullListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Refresh gestures are turned off; the refresh listener below is still attached, but no
        // pull can trigger it.
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullListView.getLoadingLayoutProxy().setLoadingDrawable(null);
        pullListView.setPullToRefreshOverScrollEnabled(false);
        // 设置刷新监听
        pullListView.setOnRefreshListener(this);
        pullListView.setOnItemClickListener(this);
        searchButton.setOnClickListener(this);
        adapter = new CnapsAdapter(this, new ArrayList<>());
        pullListView.setAdapter(adapter);

        bankName = getIntent().getStringExtra("bank");
    }

    @Override
    public final int getDataCount() {
        // Always reports zero, because results are not paged and come only from the search button.
        return 0;
    }

    @Override
    public final void loadFirstPage() {

    }

    @Override
    public final void loadNextPage() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_button:
                String address = keywordEdit.getText().toString().trim();
                // A blank keyword does nothing: no request is sent and no message is shown.
                if (!StringUtils.isEmpty(address)) {
                    DialogUtils.showLoadingMessage(this, "搜索中...");
                    ApiClient.post(RequestBuilder
                            .forCommand("rockpay_cnaps_query")
                            .addParam("userId", UserSession.user.getId())
                            .addParam("bank", bankName)
                            .addParam("address", address)
                            .build(), new HttpCallback<CnapsRootBean>() {
                        @Override
                        public void handleSuccess(CnapsRootBean cnapsRootBean) {
                            DialogUtils.hideLoading();
                            // Ends here when handleErrorJson reports a handled error, so the list
                            // keeps its earlier items.
                            if (handleErrorJson(cnapsRootBean.getError())) {
                                return;
                            }
                            adapter.setItems(cnapsRootBean.getData());
                        }

                        @Override
                        public void handleFailure(String errorString) {
                            DialogUtils.hideLoading();
                            DialogUtils.showMessage(ZRQCnapsqueryActivity.this, "数据请求出错");
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one from the adapter's items and position 0 is ignored;
        // e.g. tapping position 3 returns item 2.
        if (position != 0) {
            CnapsBean bean = adapter.getItems().get(position - 1);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("union_bank", bean);
            Intent mIntent = new Intent();
            mIntent.putExtras(mBundle);
            setResult(2000, mIntent);
            finish();
        }
    }
}
