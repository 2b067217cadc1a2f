/*
 * Mutable bean for one word list entry: an id and a title, stored as set, with id 0 and title null
 * until set.
 */
package com.obvofen.smartcabbie.fragment.list;

/**
 * One word row.
 */
public class FeedListWord {
    private int id;
    private String title;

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
}
