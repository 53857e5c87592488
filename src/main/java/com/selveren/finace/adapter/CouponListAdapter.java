/*
 * Shows a read-only list of coupons, each held inside a PlacementBean wrapper. It uses the same
 * row layout and styling as the redeemable coupon list but has no redeem action. Rows go through
 * the create, holder and bind steps of CommonListAdapter, and bindView reads every field through
 * getPlacement() and its coupon package before mapping the status to colors and stamps.
 */
package com.selveren.finace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.enumss.CouponStatus;
import com.selveren.finace.enumss.CouponType;
import com.selveren.finace.model.PlacementBean;
import com.selveren.finace.utils.DateUtils;

import java.util.List;

/**
 * 优惠券列表适配器
 *
 */
public final class CouponListAdapter extends CommonListAdapter<PlacementBean> {

    /**
     * The list is handed to the parent, which passes it back to bindView for each row.
     */
    public CouponListAdapter(Context context, List<PlacementBean> items) {
        super(context, items);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_lottery_ticket_listview, null);
    }

    @Override
    public Object createViewHolder(View convertView, int position) {
        // Child views are found once per inflated row and reused on later binds.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.items_layout);
        viewHolder.typeText = (TextView) convertView.findViewById(R.id.type_text);
        viewHolder.descText = (TextView) convertView.findViewById(R.id.desc_text);
        viewHolder.descMsgText = (TextView) convertView.findViewById(R.id.desc_msg_text);
        viewHolder.moneyText = (TextView) convertView.findViewById(R.id.money_text);
        viewHolder.yuanText = (TextView) convertView.findViewById(R.id.yuan_text);
        viewHolder.validityText = (TextView) convertView.findViewById(R.id.validity_period_text);
        viewHolder.exchangeButton = (Button) convertView.findViewById(R.id.exchange_button);
        viewHolder.stampImage = (ImageView) convertView.findViewById(R.id.guoqi);
        viewHolder.backgroundImage = (ImageView) convertView.findViewById(R.id.quan);
        return viewHolder;
    }

    @Override
    public void bindView(Object holder, List<PlacementBean> items, int position) {
        final PlacementBean data = items.get(position);
        // The raw type and status strings must name enum constants; valueOf throws on any other
        // string or on null.
        final CouponType couponType = CouponType.valueOf(data.getPlacement().getCouponPackage().getType());
        final CouponStatus couponStatus = CouponStatus.valueOf(data.getPlacement().getStatus());
        String typeStr = couponType.getKey();
        ((ViewHolder) holder).typeText.setText(typeStr);
        // The par value is split the same way as in the other coupon list: the last character,
        // such as "元" in "50元", goes in yuanText and the rest in moneyText. An empty string makes
        // substring throw.
        String friendlyParValue = data.getPlacement().getCouponPackage().getFriendlyParValue();
        ((ViewHolder) holder).moneyText.setText(friendlyParValue.substring(0, friendlyParValue.length() - 1));
        ((ViewHolder) holder).yuanText.setText(friendlyParValue.substring(friendlyParValue.length() - 1));
        ((ViewHolder) holder).descText.setText(data.getPlacement().getCouponPackage().getDisplayName());
        ((ViewHolder) holder).descMsgText.setText(data.getPlacement().getCouponPackage().getDescription());
        // 有效期
        String timePlaced = data.getPlacement().getTimePlaced();
        String timeExpire = data.getPlacement().getTimeExpire();
        // A null time becomes "1", one millisecond after the epoch, so Long.valueOf never sees
        // null.
        if(timePlaced == null){
            timePlaced = "1";
        }
        if(timeExpire == null){
            timeExpire = "1";
        }
        ((ViewHolder) holder).validityText.setText(DateUtils.formatMillisWithPattern(Long
                .valueOf(timePlaced), "yyyy-MM-dd")
                + " ～ "
                + DateUtils.formatMillisWithPattern(Long
                .valueOf(timeExpire), "yyyy-MM-dd"));
        // 兑换按钮
        ((ViewHolder) holder).exchangeButton.setVisibility(View.INVISIBLE);
        ((ViewHolder) holder).exchangeButton.setEnabled(false);
        // The button is made invisible and disabled just above, and nothing here makes it visible,
        // so in this list it stays hidden whatever the status; the PLACED branch only changes its
        // enabled state. Each branch sets the stamp, ticket image, row background and amount
        // colors, so a recycled row loses its previous look.
        switch (couponStatus) {
            case PLACED:
                // 有效待使用奖券
                ((ViewHolder) holder).exchangeButton.setEnabled(true);
                ((ViewHolder) holder).stampImage.setVisibility(View.GONE);
                ((ViewHolder) holder).backgroundImage.setBackgroundResource(R.mipmap.coupon_red);
                ((ViewHolder) holder).itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                ((ViewHolder) holder).yuanText.setTextColor(context.getResources().getColor(R.color.color_theme));
                ((ViewHolder) holder).moneyText.setTextColor(context.getResources().getColor(R.color.color_theme));
                break;
            // These branches leave the button's enabled state as set above, which is false.
            case REDEEMED:
            case CANCELLED:
            case USED:
                // 已兑换、作废、已使用的奖券
                ((ViewHolder) holder).stampImage.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).stampImage.setBackgroundResource(R.mipmap.yishiyong);
                ((ViewHolder) holder).backgroundImage.setBackgroundResource(R.mipmap.coupon_black);
                ((ViewHolder) holder).itemLayout.setBackgroundColor(context.getResources().getColor(R.color.color_line));
                ((ViewHolder) holder).yuanText.setTextColor(context.getResources().getColor(R.color.gray_4));
                ((ViewHolder) holder).moneyText.setTextColor(context.getResources().getColor(R.color.gray_4));
                break;
            case EXPIRED:
                ((ViewHolder) holder).stampImage.setBackgroundResource(R.mipmap.guoqi);
                ((ViewHolder) holder).stampImage.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).backgroundImage.setBackgroundResource(R.mipmap.coupon_black);
                ((ViewHolder) holder).itemLayout.setBackgroundColor(context.getResources().getColor(R.color.color_line));
                ((ViewHolder) holder).yuanText.setTextColor(context.getResources().getColor(R.color.gray_4));
                ((ViewHolder) holder).moneyText.setTextColor(context.getResources().getColor(R.color.gray_4));
                break;
            // Any status not listed above gets the gray look with no stamp.
            default:
                ((ViewHolder) holder).stampImage.setVisibility(View.GONE);
                ((ViewHolder) holder).stampImage.setBackgroundResource(R.mipmap.yishiyong);
                ((ViewHolder) holder).exchangeButton.setEnabled(false);
                ((ViewHolder) holder).backgroundImage.setBackgroundResource(R.mipmap.coupon_black);
                ((ViewHolder) holder).itemLayout.setBackgroundColor(context.getResources().getColor(R.color.color_line));
                ((ViewHolder) holder).yuanText.setTextColor(context.getResources().getColor(R.color.gray_4));
                ((ViewHolder) holder).moneyText.setTextColor(context.getResources().getColor(R.color.gray_4));
                break;
        }
    }


    /**
     * Cached child views of one row, kept in the row's tag.
     */
    private static class ViewHolder {
        RelativeLayout itemLayout;
        TextView typeText;
        TextView descText;
        TextView descMsgText;
        TextView moneyText;
        TextView yuanText;
        TextView validityText;
        Button exchangeButton;
        ImageView stampImage;
        ImageView backgroundImage;

    }

}
