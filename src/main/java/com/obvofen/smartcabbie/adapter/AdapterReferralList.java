/*
 * Lists referrals: each row shows the referral's title, a formatted date and, when its order flag
 * is "Yes", a paid-user icon. Rows are list_item_referral layouts held in
 * FeedRowHolderReferralList, and no click handling is attached.
 */
package com.obvofen.smartcabbie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvofen.smartcabbie.R;
import com.obvofen.smartcabbie.feedholder.FeedListReferralList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdapterReferralList extends RecyclerView.Adapter<FeedRowHolderReferralList> {

    private List<FeedListReferralList> feedListItemDetails;
    Context mcontext;

    public AdapterReferralList(Context context, List<FeedListReferralList> feedListItemDetails) {
        this.feedListItemDetails = feedListItemDetails;
        mcontext = context;
    }

    @Override
    public FeedRowHolderReferralList onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_referral, null);
        return new FeedRowHolderReferralList(v);
    }

    @Override
    public void onBindViewHolder(FeedRowHolderReferralList holder, int i) {
        FeedListReferralList feedItem = feedListItemDetails.get(i);

        holder.titleText.setText(Html.fromHtml(feedItem.getTitle()));

        // Input is a 24-hour year-month-day time with seconds; output is short month name, day,
        // year and a 12-hour time with an AM/PM marker, so an input hour of 15 shows as 03 with
        // PM.
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "MMM dd, yyyy hh:mm a";

        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date;
        String str = null;

        // Only the exact, case-sensitive "Yes" shows the icon; other values leave its visibility
        // as the layout set it.
        if (feedItem.getOrder().equals("Yes")) {
            holder.paidUser.setVisibility(View.VISIBLE);
        }

        // If parsing fails, str stays null and the date text is set to empty.
        try {
            date = inputFormat.parse(feedItem.getDate());
            str = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.date.setText(str != null ? Html.fromHtml(str) : "");

    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public int getItemCount() {
        return (null != feedListItemDetails ? feedListItemDetails.size() : 0);
    }
}
