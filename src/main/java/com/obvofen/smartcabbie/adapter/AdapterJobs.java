/*
 * Shows job postings in a RecyclerView list. onCreateViewHolder inflates a list_jobs row into a
 * FeedHolderJobs, and onBindViewHolder fills the title, company, location and experience texts
 * from the FeedListJobs at that position as HTML and loads a round company icon. Tapping a card
 * writes that job's id and status into static fields of SmartCabbie and then opens
 * ActivityJobsDetails with an Intent that carries no extras.
 */
package com.obvofen.smartcabbie.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.obvofen.smartcabbie.ActivityJobsDetails;
import com.obvofen.smartcabbie.CircleTransform;
import com.obvofen.smartcabbie.R;
import com.obvofen.smartcabbie.SmartCabbie;
import com.obvofen.smartcabbie.feedholder.FeedListJobs;

import java.util.List;

public class AdapterJobs extends RecyclerView.Adapter<FeedHolderJobs> {

    /**
     * Held by reference, not copied, so changes to the caller's list appear after a notify call; a
     * null list gives zero rows.
     */
    private List<FeedListJobs> feedListItem;
    Context mcontext;


    public AdapterJobs(Context context, List<FeedListJobs> feedListItem){
        this.feedListItem =feedListItem;
        mcontext = context;
    }

    @Override
    public FeedHolderJobs onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_jobs,null);
        return new FeedHolderJobs(v);

    }

    @Override
    public void onBindViewHolder(FeedHolderJobs holder, int i) {

        final FeedListJobs feedItem = feedListItem.get(i);

        holder.txtTitle.setText(Html.fromHtml(feedItem.getTitle()));
        holder.txtCompName.setText(Html.fromHtml(feedItem.getCompName()));
        holder.txtLocation.setText(Html.fromHtml(feedItem.getLocation()));
        holder.txtExp.setText(Html.fromHtml(feedItem.getExp()));

        // Puts the place and experience icons to the left of their texts, on every bind.
        holder.txtLocation.setCompoundDrawablesWithIntrinsicBounds(mcontext.getResources().getDrawable(R.drawable.ic_place), null, null, null);
        holder.txtExp.setCompoundDrawablesWithIntrinsicBounds(mcontext.getResources().getDrawable(R.drawable.ic_exp), null, null, null);

        // The URL is COMMON_IMAGE_PATH followed by the item's icon name; Glide shows a half-size
        // thumbnail first, crops to a circle, and shows ic_comp while loading or when the load
        // fails.
        Glide.with(mcontext)
                .load(SmartCabbie.COMMON_IMAGE_PATH+feedItem.getComIcon())
                .thumbnail(0.5f)
                .bitmapTransform(new CircleTransform(mcontext))
                .error(R.drawable.ic_comp)
                .placeholder(R.drawable.ic_comp)
                .into(holder.CompIcon);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Id and status are turned into strings by concatenation and kept in shared static
                // fields, so they are set before startActivity; each tap overwrites the previous
                // values.
                SmartCabbie.JOB_ID = ""+feedItem.getId();
                SmartCabbie.JOB_STATUS = ""+feedItem.getStatus();
                Intent intent = new Intent(mcontext,ActivityJobsDetails.class);
                mcontext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled holder is only handed back to the same
        // position.
        return position;
    }
    @Override
    public int getItemCount() {
        return (null != feedListItem ? feedListItem.size() : 0);
    }
}
