/*
 * Serializable holder of four strings used to share content: a title, body text, the target URL
 * and an icon link. Nothing is checked, so a field never set stays null.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 分享内容 */
public class ZRQShareInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String shareTitle, shareContent, targetUrl, shareIconLink;
    public String getShareTitle() { return shareTitle; }
    public void setShareTitle(String shareTitle) { this.shareTitle = shareTitle; }
    public String getShareContent() { return shareContent; }
    public void setShareContent(String shareContent) { this.shareContent = shareContent; }
    public String getTargetUrl() { return targetUrl; }
    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
    public String getShareIconLink() { return shareIconLink; }
    public void setShareIconLink(String shareIconLink) { this.shareIconLink = shareIconLink; }
}
