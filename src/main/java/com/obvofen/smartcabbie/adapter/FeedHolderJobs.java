/*
 * Caches the views of one job row for AdapterJobs: four text views, the company icon and the
 * clickable card. The fields are protected, which in Java also gives classes in this package, such
 * as AdapterJobs, direct access.
 */
package com.obvofen.smartcabbie.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvofen.smartcabbie.R;

public class FeedHolderJobs extends RecyclerView.ViewHolder {
    protected TextView txtTitle,txtCompName,txtExp,txtLocation;
    protected ImageView CompIcon;
    protected CardView cardView;

    public FeedHolderJobs(View view){
        super(view);
        this.txtTitle = view.findViewById(R.id.txtTitle);
        this.txtCompName = view.findViewById(R.id.txtCompName);
        this.txtExp = view.findViewById(R.id.txtExp);
        this.txtLocation = view.findViewById(R.id.txtLocation);
        // The field CompIcon maps to the layout id comIcon.
        this.CompIcon = view.findViewById(R.id.comIcon);
        this.cardView = view.findViewById(R.id.cardView);
    }
}
