/*
 * Binds one bank-card row per FundAccount, showing four things: the bank's quick-recharge limits
 * looked up in BankCardLimitManager, the bank name with the last four account characters, a bank
 * image loaded by Picasso, and a primary or secondary card tag. The tag's visibility follows
 * showCardType as it stands when each row is bound, so setShowCardType reaches only rows bound
 * afterwards.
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

public final class MyBankCardAdapter extends CommonListAdapter<FundAccount> {

	private boolean showCardType;

	public final void setShowCardType(boolean showCardType) {
		this.showCardType = showCardType;
	}

	public MyBankCardAdapter(Context context, List<FundAccount> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public final View createView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.item_mybankcard, null);
	}

	@Override
	public final Object createViewHolder(View convertView, int position) {
		CardViewHolder vh = new CardViewHolder();
		vh.cardNumberText = (TextView) convertView
				.findViewById(R.id.card_number_text);
		vh.cardNameText = (TextView) convertView.findViewById(R.id.card_name);
		vh.cardTypeText = (TextView) convertView
				.findViewById(R.id.cardtype_tx);
		vh.cardImage = (ImageView) convertView.findViewById(R.id.card_image);
		return vh;
	}

	@Override
	public final void bindView(Object holder, List<FundAccount> list, int position) {
		// The row needs an account number of at least four characters, since substring(length - 4)
		// throws StringIndexOutOfBoundsException otherwise.
		FundAccount account = list.get(position);
		// A missing limit or a per-transaction limit of zero shows the paused message instead of
		// the limits; an empty per-transaction limit means no limit and is not parsed.
		Bank bank  = account.getAccount().getBank();
	
		//获取银行配置对象
		BankCardLimit bankCardLimit = BankCardLimitManager.getInstance().findLimit(bank);

		if(bankCardLimit != null && (TextUtils.isEmpty(bankCardLimit.getOnce()) || Double.valueOf(bankCardLimit.getOnce()) != 0)){
			String once;
			String daily;

			// Values of 1 or more are shown as written with "万元", and smaller ones are multiplied
			// by 10,000 and truncated to whole "元". For example, "2" gives "限额2万元", "0.5" gives
			// "限额5000元" and "" gives "无限额". A non-numeric value throws NumberFormatException.
			once = TextUtils.isEmpty(bankCardLimit.getOnce()) ? "无限额" :
				"限额"+(Double.valueOf(bankCardLimit.getOnce())>=1?bankCardLimit.getOnce()+"万元" : (int)(Double.valueOf(bankCardLimit.getOnce())*10000) + "元");
			// The daily limit follows the same rule on its own, so an empty daily value with a
			// nonzero per-transaction value still shows a per-transaction limit and "无限额" for the
			// day.
			daily = TextUtils.isEmpty(bankCardLimit.getDaily()) ? "无限额" :
				"限额"+(Double.valueOf(bankCardLimit.getDaily())>=1?bankCardLimit.getDaily()+"万元" : (int)(Double.valueOf(bankCardLimit.getDaily())*10000) + "元");

			((CardViewHolder)holder).cardNumberText.setText("单笔充值"+once+"，单日"+daily);
		}else{
			((CardViewHolder)holder).cardNumberText.setText("该银行快捷充值暂停使用");
		}
		
		((CardViewHolder)holder).cardNameText.setText(bank.getKey()
						+ "(尾号"
						+ account
								.getAccount()
								.getAccountNo()
								.substring(
										account.getAccount().getAccountNo()
												.length() - 4) + ")");
		// Picasso fetches the image asynchronously into cardImage, and the file name is the Bank
		// constant's name plus ".png", so each constant needs a matching image.
		Picasso.with(context)
				.load("http://rs.example/app/files/images/" + bank.name()+".png")
				.into(((CardViewHolder)holder).cardImage);
		
		// Both tag texts are set on every bind, and visibility is decided separately below, so a
		// hidden tag still holds the current bean's text.
		if(account.isDefaultAccount()){
			((CardViewHolder)holder).cardTypeText.setText("主卡");
		}else{
			((CardViewHolder)holder).cardTypeText.setText("副卡");
		}
		
		if(showCardType){
			((CardViewHolder)holder).cardTypeText.setVisibility(View.VISIBLE);
		}else{
			((CardViewHolder)holder).cardTypeText.setVisibility(View.GONE);
		}
	}

	private static final class CardViewHolder {
		TextView cardNumberText;

		TextView cardNameText;
		
		TextView cardTypeText;

		ImageView cardImage;
	}
}
