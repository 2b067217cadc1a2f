/*
 * Lists the items of an order for confirmation, showing each FeedItemOrderConform's title and
 * price in a product_con_list row held by FeedConfItemHolder. Rows are display-only, with no click
 * handling attached.
 */
package com.obvofen.smartcabbie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvofen.smartcabbie.R;
import com.obvofen.smartcabbie.feedholder.FeedItemOrderConform;

import java.util.List;

public class AdapterOrderConform extends RecyclerView.Adapter<FeedConfItemHolder> {

    private List<FeedItemOrderConform> feedItemList ;


    /**
     * Keeps the caller's list by reference, not a copy.
     */
    public AdapterOrderConform(Context context, List<FeedItemOrderConform> feedItemList) {
        this.feedItemList = feedItemList;

    }


    @Override
    public FeedConfItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_con_list,null);
        return new FeedConfItemHolder(v);
    }



    @Override
    public void onBindViewHolder(FeedConfItemHolder feedListRowHolder, int i) {

        final FeedItemOrderConform feedItem = feedItemList.get(i);

        feedListRowHolder.name.setText(Html.fromHtml(feedItem.getTitle()));
        // The price is prefixed with the rupee sign and a space, then rendered as HTML.
        feedListRowHolder.price.setText(Html.fromHtml("\u20B9 " + feedItem.getPrice()));


    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are only reused for the same position.
        return position;
    }
    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }
}
