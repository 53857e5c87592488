/*
 * Shows one menu cell from the item_home_menus layout and keeps its icon, title text, size and
 * color in fields that the setters copy onto the views. The context-only constructor inflates the
 * layout and binds MenuViewHolder at once, so the setters work straight away. The XML constructor
 * reads attributes into the fields and waits for onFinishInflate, where init binds the holder and
 * applies them. The three-argument constructor inflates nothing and leaves the holder null.
 */
package com.selveren.finace.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.selveren.finace.R;

public class MenuItemView extends LinearLayout {

    private Context context;

    private MenuViewHolder mViewHolder;

    /**
     * Stays null until setIconUrl gets a non-empty URL.
     */
    private String iconUrl;

    private int iconImage;

    private String titleText;

    private float titleSize;

    private int titleColor;

    public MenuItemView(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_menus, this, true);
        mViewHolder = new MenuViewHolder(view);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Because attachToRoot is true, the children go under this view; the holder is bound from
        // this later, in init.
        LayoutInflater.from(context).inflate(R.layout.item_home_menus, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.B);
        //初始化默认的值
        iconImage = typedArray.getResourceId(R.styleable.B_menu_icon, R.mipmap.baozhang_ico);
        // Null when the attribute is absent, and init passes that null to setText.
        titleText = typedArray.getString(R.styleable.B_menu_title);
        // The size is kept in sp, the unit setTextSize takes: a size given in XML comes in pixels
        // and is turned back, and the fallback 12 is in sp, so getTitleSize returns 12 when the
        // attribute is absent.
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        titleSize = typedArray.getDimension(R.styleable.B_menu_titleSize, 12 * scaledDensity) / scaledDensity;//字体大小
        titleColor = typedArray.getColor(R.styleable.B_menu_titleColor, getResources().getColor(R.color.black));//字体颜色

        typedArray.recycle();//释放资源
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private void init() {
        // Looks up the children under this view, replacing any holder bound earlier.
        mViewHolder = new MenuViewHolder(this);
        mViewHolder.iconImageView.setImageResource(iconImage);
        mViewHolder.titleTextView.setText(titleText);
        mViewHolder.titleTextView.setTextColor(titleColor);
        mViewHolder.titleTextView.setTextSize(titleSize);
    }

    /**
     * Runs only after XML inflation and not for a view built with new, which is why the
     * context-only constructor binds its own holder.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Caches the icon and title views found by id; the casts require the layout to keep those view
     * types for these ids.
     */
    static class MenuViewHolder {

        public MenuViewHolder(View view) {
            iconImageView = (ImageView) view.findViewById(R.id.icon_imageview);
            titleTextView = (TextView) view.findViewById(R.id.title_text);
        }

        ImageView iconImageView;

        TextView titleTextView;
    }

    public void setIconUrl(String url) {
        // An empty or null URL is ignored, so the current icon and stored URL stay as they are;
        // Picasso loads the image into the icon asynchronously.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).into(mViewHolder.iconImageView);
            this.iconUrl = url;
        }
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getIconImage() {
        return iconImage;
    }

    public void setIconImage(int id) {
        // -1 is treated as no image and ignored, so the previous icon and id stay.
        if (id != -1) {
            mViewHolder.iconImageView.setImageResource(id);
            this.iconImage = id;
        }
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        mViewHolder.titleTextView.setText(titleText);
        this.titleText = titleText;
    }

    public float getTitleSize() {
        return titleSize;
    }

    /**
     * size is in sp, the same unit that getTitleSize returns.
     */
    public void setTitleSize(float size) {
        mViewHolder.titleTextView.setTextSize(size);
        this.titleSize = size;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        mViewHolder.titleTextView.setTextColor(titleColor);
        this.titleColor = titleColor;
    }

    public MenuViewHolder getmViewHolder() {
        return mViewHolder;
    }

    /**
     * Every setter writes through this holder, so replacing it redirects all of them.
     */
    public void setmViewHolder(MenuViewHolder mViewHolder) {
        this.mViewHolder = mViewHolder;
    }
}
