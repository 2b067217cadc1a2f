/*
 * Caches a video row's name text and card so AdapterVideos can set the text and attach its click
 * handler.
 */
package com.obvofen.smartcabbie.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvofen.smartcabbie.R;

public class FeedHolderVideos extends RecyclerView.ViewHolder {
    protected TextView video;
    protected CardView cardView;

    public FeedHolderVideos(View view){
        super(view);
        this.video = view.findViewById(R.id.video);
        this.cardView=view.findViewById(R.id.cardView);
    }
}
