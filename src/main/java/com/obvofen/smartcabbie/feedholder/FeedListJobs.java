/*
 * Holds one job as FragmentJobs.job builds it from a GET_JOBS or GET_APPLIED_JOBS row. id is the
 * parsed jobid, comIcon holds the companylogo value, and compName holds the name value.
 */
package com.obvofen.smartcabbie.feedholder;

/**
 * One job row; status is the user's application status ("" when not applied).
 */
public class FeedListJobs {
    /**
     * Parsed from the row's jobid text, for example "12" gives 12.
     */
    private int id;
    private String title;
    private String compName;
    private String exp;
    private String location;
    private String comIcon;
    /**
     * Copied from the row's status key, which must be present for the parse to succeed.
     */
    private String status;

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

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getComIcon() {
        return comIcon;
    }

    public void setComIcon(String comIcon) {
        this.comIcon = comIcon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
