/*
 * Lists the signed-in user's work experience. ActivityList posts the customer id to
 * GET_EXPERIENCE_LIST and maps each row through item. The rows are shown by AdapterExperience, and
 * the floating button opens the dialog that addDialog returns.
 */
package com.obvofen.smartcabbie;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;

import com.obvofen.smartcabbie.adapter.AdapterExperience;
import com.obvofen.smartcabbie.dialog.ExperienceAddDialog;
import com.obvofen.smartcabbie.feedholder.FeedListExperience;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** The user's work experience, from GET_EXPERIENCE_LIST; the button adds one through ExperienceAddDialog. */
public class ActivityExperience extends ActivityList<FeedListExperience> {

    public ActivityExperience() {
        super("Experience", SmartCabbie.GET_EXPERIENCE_LIST);
    }

    @Override
    protected FeedListExperience item(JSONObject row) throws JSONException {
        FeedListExperience item = new FeedListExperience();
        // experienceid comes as a string and is parsed to int; non-numeric text throws
        // NumberFormatException.
        item.setId(Integer.parseInt(row.getString("experienceid")));
        item.setCName(row.getString("company"));
        item.setDesignation(row.getString("designation"));
        item.setFromDate(row.getString("fromdate"));
        item.setToDate(row.getString("todate"));
        item.setLocation(row.getString("location"));
        // totalyear is stored as the server sends it; it is not worked out from fromdate and
        // todate here.
        item.setTotalYear(row.getString("totalyear"));
        item.setContactName(row.getString("contactname"));
        item.setContactNumber(row.getString("contactnumber"));
        return item;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<FeedListExperience> items) {
        return new AdapterExperience(this, items);
    }

    @Override
    protected DialogFragment addDialog() {
        // A fresh dialog for each call, so every press of the floating button adds a separate
        // instance.
        return new ExperienceAddDialog();
    }
}
