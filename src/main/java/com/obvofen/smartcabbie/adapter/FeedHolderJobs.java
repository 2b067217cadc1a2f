package com.obvofen.smartcabbie.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvofen.smartcabbie.R;

/**
 * Holds the views of one job card, cached at creation so binding skips repeated lookups.
 * AdapterJobs reads them directly through package access.
 */
public class FeedHolderJobs extends RecyclerView.ViewHolder {
    protected TextView txtTitle,txtCompName,txtExp,txtLocation;
    protected ImageView CompIcon;
    protected CardView cardView;

    /**
     * CompIcon is looked up by comIcon. Changing either the id or the field name means changing
     * the other too.
     */
    public FeedHolderJobs(View view){
        super(view);
        this.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        this.txtCompName = (TextView) view.findViewById(R.id.txtCompName);
        this.txtExp = (TextView)view.findViewById(R.id.txtExp);
        this.txtLocation = (TextView)view.findViewById(R.id.txtLocation);
        this.CompIcon = (ImageView)view.findViewById(R.id.comIcon);
        this.cardView = (CardView)view.findViewById(R.id.cardView);
    }
}
