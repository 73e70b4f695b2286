/*
 * News item extending BaseEntity with date, title, content and picture URL strings plus a per-item
 * expanded flag for list display.
 */
package com.melmevio.projectlib.entity;

/**
 * 消息/公告，也用作轮播图的数据
 */
public class News extends BaseEntity {

    /**
     * Declared separately from BaseEntity's, as each serializable class carries its own version.
     */
    private static final long serialVersionUID = 1L;

    private String newsDate;
    private String newsTitle;
    private String newsContent;
    private String smallPictureUrl;
    /**
     * 列表中该条是否展开
     */
    private boolean select;

    public String getNewsDate() {
        return newsDate;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public String getSmallPictureUrl() {
        return smallPictureUrl;
    }

    public void setSmallPictureUrl(String smallPictureUrl) {
        this.smallPictureUrl = smallPictureUrl;
    }

    /**
     * Starts false, so every item is collapsed until set.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
