package com.obvofen.smartcabbie.feedholder;

/**
 * One user who signed up with this user's code; order is "Yes" once they paid.
 */
public class FeedListReferralList {
    private String title;
    private String date;
    private String order;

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

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
