/*
 * Caches a referral row's title text, date text, paid-user icon and relative layout for
 * AdapterReferralList, looked up once in the constructor.
 */
package com.obvofen.smartcabbie.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvofen.smartcabbie.R;

public class FeedRowHolderReferralList extends RecyclerView.ViewHolder {

    protected TextView titleText;
    protected TextView date;
    protected ImageView paidUser;
    protected CardView cardView;
    protected RelativeLayout relativeLayout;

    public FeedRowHolderReferralList(View v) {
        super(v);

        // The title view is found under the layout id title.
        titleText = v.findViewById(R.id.title);
        date = v.findViewById(R.id.date);
        relativeLayout = v.findViewById(R.id.relativeLayout);
        paidUser = v.findViewById(R.id.paidUser);
    }
}
