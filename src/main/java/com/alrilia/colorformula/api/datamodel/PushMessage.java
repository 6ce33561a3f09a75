/*
 * Plain holder for a push message with getter and setter pairs and no other logic; its fields stay
 * 0 and null until setters fill them.
 */
package com.alrilia.colorformula.api.datamodel;

/**
 * A push message: id, title and content.
 */
public class PushMessage {
    private long id;
    private String title;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
