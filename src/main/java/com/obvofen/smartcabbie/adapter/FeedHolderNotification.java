/*
 * Looks up the row views of one notification once, when the holder is built, so binding a recycled
 * row does not search the view tree again. The fields are protected so the adapter in this package
 * can fill them.
 */
package com.obvofen.smartcabbie.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvofen.smartcabbie.R;

/**
 * Caches the views of one notification row for AdapterNotification.
 */
public class FeedHolderNotification extends RecyclerView.ViewHolder {
    protected RelativeLayout relativeLayout;
    protected TextView message, date;
    protected ImageView photo;
    protected CardView card_view;

    /**
     * findViewById returns null for an id missing from the row layout, leaving that field null.
     */
    public FeedHolderNotification(View view) {
        super(view);
        this.relativeLayout = view.findViewById(R.id.relativeLayout);
        this.message = view.findViewById(R.id.message);
        this.date = view.findViewById(R.id.date);
        this.photo = view.findViewById(R.id.photo);
        this.card_view = view.findViewById(R.id.card_view);
    }
}
