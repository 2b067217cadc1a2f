/*
 * Shows the signed-in user's stored notifications as a list. onCreate binds views, attaches
 * AdapterNotification to feedListItem and reads UserID from preferences. It asks MessageDataBase
 * for that user's notifications as a JSON string, which msgToShow parses into the list. The
 * adapter and msgToShow share one list instance, so it is cleared and refilled in place and the
 * adapter notified. The database opened in onCreate is closed in onDestroy, and both back paths
 * lead to ActivityProfile.
 */
package com.obvofen.smartcabbie;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvofen.smartcabbie.adapter.AdapterNotification;
import com.obvofen.smartcabbie.feedholder.FeedListNotification;
import com.obvofen.smartcabbie.helper.MessageDataBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNotification extends AppCompatActivity {
    @BindView(R.id.toolbar) Toolbar _toolbar;
    @BindView(R.id.notification_list)
    RecyclerView mRecycleView;
    @BindView(R.id.errorMsg) TextView _errorMsg;
    private AdapterNotification adapter;
    private List<FeedListNotification> feedListItem = new ArrayList<FeedListNotification>();
    MessageDataBase messageDataBase;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notification);
        // Must run after setContentView so the @BindView fields can be looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        setSupportActionBar(_toolbar);
        getSupportActionBar().setTitle("Notification");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter holds this same list reference, which is why msgToShow mutates it instead of
        // assigning a new list.
        adapter = new AdapterNotification(this, feedListItem);
        mRecycleView.setAdapter(adapter);
        if (feedListItem == null) {
            feedListItem = new ArrayList<FeedListNotification>();
        }
        SharedPreferences sharedpreferences = getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Falls back to an empty string when no user has been saved.
        String userId = sharedpreferences.getString("UserID", "");
        messageDataBase = new MessageDataBase(this);
        // The value returned by open() is kept for the query below and for close in onDestroy.
        messageDataBase = messageDataBase.open();

        String response = messageDataBase.getNotificationDb(userId);
        msgToShow(response);
    }

    /**
     * An exact "[]" shows "Data not found" and hides the list. A null response only clears the
     * list, without notifying the adapter. Any other string must be a JSON array of objects with
     * ID, MESSAGE, DATE, PHOTO and STATUS keys. A missing key stops parsing and is only logged,
     * keeping the items added before it.
     */
    public void msgToShow(String response) {
        feedListItem.clear();
        Log.d("obvofen", "obvofen in postExecute response : " + response);
        try {
            if (response != null) {
                if (response.equals("[]")) {
                    _errorMsg.setVisibility(View.VISIBLE);
                    _errorMsg.setText("Data not found");
                    mRecycleView.setVisibility(View.GONE);
                } else {
                    _errorMsg.setVisibility(View.GONE);
                    mRecycleView.setVisibility(View.VISIBLE);
                    JSONArray getArray = new JSONArray(response);
                    for (int i = 0; i < getArray.length(); i++) {
                        JSONObject userJsonObject = getArray.getJSONObject(i);
                        if (userJsonObject.getString("ID").equals("")) {
                            messageDataBase.updateStatus(userJsonObject.getString("ID"), 0);
                        }
                        FeedListNotification item = new FeedListNotification();
                        item.setId(userJsonObject.getString("ID"));
                        item.setMessage(userJsonObject.getString("MESSAGE"));
                        item.setDate(userJsonObject.getString("DATE"));
                        item.setPhoto(userJsonObject.getString("PHOTO"));
                        item.setStatus(userJsonObject.getString("STATUS"));
                        feedListItem.add(item);
                    }
                    // One notification after the whole loop refreshes the list once rather than
                    // per item.
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed so both back paths behave the same.
        if (id == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back always opens ActivityProfile and finishes this screen, rather than returning to
        // whatever launched it.
        Intent intent = new Intent(this, ActivityProfile.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy, pairing with the open in onCreate.
        messageDataBase.close();
        super.onDestroy();
    }
}
