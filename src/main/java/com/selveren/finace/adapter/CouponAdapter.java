/*
 * Shows coupon placements as ticket-style rows and lets the user redeem placed cash coupons from
 * the row. Rows are inflated, given a holder and bound through the recycling flow of
 * CommonListAdapter. bindView maps each bean's package type and status to text, colors and stamps.
 * A redeem runs a confirm dialog, a login check, a loading dialog and a post of the
 * exchange_coupon command, then shows a toast and calls the optional listener. The context given
 * to the constructor is cast to ZRQBaseActivity on confirm and when the reply arrives, so it must
 * be one.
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
import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.enumss.CouponStatus;
import com.selveren.finace.enumss.CouponType;
import com.selveren.finace.model.CouponPlacementBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.IosParentDialog;

import java.util.List;

public final class CouponAdapter extends CommonListAdapter<CouponPlacementBean> {

    /**
     * Callback to the screen that owns the list. It is fired after a redeem reply that carries no
     * token error, for example so the screen can reload its coupons.
     */
    public interface CouponAdapterListener {
        public void onExchanged();
    }

    /**
     * Optional. While it is null, a successful redeem only shows the toast. It is set through
     * setExchangeListener.
     */
    CouponAdapterListener exchangeListener;

    public CouponAdapter(Context context, List<CouponPlacementBean> items) {
        super(context, items);
    }

    public void setExchangeListener(CouponAdapterListener listener) {
        this.exchangeListener = listener;
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater, int position) {
        // The row is inflated with no parent, so the layout parameters on the XML root are not
        // applied; the lint warning for that is suppressed above.
        return inflater.inflate(R.layout.item_lottery_ticket_listview, null);
    }

    @Override
    public Object createViewHolder(View convertView, int position) {
        // Each child view is found once per inflated row, so bindView can skip findViewById on
        // recycled rows.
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
    public void bindView(Object holder, final List<CouponPlacementBean> items, final int position) {
        final CouponPlacementBean data = items.get(position);
        // Both valueOf calls take raw strings from the bean. A string that matches no constant
        // throws IllegalArgumentException, and a null throws NullPointerException, so the whole
        // bind fails.
        final CouponType couponType = CouponType.valueOf(data.getCouponPackage().getType());
        final CouponStatus couponStatus = CouponStatus.valueOf(data.getStatus());
        String typeStr = couponType.getKey();
        ((ViewHolder) holder).typeText.setText(typeStr);
        // The last character of the par value goes in yuanText and the rest in moneyText, so "50元"
        // gives "50" and "元". The string must hold at least one character or substring throws.
        String friendlyParValue = data.getCouponPackage().getFriendlyParValue();
        ((ViewHolder) holder).moneyText.setText(friendlyParValue.substring(0, friendlyParValue.length() - 1));
        ((ViewHolder) holder).yuanText.setText(friendlyParValue.substring(friendlyParValue.length() - 1));
        ((ViewHolder) holder).descText.setText(data.getCouponPackage().getDisplayName());
        ((ViewHolder) holder).descMsgText.setText(data.getCouponPackage().getDescription());
        // 有效期
        String timePlaced = data.getTimePlaced();
        String timeExpire = data.getTimeExpire();
        // A missing time falls back to "1", one millisecond after the epoch, so Long.valueOf gets
        // a number instead of null; the range then shows the date of that instant.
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
        // The button was hidden just above and is shown only for a coupon that is both PLACED and
        // CASH, so a recycled row never keeps a button left visible by another item.
        if (couponStatus == CouponStatus.PLACED) {
            if (couponType == CouponType.CASH) {
                ((ViewHolder) holder).exchangeButton.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).exchangeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Nothing is sent until the user confirms in this dialog.
                        DialogUtils.showConfirmDialog(context, "兑换奖券", "您确定要兑换吗?", "确定",
                                new IosParentDialog.OnSimplePositiveClickListener() {

                                    @Override
                                    public void onPositiveClickListener() {
                                        // The item is read again at confirm time, using the
                                        // position captured when the row was bound.
                                        final CouponPlacementBean data = items.get(position);
                                        ZRQBaseActivity baseActivity = (ZRQBaseActivity) context;
                                        // The request goes out only when checkLogin returns true,
                                        // and only then is UserSession.user read for the user id.
                                        if (baseActivity.checkLogin(true, false, false)) {
                                            // The loading dialog is closed again in both callbacks
                                            // below.
                                            DialogUtils.showLoading(context);
                                            ApiClient.post(RequestBuilder
                                                            .forCommand("exchange_coupon")
                                                            .addParam("userId",
                                                                    UserSession.user.getId())
                                                            .addParam("placementId", data.getId())
                                                            .build(),
                                                    new HttpCallback<String>() {

                                                        @Override
                                                        public void handleSuccess(String response) {
                                                            DialogUtils.dismissLoading();
                                                            // A reply that hasTokenError flags gets no success
                                                            // toast and no listener call; anything else done for
                                                            // that case is up to the activity.
                                                            if (!((ZRQBaseActivity) context)
                                                                    .hasTokenError(response)) {
                                                                DialogUtils.showToast(context,
                                                                        "兑换成功");
                                                                if (exchangeListener != null) {
                                                                    exchangeListener.onExchanged();
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void handleFailure(String message) {
                                                            // Every failure gets the same generic toast; the
                                                            // message passed in is not shown.
                                                            DialogUtils.dismissLoading();
                                                            DialogUtils
                                                                    .showToast(context, "兑换失败");
                                                        }
                                                    });
                                        }
                                    }
                                });
                    }
                });
            }

        }

        // Each branch sets the button's enabled state, the stamp, the ticket image, the row
        // background and the amount colors, so a recycled row is fully restyled whatever status it
        // showed before.
        switch (couponStatus) {
            // PLACED is the only status that enables the button and uses the red ticket on a white
            // row with amounts in the theme color.
            case PLACED:
                // 有效待使用奖券
                ((ViewHolder) holder).exchangeButton.setEnabled(true);
                ((ViewHolder) holder).stampImage.setVisibility(View.GONE);
                ((ViewHolder) holder).backgroundImage.setBackgroundResource(R.mipmap.coupon_red);
                ((ViewHolder) holder).itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                ((ViewHolder) holder).yuanText.setTextColor(context.getResources().getColor(R.color.color_theme));
                ((ViewHolder) holder).moneyText.setTextColor(context.getResources().getColor(R.color.color_theme));
                break;
            // These three statuses share one stamp image and the gray look.
            case REDEEMED:
            case CANCELLED:
            case USED:
                // 已兑换、作废、已使用的奖券
                ((ViewHolder) holder).stampImage.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).stampImage.setBackgroundResource(R.mipmap.yishiyong);
                ((ViewHolder) holder).exchangeButton.setEnabled(false);
                ((ViewHolder) holder).backgroundImage.setBackgroundResource(R.mipmap.coupon_black);
                ((ViewHolder) holder).itemLayout.setBackgroundColor(context.getResources().getColor(R.color.color_line));
                ((ViewHolder) holder).yuanText.setTextColor(context.getResources().getColor(R.color.gray_4));
                ((ViewHolder) holder).moneyText.setTextColor(context.getResources().getColor(R.color.gray_4));
                break;
            // Same gray look as the used branch, but with its own stamp image.
            case EXPIRED:
                ((ViewHolder) holder).stampImage.setBackgroundResource(R.mipmap.guoqi);
                ((ViewHolder) holder).stampImage.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).exchangeButton.setEnabled(false);
                ((ViewHolder) holder).backgroundImage.setBackgroundResource(R.mipmap.coupon_black);
                ((ViewHolder) holder).itemLayout.setBackgroundColor(context.getResources().getColor(R.color.color_line));
                ((ViewHolder) holder).yuanText.setTextColor(context.getResources().getColor(R.color.gray_4));
                ((ViewHolder) holder).moneyText.setTextColor(context.getResources().getColor(R.color.gray_4));
                break;
            // Any other status gets the gray look with the stamp hidden.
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
     * Cached child views of one row, stored in the row's tag by CommonListAdapter.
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
