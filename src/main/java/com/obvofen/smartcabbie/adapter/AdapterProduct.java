/*
 * Lists products as product_list rows in FeedProductItemHolder, showing the name, rupee-prefixed
 * price and type of each FeedItemproduct. A tap on a card stores that product's id in the static
 * SmartCabbie.PRODUCT_ID and starts ActivityProductDetail with an Intent that itself carries no
 * extras.
 */
package com.obvofen.smartcabbie.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvofen.smartcabbie.ActivityProductDetail;
import com.obvofen.smartcabbie.R;
import com.obvofen.smartcabbie.SmartCabbie;
import com.obvofen.smartcabbie.fragment.list.FeedItemproduct;

import java.util.List;

public class AdapterProduct extends RecyclerView.Adapter<FeedProductItemHolder> {

    private List<FeedItemproduct> feedItemList ;

    double totalPrice = 0;



    private Context mContext;


    public AdapterProduct(Context context, List<FeedItemproduct> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;

    }


    @Override
    public FeedProductItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_list,null);
        return new FeedProductItemHolder(v);
    }



    @Override
    public void onBindViewHolder(FeedProductItemHolder feedListRowHolder, int i) {

        // Final so the click listener can capture it; the listener acts on the item that sat at
        // this position when bound.
        final FeedItemproduct feedItem = feedItemList.get(i);

        feedListRowHolder.name.setText(Html.fromHtml(feedItem.getTitle()));
        feedListRowHolder.price.setText(Html.fromHtml("\u20B9 " + feedItem.getPrice()));
        feedListRowHolder.type.setText(Html.fromHtml(feedItem.getType()));


        feedListRowHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ActivityProductDetail.class);
                // Set before startActivity runs; building the Intent first makes no difference
                // because it holds no data. Each tap overwrites the previous id.
                SmartCabbie.PRODUCT_ID = ""+feedItem.getId();
                mContext.startActivity(intent);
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
        return (null != feedItemList ? feedItemList.size() : 0);
    }
}
