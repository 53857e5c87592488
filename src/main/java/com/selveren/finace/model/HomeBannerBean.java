/*
 * Serializable holder for a banner's title, url and content strings, each with a plain getter and
 * setter and no validation.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 首页横幅 */
public class HomeBannerBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title, url, content;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
