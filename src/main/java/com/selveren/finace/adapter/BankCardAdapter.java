/*
 * Shows the user's fund accounts as bank-card rows for choosing a recharge card. Each row gives
 * the bank label with the card's last four digits, a bank logo loaded by Picasso, a line of single
 * and daily recharge limits, and a mark on the selected card. Limits come from the
 * BankCardLimitManager singleton keyed by the card's bank. The selection is asked of a
 * SelectedAccountProvider on each bind rather than stored here, so moving the mark means changing
 * the selection and refreshing the list.
 */
package com.selveren.finace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.selveren.finace.R;
import com.selveren.finace.enumss.Bank;
import com.selveren.finace.model.BankCardLimit;
import com.selveren.finace.model.FundAccount;
import com.selveren.finace.services.BankCardLimitManager;

import java.util.List;

/**
 * 充值银行卡选择适配器
 */
public final class BankCardAdapter extends CommonListAdapter<FundAccount> {

    /**
     * Queried on every bind; while null, no row shows the selection mark.
     */
    private SelectedAccountProvider listener;

    public void setSelectListener(SelectedAccountProvider listener) {
        this.listener = listener;
    }

    public BankCardAdapter(Context context, List<FundAccount> dataSource) {
        super(context, dataSource);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_select_bankcard, null);
    }

    @Override
    public Object createViewHolder(View findView, int position) {
        ViewHolder holder = new ViewHolder();
        holder.cardNumberView = (TextView) findView.findViewById(R.id.card_number_text);
        holder.cardNameView = (TextView) findView.findViewById(R.id.card_name);
        holder.cardImageView = (ImageView) findView.findViewById(R.id.card_image);
        holder.selectImageView = (ImageView) findView.findViewById(R.id.select_image);

        return holder;
    }

    @Override
    public void bindView(Object holder, List<FundAccount> dataSource, int position) {
        FundAccount item = dataSource.get(position);
        Bank bank = item.getAccount().getBank();
        // A null result means the bank has no known limits and the row shows the suspended message
        // below.
        BankCardLimit limit = BankCardLimitManager.getInstance().findLimit(bank);

        ViewHolder viewHolder = (ViewHolder) holder;
        // A missing limit or a once value of zero shows the suspended message; an empty once means
        // no limit and is not parsed.
        if (limit != null && (TextUtils.isEmpty(limit.getOnce()) || Double.valueOf(limit.getOnce()) != 0)) {
            String once;
            if (TextUtils.isEmpty(limit.getOnce())) {
                once = "无限额";
            } else {
                // Limit strings count in units of ten thousand yuan: values of 1 or more are shown
                // as given with 万元, smaller ones are multiplied by 10000 and truncated to whole
                // yuan, so "5" shows 限额5万元 and "0.5" shows 限额5000元. Non-numeric text throws
                // NumberFormatException.
                once = "限额" + (Double.valueOf(limit.getOnce()) >= 1 ? limit.getOnce() + "万元" :
                        (int) (Double.valueOf(limit.getOnce()) * 10000) + "元");
            }
            String daily;
            if (TextUtils.isEmpty(limit.getDaily())) {
                daily = "无限额";
            } else {
                // The daily limit follows the same rule, and an empty daily value reads as
                // unlimited even when the single limit is set.
                daily = "限额" + (Double.valueOf(limit.getDaily()) >= 1 ? limit.getDaily() + "万元" :
                        (int) (Double.valueOf(limit.getDaily()) * 10000) + "元");
            }
            viewHolder.cardNumberView.setText("单笔充值" + once + "，单日" + daily);
        } else {
            viewHolder.cardNumberView.setText("该银行快捷充值暂停使用");
        }

        // The account number must have at least four characters, or substring gets a negative
        // start and throws; "6222000012345678" gives 尾号5678.
        viewHolder.cardNameView.setText(bank.getKey() + "(尾号" + item.getAccount().getAccountNo().substring(
                item.getAccount().getAccountNo().length() - 4) + ")");
        // The logo URL is built from the Bank constant's name, so each constant needs a matching
        // PNG at that path; Picasso fills the image view when the download finishes.
        Picasso.with(context).load("http://cdn.example/app/files/images/" + bank.name() + ".png")
                .into(viewHolder.cardImageView);

        // Every non-matching path hides the mark with INVISIBLE rather than GONE, so selected and
        // unselected rows keep the same width. Matching calls equals on the selected account's id,
        // which therefore must not be null.
        if (listener != null) {
            FundAccount fundAccount = listener.selectedFundAccount();
            if (fundAccount != null) {
                if (fundAccount.getId().equals(item.getId())) {
                    viewHolder.selectImageView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectImageView.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.selectImageView.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.selectImageView.setVisibility(View.INVISIBLE);
        }
    }

    private static final class ViewHolder {
        TextView cardNumberView;
        TextView cardNameView;
        ImageView cardImageView;
        ImageView selectImageView;
    }

    /**
     * Implemented by whatever owns the selection; returning null clears the mark on every row.
     */
    public interface SelectedAccountProvider {
        /**
         * 提供所选择的银行卡
         *
         * @return 所选择的银行卡
         */
        FundAccount selectedFundAccount();
    }
}
