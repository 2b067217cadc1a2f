/*
 * Lists lesson videos by name in list_video rows. Unlike the adapters that hand data on through
 * SmartCabbie fields, a tap here passes the chosen video's id to ActivityLessonVideoPlay as an
 * Intent extra.
 */
package com.obvofen.smartcabbie.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvofen.smartcabbie.ActivityLessonVideoPlay;
import com.obvofen.smartcabbie.R;
import com.obvofen.smartcabbie.feedholder.FeedListVideos;

import java.util.List;

public class AdapterVideos extends RecyclerView.Adapter<FeedHolderVideos> {

    private List<FeedListVideos> feedListItem;
    Context mcontext;

    public AdapterVideos(Context context, List<FeedListVideos> feedListItem){
        this.feedListItem =feedListItem;
        mcontext = context;
    }

    @Override
    public FeedHolderVideos onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_video,null);
        return new FeedHolderVideos(v);
    }

    @Override
    public void onBindViewHolder(FeedHolderVideos holder, int i) {
        // Final so the click listener can capture the item bound at this position.
        final FeedListVideos feedItem = feedListItem.get(i);

        holder.video.setText(Html.fromHtml(feedItem.getVideoName()));

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext,ActivityLessonVideoPlay.class);
                // The receiving activity has to read the extra under exactly the key "videoId";
                // the value has whatever type getVideoId returns.
                intent.putExtra("videoId", feedItem.getVideoId());
                mcontext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return (null != feedListItem ? feedListItem.size() : 0);
    }
}
