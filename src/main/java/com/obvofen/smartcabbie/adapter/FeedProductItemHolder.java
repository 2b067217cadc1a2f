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

    public FeedProductItemHolder(View view) {
        super(view);
        this.name = (TextView) view.findViewById(R.id.name);
        this.price = (TextView) view.findViewById(R.id.price);
        this.type = (TextView) view.findViewById(R.id.type);
        this.cardView = (CardView) view.findViewById(R.id.cardView);
    }
}
