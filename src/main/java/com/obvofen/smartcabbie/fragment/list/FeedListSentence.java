/*
 * Mutable bean for one sentence list entry with an id, a title and a date. The date is stored as
 * the given string and is not parsed, so nothing here checks its format.
 */
package com.obvofen.smartcabbie.fragment.list;

/**
 * One sentence row; date is yyyy-MM-dd.
 */
public class FeedListSentence {
    private int id;
    private String title;
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
