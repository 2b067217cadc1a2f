/*
 * A plain mutable record of one notification, with every field, including id, kept as text.
 */
package com.obvofen.smartcabbie.feedholder;

/**
 * One stored notification; status "1" is read, "0" unread.
 */
public class FeedListNotification {
    /**
     * A String, unlike the int ids of the other list records, so no parsing happens when it is
     * set.
     */
    private String id;
    private String message;
    private String date;
    /**
     * Stored exactly as given; this class does not turn it into an image address.
     */
    private String photo;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
