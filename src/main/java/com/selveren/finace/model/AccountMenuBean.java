/*
 * Menu entry whose title, int image id and show flag are fixed by the constructor, while subTitle
 * can still be changed through its setter.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 菜单项：标题、图标资源、副标题、是否显示 */
public class AccountMenuBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String title;
    private final int imageId;
    /**
     * The only non-final field, so a caller can update the shown subtitle on an existing entry
     * without rebuilding it.
     */
    private String subTitle;
    private final boolean show;

    public AccountMenuBean(String title, int imageId, String subTitle, boolean show) {
        this.title = title;
        this.imageId = imageId;
        this.subTitle = subTitle;
        this.show = show;
    }

    public String getTitle() { return title; }
    public int getImageId() { return imageId; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public boolean isShow() { return show; }
}
