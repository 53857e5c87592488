/*
 * A settings row with an image and a text on each side and a divider line above and below it,
 * configured by XML attributes or by setters. The constructor inflates the row layout into this
 * view and reads each attribute into a field, with a default where the attribute is absent. init
 * then binds the child views through a holder and pushes every field value onto them. Each setter
 * updates both its field and the matching child view, so a getter returns the value last set.
 */
package com.selveren.finace.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveren.finace.R;

public class SettingItemView extends RelativeLayout {

    private int leftTextColor;//左边文字颜色
    private int rightTextColor;//右边文字颜色
    private String leftText;//左边的文字
    private String rightText;//右边的文字
    /**
     * These hold drawable resource ids, not views. They are passed to setImageResource and default
     * to the two mipmap images named in the constructor.
     */
    private int leftImage;//左边的图片
    private int rightImage;//右边的图片
    /**
     * Text sizes are kept in sp and applied with COMPLEX_UNIT_SP.
     */
    private float leftTextSize;
    private float rightTextSize;
    /**
     * For each visibility flag, true shows the view. False hides the left image with GONE, which
     * gives up its space. The right image, the right text and both lines are hidden with
     * INVISIBLE, which keeps their space, so the rest of the row does not shift.
     */
    private boolean rightImageVisable;//右边图片显示与否
    private boolean leftImageVisable;
    private boolean rightTextVisable;
    private boolean topLineVisable;
    private boolean bottomLineVisable;
    /**
     * These two flags are not read from XML. init applies these starting values, so the right
     * image starts unselected and enabled.
     */
    private boolean rightImageSelected = false;
    private boolean rightImageEnable = true;

    public interface OnRightImageClickListener {
        void OnRightButtonClick(View v);
    }

    private MyViewHolder mViewHolder;
    /**
     * This field is kept for the getter only. Clicks go through the wrapper that
     * setmRightImageClickListener installs, and that wrapper uses its own parameter rather than
     * this field.
     */
    private OnRightImageClickListener mRightImageClickListener;

