/*
 * Looks up the name, price, type and card views of a package row once per holder, so recycled rows
 * are bound without new lookups.
 */
package com.obvofen.smartcabbie.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvofen.smartcabbie.R;

/**
 * Caches the views of one package card for AdapterProduct.
 */
public class FeedProductItemHolder extends RecyclerView.ViewHolder {
    protected TextView name, price, type;
    protected CardView cardView;

    /**
     * Each id must exist in the row layout; otherwise its field stays null.
     */
    public FeedProductItemHolder(View view) {
        super(view);
        this.name = view.findViewById(R.id.name);
        this.price = view.findViewById(R.id.price);
        this.type = view.findViewById(R.id.type);
        this.cardView = view.findViewById(R.id.cardView);
    }
}
