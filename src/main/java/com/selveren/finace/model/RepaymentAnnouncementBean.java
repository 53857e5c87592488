/*
 * Serializable article with id, title, url, cover, author, publish date and content, all plain
 * strings with getters and setters.
 */
package com.selveren.finace.model;

import java.io.Serializable;

/** 文章 */
public class RepaymentAnnouncementBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The publish date is a string, so sorting or formatting it needs parsing; every field starts
     * as null.
     */
    private String id, title, url, cover, author, pubDate, content;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getPubDate() { return pubDate; }
    public void setPubDate(String pubDate) { this.pubDate = pubDate; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
