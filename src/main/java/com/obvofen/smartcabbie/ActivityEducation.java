/*
 * Lists the signed-in user's education records. ActivityList posts the customer id to
 * GET_EDUCATION_LIST and passes each reply row to item. The rows are shown by AdapterEducation,
 * and the floating button opens the dialog that addDialog returns.
 */
package com.obvofen.smartcabbie;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;

import com.obvofen.smartcabbie.adapter.AdapterEducation;
import com.obvofen.smartcabbie.dialog.EducationAddDialog;
import com.obvofen.smartcabbie.feedholder.FeedListEducation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** The user's education, from GET_EDUCATION_LIST; the button adds one through EducationAddDialog. */
public class ActivityEducation extends ActivityList<FeedListEducation> {

    public ActivityEducation() {
        super("Education", SmartCabbie.GET_EDUCATION_LIST);
    }

    @Override
    protected FeedListEducation item(JSONObject row) throws JSONException {
        FeedListEducation item = new FeedListEducation();
        // The id arrives as a JSON string and is parsed here, so non-numeric text throws
        // NumberFormatException. Every key must be present, because getString throws on a missing
        // one and onResponse stops there.
        item.setId(Integer.parseInt(row.getString("educationid")));
        item.setName(row.getString("education"));
        item.setPercent(row.getString("percentage"));
        item.setPass(row.getString("passingyear"));
        item.setPdfName(row.getString("pdf"));
        item.setBoard(row.getString("university"));
        item.setCollage(row.getString("schoolname"));
        item.setQualification(row.getString("educationtype"));
        return item;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<FeedListEducation> items) {
        return new AdapterEducation(this, items);
    }

    @Override
    protected DialogFragment addDialog() {
        // A new dialog for each call, so each press of the button in ActivityList shows its own
        // instance.
        return new EducationAddDialog();
    }
}
