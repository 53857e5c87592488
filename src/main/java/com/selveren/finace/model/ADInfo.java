/*
 * Serializable holder for three independent strings, url, content and link, each read and written
 * through its own getter and setter with no checks.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 轮播图 */
public class ADInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String url, content, link;
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
}
