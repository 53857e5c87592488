/*
 * Feeds a grid of account menu entries, each with a title and icon that are hidden together when
 * the entry's isShow() flag is false. setData must be called before the grid asks for getCount,
 * because data starts null.
 */
package com.selveren.finace.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.model.AccountMenuBean;

import java.util.List;

public final class MenuGridAdapter extends BaseAdapter {

	private Context context;

	private List<AccountMenuBean> data;

	public void setData(List<AccountMenuBean> datas) {
		this.data = datas;
	}

	public List<AccountMenuBean> getData() {
		return this.data;
	}

	public MenuGridAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell entries apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder viewHolder = null;
		// A new cell is inflated only when no recycled view is offered; the holder kept as the
		// view's tag spares repeated findViewById calls.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_find_gridview, null);
			viewHolder = new MenuViewHolder();
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_text);
			viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.item_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MenuViewHolder) convertView.getTag();
		}
		viewHolder.titleText.setText(data.get(position).getTitle());
		viewHolder.iconImage.setImageResource(data.get(position).getImageId());
		if (data.get(position).isShow()) {
			viewHolder.titleText.setVisibility(View.VISIBLE);
			viewHolder.iconImage.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so a hidden entry's title and icon take no space in the
			// cell.
			viewHolder.titleText.setVisibility(View.GONE);
			viewHolder.iconImage.setVisibility(View.GONE);
		}
		return convertView;
	}

	private final class MenuViewHolder {
		TextView titleText;
		ImageView iconImage;
	}
}
