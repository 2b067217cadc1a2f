/*
 * Plain mutable holder for one product list entry: an int id, and a title, price and type kept as
 * text. Each field is read and written through its own getter and setter, with no checks.
 */
package com.obvofen.smartcabbie.fragment.list;

/**
 * One package row of the product list.
 */
public class FeedItemproduct {
    private int id;
    private String title;
    /**
     * Held as the given text; nothing here parses or checks the amount.
     */
    private String price;
    private String type;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
