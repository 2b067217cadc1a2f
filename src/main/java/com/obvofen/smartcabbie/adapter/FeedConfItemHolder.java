package com.obvofen.smartcabbie.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvofen.smartcabbie.R;

/**
 * Caches the name and price views of one package row on the order confirmation screen.
 */
public class FeedConfItemHolder extends RecyclerView.ViewHolder {
    protected TextView name, price;

    public FeedConfItemHolder(View view) {
        super(view);
        this.name = view.findViewById(R.id.name);
        this.price = view.findViewById(R.id.price);
    }
}
