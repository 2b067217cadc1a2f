/*
 * A mutable holder for one education entry, filled field by field through setters. No field is
 * validated or derived from another, and fields never set keep Java's defaults.
 */
package com.obvofen.smartcabbie.feedholder;

/**
 * One education entry of the profile.
 */
public class FeedListEducation {
    /**
     * Stays 0 until setId is called; the String fields stay null.
     */
    private int id;
    private String name;
    /**
     * percent and pass are stored as text, so no numeric range or format is enforced here.
     */
    private String percent;
    private String pass;
    private String pdfName;
    private String board;
    private String collage;
    private String qualification;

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

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getPdfName() {
        return pdfName;
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public String getCollage() {
        return collage;
    }

    public void setCollage(String collage) {
        this.collage = collage;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }
}
