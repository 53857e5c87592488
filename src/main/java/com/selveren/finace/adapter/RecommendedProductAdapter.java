/*
 * Binds recommended product rows and keeps their booking countdowns running. bindView turns each
 * product's string fields into progress, rate, term, tag and status views, choosing the layout by
 * its LoanStatus, and scheduled products hand their remaining time to a TimeTextView. A background
 * thread started through startCountdown subtracts 1000 each second from every scheduled product's
 * leftBidTime in the shared list. For products already at zero it posts message 100 to
 * messageHandler, which calls the listener's onCountdownFinished on the handler's thread. The
 * thread stops once the list is null or the activity showing it is finishing or destroyed.
 */
package com.selveren.finace.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.enumss.LoanStatus;
import com.selveren.finace.model.ProductListBean;
import com.selveren.finace.view.TimeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类: 推荐产品列表适配器
  * 父类: {@link CommonListAdapter}
 */
public final class RecommendedProductAdapter extends CommonListAdapter<ProductListBean> implements TimeTextView.OntimeListener {
    /**
     * Receives row button clicks and countdown-finished events; while it is null, both are
     * dropped.
     */
    private OnProductActionListener listener;
    /**
     * Thread object whose run method holds the countdown loop; startCountdown reuses it as the
     * Runnable of each new thread it starts.
     */
    private Thread countdownThread;
    /**
     * One of ProductCategory's values; with FINANCIAL, the first row shows its top divider.
     */
    private int category;

    /**
     * Integer constants passed as the constructor's category argument.
     */
    public static final class ProductCategory {
        public static final int HOME = 1;
        public static final int FINANCIAL = 2;

        private static final int[] VALUES = new int[]{HOME, FINANCIAL};

        /**
         * Returns a copy, so callers cannot change the shared array.
         */
        public static int[] values() {
            return VALUES.clone();
        }

        protected ProductCategory() {
        }
    }

