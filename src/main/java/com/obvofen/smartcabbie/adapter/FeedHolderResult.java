/*
 * Caches a result row's name and score texts and its card for AdapterResult; the name field maps
 * to the layout id result_name.
 */
package com.obvofen.smartcabbie.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvofen.smartcabbie.R;

public class FeedHolderResult extends RecyclerView.ViewHolder {
    protected TextView name, result_score;
    protected CardView cardView;

    public FeedHolderResult(View view){
        super(view);
        this.name = view.findViewById(R.id.result_name);
        this.result_score = view.findViewById(R.id.result_score);
        this.cardView=view.findViewById(R.id.cardView);
    }
}
