/*
 * Keeps a word row's title text and card, found by id once at construction so each rebind skips
 * the lookup. A field is null if the row's layout lacks its id.
 */
package com.obvofen.smartcabbie.fragment.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvofen.smartcabbie.R;

/**
 * Caches the views of one word row for AdapterWord.
 */
public class FeedRowHolderWord extends RecyclerView.ViewHolder {
    protected TextView titleText;
    protected CardView cardView;

    public FeedRowHolderWord(View view) {
        super(view);
        this.titleText = view.findViewById(R.id.title);
        this.cardView = view.findViewById(R.id.cardView);
    }
}