    public RecommendedProductAdapter(Context context, List<ProductListBean> items, int category) {
        super(context, items);
        this.category = category;
        // Created here but started only by startCountdown; a Thread can be started once only, so
        // startCountdown runs it again on a new thread once it has ended.
        countdownThread = new Thread() {
            @Override
            public void run() {
                // The outer loop matters only after an InterruptedException, when the inner
                // countdown starts over; a normal exit leaves through the return.
                while (true) {
                    try {
                        // Each second subtracts 1000 from every scheduled item's remaining time,
                        // clamping at "0". Example: "2500" becomes "1500", then "500", then "0".
                        // The countdown ends when the screen that shows the list is closed, or
                        // destroyed to be made anew.
                        while (RecommendedProductAdapter.this.items != null && !(context instanceof Activity
                                && (((Activity) context).isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()))) {
                            sleep(1000);
                            // The list is copied under the adapter's lock, which its changes hold
                            // too, so they never come while it is read.
                            List<ProductListBean> shown;
                            synchronized (RecommendedProductAdapter.this) {
                                shown = new ArrayList<ProductListBean>(RecommendedProductAdapter.this.items);
                            }
                            for (ProductListBean item : shown) {
                                // Enum.valueOf throws IllegalArgumentException for a status string
                                // with no matching LoanStatus constant, and that exception is not
                                // caught here.
                                if (LoanStatus.valueOf(item.getStatus()) == LoanStatus.SCHEDULED) {
                                    // leftBidTime is kept as a string; it is parsed here and
                                    // written back as a string on each tick.
                                    long leftTime = Long.valueOf(item.getLeftBidTime());
                                    //leftTime 秒数 - 预约开始计时时间
                                    if (leftTime > 0) {
                                        if (leftTime <= 1000) {
                                            item.setLeftBidTime("0");
                                        } else {
                                            item.setLeftBidTime(leftTime - 1000 + "");
                                        }
                                    } else {
                                        // Sent on every tick for each scheduled item at 0 or
                                        // below, so the listener is called once a second per such
                                        // item for as long as its status stays scheduled; an item
                                        // that reaches "0" triggers its first message on the next
                                        // tick.
                                        Message message = new Message();
                                        message.what = 100;
                                        messageHandler.sendMessage(message);
                                    }
                                }
                            }
                        }
                        // The loop exits once items becomes null or the screen is gone; after
                        // that the thread ends.
                        return;
                    } catch (InterruptedException e) {
                        // The interruption is printed and the outer loop begins the countdown
                        // again.
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Implemented by the screen that shows the list.
     */
    public interface OnProductActionListener {
        void onProductSelected(ProductListBean item);

        void onCountdownFinished();
    }

    public void setOnProductActionListener(OnProductActionListener listener) {
        this.listener = listener;
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * adapter; the countdown thread's messages are handled there, not on the countdown thread.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 100 is the only code the countdown thread sends.
                case 100:
                    if (listener != null) {
                        listener.onCountdownFinished();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater, int position) {
        // Inflated without a parent, so the root layout parameters in the row's XML are not
        // applied.
        return inflater.inflate(R.layout.item_home_recommended, null);
    }

    /**
     * Caches a row's views so bindView does not look them up again.
     */
    private static final class ProductViewHolder {
        View topView;
        TextView titleText;
        TimeTextView timeText;
        ProgressBar progressBar;
        TextView progressText;
        TextView rateText;
        TextView termMonthsText;
        TextView termDaysText;
        ImageView statusImage;
        Button button;
        LinearLayout statusLayout;
        RelativeLayout progressLayout;
        ImageView tagImage;
    }

    @Override
    public Object createViewHolder(View view, int position) {
        ProductViewHolder holder = new ProductViewHolder();
        holder.topView = view.findViewById(R.id.top_view);
        holder.titleText = (TextView) view.findViewById(R.id.title_text_desc);
        holder.timeText = (TimeTextView) view.findViewById(R.id.time_text);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_progressbar);
        holder.progressText = (TextView) view.findViewById(R.id.pb_progressbar_text);
        holder.rateText = (TextView) view.findViewById(R.id.text);
        holder.termMonthsText = (TextView) view.findViewById(R.id.text2);
        holder.termDaysText = (TextView) view.findViewById(R.id.text2_day);
        holder.button = (Button) view.findViewById(R.id.button);
        holder.statusImage = (ImageView) view.findViewById(R.id.status_image);
        holder.statusLayout = (LinearLayout) view.findViewById(R.id.status_layout);
        holder.progressLayout = (RelativeLayout) view.findViewById(R.id.progress_layout);
        holder.tagImage = (ImageView) view.findViewById(R.id.tag_image1);
        return holder;
    }

    @Override
    public void bindView(Object object, List<ProductListBean> items, int position) {
        // The item is final so the button's click listener passes the product bound at this
        // moment.
        final ProductListBean item = items.get(position);
        ProductViewHolder holder = (ProductViewHolder) object;
        // 设置 标题、总额以及百分比
        holder.titleText.setText(item.getTitle());
        // Amount, balance, percent and rate arrive as strings and are parsed here; a non-numeric
        // string throws NumberFormatException.
        int totalAmount = Integer.valueOf(item.getAmount());
        int balance = Integer.valueOf(item.getBalance());
        double percent = Double.valueOf(item.getInvestPercent()) * 100;
        // The bar shows the invested share: with amount 10000 and balance 2500 it shows 7500 of
        // 10000.
        holder.progressBar.setMax(totalAmount);
        holder.progressBar.setProgress(totalAmount - balance);
        // 设置 进度条百分比
        int wholePercent = (int) Math.floor(percent);
        holder.progressText.setText(wholePercent + "%");
        // 设置 文本
        String rate = String.valueOf(Integer.valueOf(item.getRate()) / 100.0);
        holder.rateText.setText(rate);
        // Months are shown when present; an empty or "0" months value falls back to total days, so
        // months "0" with totalDays "30" shows "30" and "天".
        if (!TextUtils.isEmpty(item.getMonths()) && !"0".equals(item.getMonths())) {
            holder.termMonthsText.setText(item.getMonths());
            holder.termDaysText.setText("个月");
        } else {
            holder.termMonthsText.setText(item.getTotalDays());
            holder.termDaysText.setText("天");
        }
        // 得到当前产品的状态 = 字符串实例化 {@link LoanStatus} 的枚举
        LoanStatus status = LoanStatus.valueOf(item.getStatus());

        // 是否支持快速转让
        if (item.isAssignAbled()) {
            holder.tagImage.setVisibility(View.VISIBLE);
        } else {
            holder.tagImage.setVisibility(View.GONE);
        }
        // 百分比达到100时换成灰色快速变现图标，并决定是否展示top边线
        if (percent >= 100) {
            holder.tagImage.setImageResource(R.mipmap.kebianxian_ico_gray);
        } else {
            holder.tagImage.setImageResource(R.mipmap.kebianxian_ico_color);
        }
        // Only the first row of a FINANCIAL list shows the top divider.
        if (position == 0 && category == ProductCategory.FINANCIAL) {
            holder.topView.setVisibility(View.VISIBLE);
        } else {
            holder.topView.setVisibility(View.GONE);
        }

        // 根据不同状态分别切换界面的显示
        switch (status) {
            // Only open products get a clickable button. Each listed case sets all four areas, so
            // a reused row drops the previous status's layout.
            case OPENED:
                // 可投标
                holder.button.setVisibility(View.VISIBLE);           // 按钮--展示
                holder.progressLayout.setVisibility(View.VISIBLE);  // 进度条信息--展示
                holder.statusImage.setVisibility(View.GONE);      // 状态标签--隐藏
                holder.statusLayout.setVisibility(View.GONE);   // 计时器--隐藏
                // 按钮点击 回调
                holder.button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onProductSelected(item);
                        }
                    }
                });
                break;
            // The TimeTextView gets the remaining time and its row position, and reports back to
            // this adapter as its listener.
            case SCHEDULED:
                // 预定阶段，通过计时器倒计时，
                holder.button.setVisibility(View.GONE);          // 按钮--隐藏
                holder.progressLayout.setVisibility(View.VISIBLE);  // 进度条信息--展示
                holder.statusImage.setVisibility(View.GONE);      // 状态标签--隐藏
                holder.statusLayout.setVisibility(View.VISIBLE);   // 计时器--展示
                // 计时器初始化
                holder.timeText.setTimeText(item.getLeftBidTime());
                // 设置计时监听
                holder.timeText.setListener(this);
                // 设置当前计时产品的position
                holder.timeText.setPosition(position);
                break;
            case FINISHED:
                // 库存已售罄
                holder.button.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusLayout.setVisibility(View.GONE);
                // 改变库存已售罄选项图片
                holder.statusImage.setImageResource(R.mipmap.yishouqing_ico);
                break;
            case SETTLED:
                // 计息中图标显现
                holder.button.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusLayout.setVisibility(View.GONE);
                holder.statusImage.setImageResource(R.mipmap.jixizhong_ico);
                break;
            case CLEARED:
                // 已结清图标显现
                holder.button.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusLayout.setVisibility(View.GONE);
                holder.statusImage.setImageResource(R.mipmap.yijiexi_ico);
                break;
            // Any other status leaves the four areas as the row's previous binding set them.
            default:
                break;
        }
    }

    /**
     * 启动倒计时线程
     */
    public void startCountdown() {
        // A thread that already ran and ended cannot start again, so its countdown runs on a new
        // thread.
        if (null == countdownThread || !countdownThread.isAlive()) {
            // On the first call, the constructor's thread has never started and so is not alive,
            // and a wrapper around it is started. A call while a countdown is still running does
            // nothing.
            countdownThread = new Thread(countdownThread);
            countdownThread.start();
        }
    }

    @Override
    public ProductListBean product(int position) {
        // Returns the product at position; a null list or an out-of-range position throws.
        return items.get(position);
    }
}