    /**
     * Goes through the XML constructor and then binds the views itself, as no inflation finishes
     * for a view made in code.
     */
    public SettingItemView(Context context) {
        this(context, null);
        init();
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This constructor reads all the attributes. The child views exist after the inflate call but
     * stay unbound until init runs. The three-argument RelativeLayout constructor it calls needs
     * API level 11, as the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot set to true, the layout's children are added directly under this
        // RelativeLayout, so a findViewById call on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.item_setting, this, true);
        //获取配置属性（下标为styleable N中的属性顺序）
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.N);
        leftTextColor = typeArray.getColor(R.styleable.N_leftTextColor, Color.parseColor("#474747"));
        rightTextColor = typeArray.getColor(R.styleable.N_rightTextColor, Color.parseColor("#999999"));
        // getString returns null when the attribute is absent, and setText(null) then shows an
        // empty label.
        leftText = typeArray.getString(R.styleable.N_leftText);
        rightText = typeArray.getString(R.styleable.N_rightText);
        leftImage = typeArray.getResourceId(R.styleable.N_leftImage, R.mipmap.item_left_icon);
        rightImage = typeArray.getResourceId(R.styleable.N_rightImage, R.mipmap.coupon_go);
        // Sizes are kept in sp, the unit they are applied in: an XML dimension comes in pixels and
        // is turned back, and the fallback 14 is in sp.
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // At a scaledDensity of 3.0, a value written as 16sp arrives as 48 pixels and is stored as
        // 16.
        leftTextSize = typeArray.getDimension(R.styleable.N_leftTextSize, 14 * scaledDensity) / scaledDensity;
        rightTextSize = typeArray.getDimension(R.styleable.N_rightTextSize, 14 * scaledDensity) / scaledDensity;
        // By default both images and the top line are shown, while the right text and the bottom
        // line are hidden.
        rightImageVisable = typeArray.getBoolean(R.styleable.N_rightImageVisable, true);
        leftImageVisable = typeArray.getBoolean(R.styleable.N_leftImageVisable, true);
        rightTextVisable = typeArray.getBoolean(R.styleable.N_rightTextVisable, false);
        topLineVisable = typeArray.getBoolean(R.styleable.N_topLineVisable, true);
        bottomLineVisable = typeArray.getBoolean(R.styleable.N_bottomLineVisable, false);
        //释放资源
        typeArray.recycle();
    }

    /**
     * Binds the children once through the holder and copies every field onto them. The row then
     * shows the XML values, or the defaults when the view is built in code.
     */
    @SuppressLint("InflateParams")
    private void init() {
        mViewHolder = new MyViewHolder(this);
        mViewHolder.leftText.setText(leftText);
        mViewHolder.leftImage.setImageResource(leftImage);
        mViewHolder.leftText.setTextColor(leftTextColor);
        mViewHolder.rightText.setText(rightText);
        mViewHolder.rightImage.setImageResource(rightImage);
        mViewHolder.rightText.setTextColor(rightTextColor);
        mViewHolder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, leftTextSize);
        mViewHolder.rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightTextSize);
        mViewHolder.rightText.setVisibility(rightTextVisable ? View.VISIBLE : View.INVISIBLE);
        mViewHolder.rightImage.setVisibility(rightImageVisable ? View.VISIBLE : View.INVISIBLE);
        mViewHolder.leftImage.setVisibility(leftImageVisable ? View.VISIBLE : View.GONE);
        mViewHolder.topLineView.setVisibility(topLineVisable ? View.VISIBLE : View.INVISIBLE);
        mViewHolder.bottomLineView.setVisibility(bottomLineVisable ? View.VISIBLE : View.INVISIBLE);
        mViewHolder.rightImage.setSelected(rightImageSelected);
        mViewHolder.rightImage.setEnabled(rightImageEnable);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are bound only after inflation (or by the context-only constructor); every setter
        // below uses mViewHolder and fails if called before this.
        init();
        // 控件在构建后，采用属性中设置的对象
    }

    /**
     * 声明ViewHolder
     */
    static class MyViewHolder {
        ImageView leftImage;
        TextView leftText;
        TextView rightText;
        ImageView rightImage;
        View topLineView;
        View bottomLineView;

        /**
         * Looks up the six child views once by id in the inflated row, so the setters reach them
         * without searching again. An id missing from the layout leaves its field null.
         */
        public MyViewHolder(View view) {
            this.leftImage = (ImageView) view.findViewById(R.id.left_image);
            this.leftText = (TextView) view.findViewById(R.id.left_text);
            this.rightText = (TextView) view.findViewById(R.id.right_text);
            this.rightImage = (ImageView) view.findViewById(R.id.right_image);
            this.topLineView = view.findViewById(R.id.top_line);
            this.bottomLineView = view.findViewById(R.id.bottom_line);
        }
    }

    public boolean isRightImageEnable() {
        return rightImageEnable;
    }

    /**
     * A disabled view does not dispatch clicks, so an attached right-image listener is not called
     * while this flag is false.
     */
    public void setRightImageEnable(boolean rightImageEnable) {
        this.rightImageEnable = rightImageEnable;
        mViewHolder.rightImage.setEnabled(rightImageEnable);
    }

    public boolean isRightImageSelected() {
        return rightImageSelected;
    }

    /**
     * This changes only the image's selected state, which shows only in drawables that have a
     * selected state.
     */
    public void setRightImageSelected(boolean rightImageSelected) {
        this.rightImageSelected = rightImageSelected;
        mViewHolder.rightImage.setSelected(rightImageSelected);
    }

    public MyViewHolder getmViewHolder() {
        return mViewHolder;
    }

    /**
     * Replacing the holder sends later setter calls to the new views. The current field values are
     * not copied onto them.
     */
    public void setmViewHolder(MyViewHolder mViewHolder) {
        this.mViewHolder = mViewHolder;
    }

    public int getLeftTextColor() {
        return leftTextColor;
    }

    public void setLeftTextColor(int leftTextColor) {
        this.leftTextColor = leftTextColor;
        mViewHolder.leftText.setTextColor(leftTextColor);
    }

    public int getRightTextColor() {
        return rightTextColor;
    }

    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
        mViewHolder.rightText.setTextColor(rightTextColor);
    }

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        mViewHolder.leftText.setText(leftText);
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        mViewHolder.rightText.setText(rightText);
    }

    public int getLeftImage() {
        return leftImage;
    }

    public void setLeftImage(int leftImage) {
        this.leftImage = leftImage;
        mViewHolder.leftImage.setImageResource(leftImage);
    }

    public int getRightImage() {
        return rightImage;
    }

    public void setRightImage(int rightImage) {
        this.rightImage = rightImage;
        mViewHolder.rightImage.setImageResource(rightImage);
    }

    public float getLeftTextSize() {
        return leftTextSize;
    }

    /**
     * The size is taken in sp, so 16 gives the same size as a 16sp value in XML.
     */
    public void setLeftTextSize(float leftTextSize) {
        this.leftTextSize = leftTextSize;
        mViewHolder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, leftTextSize);
    }

    public float getRightTextSize() {
        return rightTextSize;
    }

    public void setRightTextSize(float rightTextSize) {
        this.rightTextSize = rightTextSize;
        mViewHolder.rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightTextSize);
    }

    public boolean isRightImageVisable() {
        return rightImageVisable;
    }

    public void setRightImageVisable(boolean rightImageVisable) {
        this.rightImageVisable = rightImageVisable;
        mViewHolder.rightImage.setVisibility(rightImageVisable ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isRightTextVisable() {
        return rightTextVisable;
    }

    public void setRightTextVisable(boolean rightTextVisable) {
        this.rightTextVisable = rightTextVisable;
        mViewHolder.rightText.setVisibility(rightTextVisable ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isTopLineVisable() {
        return topLineVisable;
    }

    public void setTopLineVisable(boolean topLineVisable) {
        this.topLineVisable = topLineVisable;
        mViewHolder.topLineView.setVisibility(topLineVisable ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isBottomLineVisable() {
        return bottomLineVisable;
    }

    public void setBottomLineVisable(boolean bottomLineVisable) {
        this.bottomLineVisable = bottomLineVisable;
        mViewHolder.bottomLineView.setVisibility(bottomLineVisable ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isLeftImageVisable() {
        return leftImageVisable;
    }

    public void setLeftImageVisable(boolean leftImageVisable) {
        this.leftImageVisable = leftImageVisable;
        mViewHolder.leftImage.setVisibility(leftImageVisable ? View.VISIBLE : View.GONE);
    }

    public OnRightImageClickListener getmRightImageClickListener() {
        return mRightImageClickListener;
    }

    /**
     * Wraps the given listener in a click handler on the right image only, not on the rest of the
     * row. Passing null still leaves a handler in place, and that handler does nothing on a click.
     */
    public void setmRightImageClickListener(final OnRightImageClickListener mRightImageClickListener) {
        this.mRightImageClickListener = mRightImageClickListener;
        mViewHolder.rightImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightImageClickListener != null)
                    mRightImageClickListener.OnRightButtonClick(v);
            }
        });
    }
}
