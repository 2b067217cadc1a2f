/*
 * Lists notifications, shading read ones light gray and letting a tap mark an unread one as read.
 * Rows are notificatipon_list_row layouts in FeedHolderNotification; the first onCreateViewHolder
 * call also opens a MessageDataBase that the click handlers later use. Binding shows the message
 * as HTML, reformats the date and, when the item has a photo name, shows and loads the photo. A
 * tap on an item with status "0" writes status 1 to the database, sets the item to "1" and rebinds
 * every row.
 */
package com.obvofen.smartcabbie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvofen.smartcabbie.R;
import com.obvofen.smartcabbie.feedholder.FeedListNotification;
import com.obvofen.smartcabbie.helper.MessageDataBase;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdapterNotification extends RecyclerView.Adapter<FeedHolderNotification> {

    private List<FeedListNotification> feedListItem;
    Context mcontext;
    /**
     * Opened lazily in onCreateViewHolder; click handlers depend on it being set, which holds
     * because a holder is created before it is bound.
     */
    MessageDataBase messageDataBase;

    public AdapterNotification(Context context, List<FeedListNotification> feedListItem){
        this.feedListItem =feedListItem;
        mcontext = context;
    }

    @Override
    public FeedHolderNotification onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notificatipon_list_row,null);
        FeedHolderNotification mainHolder = new FeedHolderNotification(v);
        if (messageDataBase == null) {
            messageDataBase = new MessageDataBase(mcontext);
            // Keeps the instance that open() returns.
            messageDataBase = messageDataBase.open();
        }
        return mainHolder;

    }

    @Override
    public void onBindViewHolder(FeedHolderNotification holder, int i) {

        final FeedListNotification feedItem = feedListItem.get(i);

        // Only status "1" changes the background; any other status leaves the layout's own
        // background.
        if (feedItem.getStatus().equals("1")) {
            holder.relativeLayout.setBackgroundColor(Color.LTGRAY);
        }

        holder.message.setText(Html.fromHtml(feedItem.getMessage()));

        // Dates arrive as year-month-day and are shown as two-digit day, short month name and
        // four-digit year; on a parse failure the stack trace is printed and the date text is
        // empty.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        Date date = null;
        try {
            date = inputFormat.parse(feedItem.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputDateStr = date != null ? outputFormat.format(date) : "";

        holder.date.setText(Html.fromHtml(outputDateStr));

        String noticeImage = feedItem.getPhoto();
        // An empty photo name leaves the photo view's visibility as the layout set it; otherwise
        // Glide caches source and resized images on disk and shows the placeholder while loading
        // or on error.
        if (!noticeImage.equals("")) {
            holder.photo.setVisibility(View.VISIBLE);
            Glide.with(mcontext)
                    .load("http://www.media.example/banners/"+noticeImage)
                    .crossFade()
                    .error(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.photo);
        }

        holder.card_view.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Already-read items ignore taps. The database row is updated first, then the
                // in-memory item, and notifyDataSetChanged reruns onBindViewHolder so the gray
                // background appears.
                if (feedItem.getStatus().equals("0")) {
                    messageDataBase.updateStatus(feedItem.getId(), 1);
                    feedItem.setStatus("1");
                    AdapterNotification.this.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public int getItemCount() {
        return (null != feedListItem ? feedListItem.size() : 0);
    }


}
