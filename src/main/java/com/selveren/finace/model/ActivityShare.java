/*
 * Serializable bag of eleven string settings for an activity and its share message, with plain
 * getters and setters and no checks or defaults.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 活动/分享配置 */
public class ActivityShare implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The first seven strings describe the activity itself, while the four msg-prefixed ones group
     * the message's title, description, target link and icon link; every field stays null until
     * set.
     */
    private String id, name, title, description, type, iconLink, bannerLink, msgTitle, msgDescription, msgTargetLink, msgIconLink;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getIconLink() { return iconLink; }
    public void setIconLink(String iconLink) { this.iconLink = iconLink; }
    public String getBannerLink() { return bannerLink; }
    public void setBannerLink(String bannerLink) { this.bannerLink = bannerLink; }
    public String getMsgTitle() { return msgTitle; }
    public void setMsgTitle(String msgTitle) { this.msgTitle = msgTitle; }
    public String getMsgDescription() { return msgDescription; }
    public void setMsgDescription(String msgDescription) { this.msgDescription = msgDescription; }
    public String getMsgTargetLink() { return msgTargetLink; }
    public void setMsgTargetLink(String msgTargetLink) { this.msgTargetLink = msgTargetLink; }
    public String getMsgIconLink() { return msgIconLink; }
    public void setMsgIconLink(String msgIconLink) { this.msgIconLink = msgIconLink; }
}
