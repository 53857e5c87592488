/*
 * Shows each CnapsBean as a single row holding its bank name, using the inflate, holder and bind
 * hooks of CommonListAdapter.
 */
package com.selveren.finace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.model.CnapsBean;

import java.util.List;

public final class CnapsAdapter extends CommonListAdapter<CnapsBean> {

	public CnapsAdapter(Context context, List<CnapsBean> data) {
		super(context, data);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.item_cnapsquery, null);
	}

	@Override
	public Object createViewHolder(View convertView, int position) {
		CnapsViewHolder holder = new CnapsViewHolder();
		holder.bankNameText = (TextView) convertView.findViewById(R.id.content_text);
		return holder;
	}

	@Override
	public void bindView(Object tag, List<CnapsBean> data, int position) {
		// The tag must be the holder built by createViewHolder or the cast fails, and a null bean
		// at this position would throw on getBank_name().
		CnapsBean bean = data.get(position);
		((CnapsViewHolder) tag).bankNameText.setText(bean.getBank_name());
	}

	private final static class CnapsViewHolder {
		TextView bankNameText;
	}
}
