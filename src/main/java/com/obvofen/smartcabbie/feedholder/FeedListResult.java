/*
 * A plain mutable record of one test result, with score kept as display text.
 */
package com.obvofen.smartcabbie.feedholder;

/**
 * One test result: lesson id, lesson name and score text.
 */
public class FeedListResult {
    /**
     * Stays 0 until setId is called; name and score stay null.
     */
    private int id;
    private String name;
    private String score;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
