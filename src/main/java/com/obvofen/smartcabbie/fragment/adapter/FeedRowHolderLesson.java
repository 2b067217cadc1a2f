/*
 * Holds the title text, relative layout and card of one lesson row, each found by id once when the
 * holder is built so that rebinding the row reuses them. A field is null when the row's layout
 * lacks its id.
 */
package com.obvofen.smartcabbie.fragment.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvofen.smartcabbie.R;

/**
 * Caches the views of one lesson row for AdapterLesson.
 */
public class FeedRowHolderLesson extends RecyclerView.ViewHolder {
    protected TextView titleText;
    protected RelativeLayout relativeLayout;
    protected CardView cardView;

    public FeedRowHolderLesson(View view) {
        super(view);
        this.titleText = view.findViewById(R.id.title);
        this.relativeLayout = view.findViewById(R.id.relativeLayout);
        this.cardView = view.findViewById(R.id.cardView);
    }
}
