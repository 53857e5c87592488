/*
 * Draws a title bar from view_activity_titlebar: a left image button and left text, a center
 * title, a right image button and right text, and a bottom line. The XML constructor reads every
 * look-and-feel value from attributes into fields, with defaults for any that are absent. init
 * then binds MyViewHolder, pushes those fields onto the views and wires the clicks. Each getter
 * returns its field and each setter updates the field and then the matching view, so the setters
 * need init to have run. Both left views report to the left listener and both right views to the
 * right listener.
 */
package com.selveren.finace.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveren.finace.R;

public class MyAppTitle extends LinearLayout {

    /**
     * Looked up on each click, so it can be set or changed at any time; while it is null, left
     * taps do nothing.
     */
    private OnLeftButtonClickListener mLeftButtonClickListener;

    private OnRightButtonClickListener mRightButtonClickListener;

    private MyViewHolder mViewHolder;

    /**
     * Applied to navBarLayout, not to this view itself.
     */
    private int titleBackgroundColor;

    private int leftTextColor;

    private int rightTextColor;

    private int centerTextColor;

    /**
     * Null when the attribute is absent; setText then receives null.
     */
    private String leftText;

    private String rightText;

    private String centerText;

    /**
     * Drawable resource ids for the two image buttons.
     */
    private int leftImage;

    private int rightImage;

    private float leftTextSize;

    private float rightTextSize;

    private float centerTextSize;

    /**
     * For the image and text flags, true shows the view and false makes it INVISIBLE; only the
     * bottom line flag uses GONE.
     */
    private boolean leftImageVisable;

    private boolean rightImageVisable;

    private boolean leftTextVisable;

    private boolean rightTextVisable;

    private boolean bottomLineVisable;

    /**
     * The XML constructor inflates the layout and reads attributes; the context-only one goes
     * through it and then binds the views itself, as no inflation finishes for it. With the
     * style constructor the views are never found.
     */
    public MyAppTitle(Context context) {
        this(context, null);
        init();
    }

