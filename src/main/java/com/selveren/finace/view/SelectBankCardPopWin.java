/*
 * A bottom panel that lists bank accounts so the user can pick one. The constructor fills the list
 * adapter and limits the list height. It tells the adapter which account counts as selected
 * through a provider that returns the account passed in. Tapping a row closes the panel and hands
 * that row's account to the listener, while the close button only closes the panel.
 */
package com.selveren.finace.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selveren.finace.R;
import com.selveren.finace.adapter.BankCardAdapter;
import com.selveren.finace.model.FundAccount;
import com.selveren.finace.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行卡弹窗
 */
public class SelectBankCardPopWin extends BaseBottomView implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private OnSelectBankCardListener listener;
    private BankCardAdapter mAdapter;
    private ImageButton closeBtn;

    public SelectBankCardPopWin(Context context, int layRes, final FundAccount fundAccount, List<FundAccount> datas) {
        super(context, layRes);
        listView = (ListView) findViewById(R.id.bankcard_list);
        listView.setOnItemClickListener(this);
        closeBtn = (ImageButton) findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        mAdapter = new BankCardAdapter(context, new ArrayList<FundAccount>());
        mAdapter.setSelectListener(new BankCardAdapter.SelectedAccountProvider() {
            @Override
            public FundAccount selectedFundAccount() {
                return fundAccount;
            }
        });
        listView.setAdapter(mAdapter);
        mAdapter.setData(datas);
        // A null list, an empty list or one with more than four accounts gets a fixed list height
        // of 240 dp, so six cards scroll inside it. A list of one to four accounts keeps the
        // height set in the layout.
        if (datas == null || datas.size() == 0 || datas.size() > 4) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
            lp.height = DialogUtils.dpToPx(context, 240.0F);
            listView.setLayoutParams(lp);
        }
    }

    /**
     * Redraws every row from the adapter's current list without loading any data.
     */
    public void reload() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The account is read before the panel is dismissed. After the panel closes it goes to the
        // listener, if one is set.
        FundAccount account = mAdapter.getData().get(position);
        dismiss();
        if (listener != null) {
            listener.onSelectBankCard(account);
        }
    }

    public OnSelectBankCardListener getListener() {
        return listener;
    }

    public void setListener(OnSelectBankCardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public interface OnSelectBankCardListener {
        void onSelectBankCard(FundAccount fundAccount);
    }
}
