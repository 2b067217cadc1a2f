/*
 * Lists test results by name and score in list_result rows. Tapping a card sets
 * SmartCabbie.LESSON_ID to that result's id and LESSON_ACTIVITY to "profile" in static fields,
 * then opens ActivityTestResult with an Intent that carries no extras.
 */
package com.obvofen.smartcabbie.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvofen.smartcabbie.ActivityTestResult;
import com.obvofen.smartcabbie.R;
import com.obvofen.smartcabbie.SmartCabbie;
import com.obvofen.smartcabbie.feedholder.FeedListResult;

import java.util.List;

public class AdapterResult extends RecyclerView.Adapter<FeedHolderResult> {

    private List<FeedListResult> feedListItem;
    Context mcontext;

    public AdapterResult(Context context, List<FeedListResult> feedListItem){
        this.feedListItem =feedListItem;
        mcontext = context;
    }

    @Override
    public FeedHolderResult onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_result,null);
        return new FeedHolderResult(v);
    }

    @Override
    public void onBindViewHolder(FeedHolderResult holder, int i) {
        final FeedListResult feedItem = feedListItem.get(i);

        holder.name.setText(Html.fromHtml(feedItem.getName()));
        // The score is used as a string and rendered as HTML like the name.
        holder.result_score.setText(Html.fromHtml(feedItem.getScore()));

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext,ActivityTestResult.class);
                // Both static fields are written on every tap, before startActivity, overwriting
                // whatever an earlier tap left there.
                SmartCabbie.LESSON_ID = ""+feedItem.getId();
                SmartCabbie.LESSON_ACTIVITY = "profile";
                mcontext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are only reused for the same position.
        return position;
    }
    @Override
    public int getItemCount() {
        return (null != feedListItem ? feedListItem.size() : 0);
    }
}