    public MyAppTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_activity_titlebar, this, true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.D);

        //默认值的初始化
        titleBackgroundColor = typedArray.getColor(R.styleable.D_backgroundColor, getResources().getColor(R.color.
                color_title_bar));
        leftTextColor = typedArray.getColor(R.styleable.D_leftTextColor, getResources().getColor(R.color.white));
        rightTextColor = typedArray.getColor(R.styleable.D_rightTextColor, getResources().getColor(R.color.white));
        leftText = typedArray.getString(R.styleable.D_leftText);
        rightText = typedArray.getString(R.styleable.D_rightText);
        // Without these attributes the left image is nav_back and the right image is coupon_go.
        leftImage = typedArray.getResourceId(R.styleable.D_leftImage, R.mipmap.nav_back);
        rightImage = typedArray.getResourceId(R.styleable.D_rightImage, R.mipmap.coupon_go);
        // Sizes are kept in sp, the unit setTextSize takes: a size given in XML comes in pixels
        // and is turned back, and the fallback sizes 13 and 16 are in sp.
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        leftTextSize = typedArray.getDimension(R.styleable.D_leftTextSize, 13 * scaledDensity) / scaledDensity;
        rightTextSize = typedArray.getDimension(R.styleable.D_rightTextSize, 13 * scaledDensity) / scaledDensity;
        // By default only the left image shows; the right image and both texts start hidden.
        leftImageVisable = typedArray.getBoolean(R.styleable.D_leftImageVisable, true);
        rightImageVisable = typedArray.getBoolean(R.styleable.D_rightImageVisable, false);
        rightTextVisable = typedArray.getBoolean(R.styleable.D_rightTextVisable, false);
        leftTextVisable = typedArray.getBoolean(R.styleable.D_leftTextVisable, false);
        centerTextColor = typedArray.getColor(R.styleable.D_centerTextColor, getResources().getColor(R.color.white));
        centerTextSize = typedArray.getDimension(R.styleable.D_centerTextSize, 16 * scaledDensity) / scaledDensity;
        centerText = typedArray.getString(R.styleable.D_centerText);
        // The bottom line starts hidden unless the attribute turns it on.
        bottomLineVisable = typedArray.getBoolean(R.styleable.D_bottomLineVisable, false);

        //资源释放
        typedArray.recycle();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MyAppTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("InflateParams")
    private void init() {
        // Binds the children found under this view; any setter called before this sees a null
        // holder.
        mViewHolder = new MyViewHolder(this);

        mViewHolder.navBarLayout.setBackgroundColor(titleBackgroundColor);
        mViewHolder.ivLeftGoBack.setImageResource(leftImage);
        // INVISIBLE rather than GONE, so a hidden button still holds its place in the bar and the
        // center title does not shift.
        mViewHolder.ivLeftGoBack.setVisibility(leftImageVisable ? View.VISIBLE : View.INVISIBLE);

        mViewHolder.tvLeftComplete.setVisibility(leftTextVisable ? View.VISIBLE : View.INVISIBLE);
        mViewHolder.tvLeftComplete.setText(leftText);
        mViewHolder.tvLeftComplete.setTextColor(leftTextColor);
        mViewHolder.tvLeftComplete.setTextSize(leftTextSize);


        mViewHolder.ivRightComplete.setImageResource(rightImage);
        mViewHolder.ivRightComplete.setVisibility(rightImageVisable ? View.VISIBLE : View.INVISIBLE);

        mViewHolder.tvRightComplete.setVisibility(rightTextVisable ? View.VISIBLE : View.INVISIBLE);
        mViewHolder.tvRightComplete.setText(rightText);
        mViewHolder.tvRightComplete.setTextColor(rightTextColor);
        mViewHolder.tvRightComplete.setTextSize(rightTextSize);

        mViewHolder.tvCenterTitle.setText(centerText);
        mViewHolder.tvCenterTitle.setTextColor(centerTextColor);
        mViewHolder.tvCenterTitle.setTextSize(centerTextSize);

        // GONE takes the line out of layout entirely when it is hidden.
        mViewHolder.bottomLine.setVisibility(bottomLineVisable ? View.VISIBLE : View.GONE);

        // Both left views share the left listener, and v tells which of them was tapped.
        mViewHolder.ivLeftGoBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftButtonClickListener != null) {
                    mLeftButtonClickListener.onLeftButtonClick(v);
                }
            }
        });
        mViewHolder.tvLeftComplete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftButtonClickListener != null) {
                    mLeftButtonClickListener.onLeftButtonClick(v);
                }
            }
        });
        // The right image and right text both call OnRightButtonClick, with the tapped view passed
        // as v.
        mViewHolder.ivRightComplete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightButtonClickListener != null) {
                    mRightButtonClickListener.OnRightButtonClick(v);
                }
            }
        });
        mViewHolder.tvRightComplete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightButtonClickListener != null) {
                    mRightButtonClickListener.OnRightButtonClick(v);
                }
            }
        });
    }

    /**
     * Called after XML inflation; a view made with new gets init from the context-only constructor
     * instead.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    public MyViewHolder getmViewHolder() {
        return mViewHolder;
    }

    /**
     * Every setter writes through whichever holder is set here.
     */
    public void setmViewHolder(MyViewHolder mViewHolder) {
        this.mViewHolder = mViewHolder;
    }

    public int getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    /**
     * Like every setter here, this needs init to have bound mViewHolder first.
     */
    public void setTitleBackgroundColor(int titleBackgroundColor) {
        this.titleBackgroundColor = titleBackgroundColor;
        mViewHolder.navBarLayout.setBackgroundColor(titleBackgroundColor);
    }

    public int getLeftTextColor() {
        return leftTextColor;
    }

    public void setLeftTextColor(int leftTextColor) {
        this.leftTextColor = leftTextColor;
        mViewHolder.tvLeftComplete.setTextColor(leftTextColor);

    }

    public int getRightTextColor() {
        return rightTextColor;
    }

    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
        mViewHolder.tvRightComplete.setTextColor(rightTextColor);
    }

    /**
     * Returns the stored field, which matches the view only while the text is changed through this
     * class.
     */
    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        mViewHolder.tvLeftComplete.setText(leftText);
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        mViewHolder.tvRightComplete.setText(rightText);
    }

    public int getLeftImage() {
        return leftImage;
    }

    public void setLeftImage(int leftImage) {
        this.leftImage = leftImage;
        mViewHolder.ivLeftGoBack.setImageResource(leftImage);
    }

    public int getRightImage() {
        return rightImage;
    }

    public void setRightImage(int rightImage) {
        this.rightImage = rightImage;
        mViewHolder.ivRightComplete.setImageResource(rightImage);
    }

    public float getLeftTextSize() {
        return leftTextSize;
    }

    /**
     * The size is in sp, the unit setTextSize uses by default and the same unit the getter
     * returns.
     */
    public void setLeftTextSize(float leftTextSize) {
        this.leftTextSize = leftTextSize;
        mViewHolder.tvLeftComplete.setTextSize(leftTextSize);
    }

    public float getRightTextSize() {
        return rightTextSize;
    }

    public void setRightTextSize(float rightTextSize) {
        this.rightTextSize = rightTextSize;
        mViewHolder.tvRightComplete.setTextSize(rightTextSize);
    }

    public boolean isRightImageVisable() {
        return rightImageVisable;
    }

    /**
     * false hides the button with INVISIBLE, so the bar keeps its layout.
     */
    public void setRightImageVisable(boolean rightImageVisable) {
        this.rightImageVisable = rightImageVisable;
        mViewHolder.ivRightComplete.setVisibility(rightImageVisable ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isLeftImageVisable() {
        return leftImageVisable;
    }

    public void setLeftImageVisable(boolean leftImageVisable) {
        this.leftImageVisable = leftImageVisable;
        mViewHolder.ivLeftGoBack.setVisibility(leftImageVisable ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isRightTextVisable() {
        return rightTextVisable;
    }

    public void setRightTextVisable(boolean rightTextVisable) {
        this.rightTextVisable = rightTextVisable;
        mViewHolder.tvRightComplete.setVisibility(rightTextVisable ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isLeftTextVisable() {
        return leftTextVisable;
    }

    public void setLeftTextVisable(boolean leftTextVisable) {
        this.leftTextVisable = leftTextVisable;
        mViewHolder.tvLeftComplete.setVisibility(leftTextVisable ? View.VISIBLE : View.INVISIBLE);
    }

    public String getCenterText() {
        return centerText;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
        mViewHolder.tvCenterTitle.setText(centerText);
    }

    public float getCenterTextSize() {
        return centerTextSize;
    }

    public void setCenterTextSize(float centerTextSize) {
        this.centerTextSize = centerTextSize;
        mViewHolder.tvCenterTitle.setTextSize(centerTextSize);
    }

    public int getCenterTextColor() {
        return centerTextColor;
    }

    public void setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
        mViewHolder.tvCenterTitle.setTextColor(centerTextColor);
    }

    public boolean isBottomLineVisable() {
        return bottomLineVisable;
    }

    public void setBottomLineVisable(boolean bottomLineVisable) {
        this.bottomLineVisable = bottomLineVisable;
        // GONE, unlike the other visibility setters, so hiding the line lets the bar's height
        // shrink.
        mViewHolder.bottomLine.setVisibility(bottomLineVisable ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces any earlier listener; passing null turns left taps off.
     */
    public void setOnLeftButtonClickListener(OnLeftButtonClickListener l) {
        mLeftButtonClickListener = l;
    }

    public void setOnRightButtonClickListener(OnRightButtonClickListener l) {
        mRightButtonClickListener = l;
    }

    /**
     * Receives the tapped left view, which is either the image button or the text.
     */
    public interface OnLeftButtonClickListener {
        public abstract void onLeftButtonClick(View v);
    }

    /**
     * Receives the tapped right view, which is either the image button or the text.
     */
    public interface OnRightButtonClickListener {
        public abstract void OnRightButtonClick(View v);
    }

    /**
     * Finds the bar's children by id; the casts require view_activity_titlebar to keep
     * RelativeLayout, ImageButton and TextView types for these ids.
     */
    static class MyViewHolder {
        RelativeLayout navBarLayout;
        ImageButton ivLeftGoBack;
        TextView tvLeftComplete;
        TextView tvCenterTitle;
        ImageButton ivRightComplete;
        TextView tvRightComplete;
        View bottomLine;

        public MyViewHolder(View view) {
            navBarLayout = (RelativeLayout) view.findViewById(R.id.nav_layout);
            ivLeftGoBack = (ImageButton) view.findViewById(R.id.left_back_buton);
            tvLeftComplete = (TextView) view.findViewById(R.id.tvLeftText);
            tvCenterTitle = (TextView) view.findViewById(R.id.tvCenterTitle);
            ivRightComplete = (ImageButton) view.findViewById(R.id.ivRightComplete);
            tvRightComplete = (TextView) view.findViewById(R.id.tvRightComplete);
            bottomLine = view.findViewById(R.id.bottom_line);
        }
    }
}
