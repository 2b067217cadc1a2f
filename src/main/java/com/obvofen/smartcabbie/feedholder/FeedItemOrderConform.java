/*
 * A plain mutable record of one order line. id has a setter but no getter, so it can be stored
 * here but not read back.
 */
package com.obvofen.smartcabbie.feedholder;

/**
 * One package of the order being paid.
 */
public class FeedItemOrderConform {
    private int id;
    private String title;
    private String price;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
