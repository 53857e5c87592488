/*
 * Fixed bottom-menu entry holding a title, an int text colour and an enabled flag, each set once
 * by a constructor.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 底部菜单的一项；textColor 是颜色值 */
public class ActionSheetBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String title;
    private final int textColor;
    private final boolean enable;

    /**
     * The two-argument form delegates with enable true, so entries are enabled unless stated
     * otherwise.
     */
    public ActionSheetBean(String title, int textColor) {
        this(title, textColor, true);
    }

    public ActionSheetBean(String title, int textColor, boolean enable) {
        this.title = title;
        this.textColor = textColor;
        this.enable = enable;
    }

    public String getTitle() { return title; }
    public int getTextColor() { return textColor; }
    public boolean isEnable() { return enable; }
}
