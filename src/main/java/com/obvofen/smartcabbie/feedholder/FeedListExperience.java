/*
 * A mutable holder for one experience entry, filled field by field through setters. No value is
 * checked or computed from another; totalYear is stored as given, not derived from the two dates.
 */
package com.obvofen.smartcabbie.feedholder;

/**
 * One experience entry of the profile.
 */
public class FeedListExperience {
    /**
     * Stays 0 until setId is called; the String fields stay null.
     */
    private int id;
    private String cName;
    /**
     * Both dates are plain text, so nothing checks their format or that fromDate comes before
     * toDate.
     */
    private String fromDate;
    private String toDate;
    private String totalYear;
    private String designation;
    private String location;
    private String contactName;
    /**
     * Held as text, so leading zeros and symbols in the number are kept as given.
     */
    private String contactNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCName() {
        return cName;
    }

    public void setCName(String cName) {
        this.cName = cName;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getTotalYear() {
        return totalYear;
    }

    public void setTotalYear(String totalYear) {
        this.totalYear = totalYear;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }
}
