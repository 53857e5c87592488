package com.selveren.finace.view;

/**
 * One cell of MenuView: a local icon resource or an icon URL, a title and an optional link.
 */
public class MenuItem {
    /** -1 = no local icon (MenuItemView then keeps the URL icon). */
    private int resource = -1;
    private String iconUrl;
    private String title;
    private String linkUrl;

    public int getResource() {
        return resource;
    }

    /**
     * Any value other than -1 is taken as a local icon resource.
     */
    public void setResource(int resource) {
        this.resource = resource;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
