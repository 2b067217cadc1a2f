/*
 * Binds sentence items to RecyclerView rows, showing each title rendered from HTML. Tapping a row
 * sets SmartCabbie.PAGE_NO to 2 and opens ActivitySentenceDetail, passing the sentence's id, title
 * and date as string extras.
 */
package com.obvofen.smartcabbie.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvofen.smartcabbie.ActivitySentenceDetail;
import com.obvofen.smartcabbie.R;
import com.obvofen.smartcabbie.SmartCabbie;
import com.obvofen.smartcabbie.fragment.list.FeedListSentence;

import java.util.List;

public class AdapterSentence extends RecyclerView.Adapter<FeedRowHolderSentence> {

    private List<FeedListSentence> feedListItemDetails;
    Context mcontext;

    public AdapterSentence(Context context, List<FeedListSentence> feedListItemDetails) {
        this.feedListItemDetails = feedListItemDetails;
        this.mcontext = context;
    }

    @Override
    public FeedRowHolderSentence onCreateViewHolder(ViewGroup viewGroup, int i) {
        // A null parent means the row root's layout_* attributes are not applied against the
        // RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sentence_item_lesson, null);
        return new FeedRowHolderSentence(view);
    }

    @Override
    public void onBindViewHolder(FeedRowHolderSentence feedRowHolderSentence, int i) {
        final FeedListSentence feedItem = feedListItemDetails.get(i);
        feedRowHolderSentence.titleText.setText(Html.fromHtml(feedItem.getTitle()));


        feedRowHolderSentence.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, ActivitySentenceDetail.class);
                SmartCabbie.PAGE_NO = 2;
                // The "" + concatenation turns each value into a String, so the detail screen
                // reads all three extras as strings, and a null value arrives as "null".
                intent.putExtra("sentenceId", ""+feedItem.getId());
                intent.putExtra("sentenceTitle", ""+feedItem.getTitle());
                intent.putExtra("sentenceDate", ""+feedItem.getDate());
                mcontext.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are recycled only within the same
        // position.
        return position;
    }

    @Override
    public int getItemCount() {
        return (null != feedListItemDetails ? feedListItemDetails.size() : 0);
    }

}
