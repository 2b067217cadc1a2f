/*
 * Mutable bean for one lesson list entry. The setters store values unchecked, so lessonType holds
 * whatever string is set; an unset id reads 0 and unset strings read null.
 */
package com.obvofen.smartcabbie.fragment.list;

/**
 * One lesson row: id, title and lessonType ("free" or "paid").
 */
public class FeedListLesson {
    private int id;
    private String title;
    private String lessonType;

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

    public String getLessonType() {
        return lessonType;
    }

    public void setLessonType(String lessonType) {
        this.lessonType = lessonType;
    }
}
