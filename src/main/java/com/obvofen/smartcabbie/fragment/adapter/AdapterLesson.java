/*
 * Binds a list of lesson items to RecyclerView rows, capitalising each title and shading free
 * lessons light gray. Tapping a row stores the lesson id and title in static fields of
 * SmartCabbie. A free lesson opens ActivityLessonDetail at once. A paid one starts call_PHP_API,
 * which POSTs the saved user id and that lesson id as a form body to SmartCabbie.GET_LESSON_CHECK,
 * and the reply's "msg" value then either opens the detail screen or shows a toast.
 * buildPostParameters, makeRequest and convertStreamToString encode the body, send it and read the
 * reply.
 */
package com.obvofen.smartcabbie.fragment.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvofen.smartcabbie.ActivityLessonDetail;
import com.obvofen.smartcabbie.R;
import com.obvofen.smartcabbie.SmartCabbie;
import com.obvofen.smartcabbie.fragment.list.FeedListLesson;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterLesson extends RecyclerView.Adapter<FeedRowHolderLesson> {

    /**
     * Rows come from this list, and a null list counts as zero items in getItemCount.
     */
    private List<FeedListLesson> feedListItemDetails;
    /**
     * Used to start activities, build the progress dialog and read shared preferences.
     */
    Context mcontext;

    public AdapterLesson(Context context, List<FeedListLesson> feedListItemDetails) {
        this.feedListItemDetails = feedListItemDetails;
        this.mcontext = context;
    }

    @Override
    public FeedRowHolderLesson onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent the layout_* attributes on the row layout's root are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_lesson, null);
        return new FeedRowHolderLesson(view);
    }

    @Override
    public void onBindViewHolder(FeedRowHolderLesson feedRowHolderLesson, int i) {
        final FeedListLesson feedItem = feedListItemDetails.get(i);
        // Upper-cases only the first character before HTML rendering, so "turn left" shows as
        // "Turn left"; an empty title makes substring(0, 1) throw.
        feedRowHolderLesson.titleText.setText(Html.fromHtml(feedItem.getTitle().substring(0, 1).toUpperCase() +
                feedItem.getTitle().substring(1) ));
        // Only "free" rows get a background here. Because getItemViewType gives every position its
        // own type, a gray holder is never reused for another position.
        if(feedItem.getLessonType().equals("free"))
        {
            feedRowHolderLesson.relativeLayout.setBackgroundColor(Color.LTGRAY);
        }
        feedRowHolderLesson.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // call_PHP_API.onPreExecute reads LESSON_ID, so it has to be assigned before the
                // task is executed below.
                SmartCabbie.LESSON_ID = "" + feedItem.getId();
                SmartCabbie.LESSON_NAME = "" + feedItem.getTitle();
                // A lesson type other than "free" or "paid" does nothing on tap.
                if(feedItem.getLessonType().equals("free")) {
                    SmartCabbie.PAGE_NO = 0;
                    Intent intent = new Intent(mcontext, ActivityLessonDetail.class);
                    mcontext.startActivity(intent);
                }
                else if (feedItem.getLessonType().equals("paid"))
                {
                    // A new task is built on every tap because an AsyncTask instance can be
                    // executed only once.
                    new call_PHP_API().execute(SmartCabbie.GET_LESSON_CHECK);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView recycles holders only within the
        // same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return (null != feedListItemDetails ? feedListItemDetails.size() : 0);
    }

    /**
     * Strings and JSON values pass through toString. A map becomes a form-encoded query such as
     * "customerid=7&lessonid=3", in HashMap iteration order rather than insertion order. Any other
     * type returns null.
     */
    public String buildPostParameters(Object content) {
        String output = null;
        if ((content instanceof String) ||
                (content instanceof JSONObject) ||
                (content instanceof JSONArray)) {
            output = content.toString();
        } else if (content instanceof Map<?,?>) {
            Uri.Builder builder = new Uri.Builder();
            HashMap<?,?> hashMap = (HashMap<?, ?>) content;
            if (hashMap != null) {
                Iterator entries = hashMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    builder.appendQueryParameter(
                            entry.getKey().toString(), entry.getValue().toString());
                    // Each entry is removed after it is appended, so the map passed in is empty on
                    // return.
                    entries.remove();
                }
                output = builder.build().getEncodedQuery();
            }
        }

        return output;
    }

    /**
     * Appends "\n" after every line, so non-empty output ends in a newline. A read error is logged
     * and the text read so far is returned. The stream is closed in every case.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Writes requestBody as UTF-8 and closes the stream before connect(), so the request is
     * already sent when the connection is returned. The caller reads the reply and disconnects.
     */
    public URLConnection makeRequest(String method, String apiAddress, String accessToken,
                                     String mimeType, String requestBody) throws java.io.IOException {
        URL url = new URL(apiAddress);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        //set the input to true
        conn.setDoInput(true);

        //set output to true for every method except GET
        conn.setDoOutput(!method.equals("GET"));

        //set the method of connection
        conn.setRequestMethod(method);

        OutputStream os = new BufferedOutputStream(conn.getOutputStream());
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
        writer.write(requestBody);
        writer.flush();
        writer.close();
        os.close();


        conn.connect();




        return conn;

    }

    /**
     * Shows a blocking progress dialog, POSTs customerid and lessonid to the URL passed to
     * execute, and acts on the JSON reply on the UI thread.
     */
    private class call_PHP_API extends AsyncTask<String, Void, String> {

        /**
         * Built with the adapter's context when the task object is constructed, that is, on the
         * tap.
         */
        private ProgressDialog Dialog = new ProgressDialog(mcontext);
        String data = "?";
        String requestBody;
        String gcmTokenId;

        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Please wait..");
            Dialog.setCancelable(false);
            Dialog.show();

            // Falls back to an empty customerid when no UserID has been saved.
            String userID = mcontext.getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, mcontext.MODE_PRIVATE).getString("UserID", "");
            Map<String, String> map = new HashMap<String, String>();
            map.put("customerid", userID);
            map.put("lessonid", SmartCabbie.LESSON_ID);

            requestBody = buildPostParameters(map);
            Log.d("obvofen", "obvofen in postExecute response : " + requestBody);
        }

        @Override
        protected String doInBackground(String... uri) {

            // Stays null on any failure, which onPostExecute takes as "do nothing".
            String obvofenRes = null;
            HttpURLConnection urlConnection = null;
            try {
                // Any failure, including getInputStream throwing on an error status, is logged and
                // leaves obvofenRes null.
                urlConnection = (HttpURLConnection) makeRequest
                        ("POST", uri[0], null, "application/x-www-form-urlencoded", requestBody);
                JSONObject jsonFeed = new JSONObject();

                Object content = urlConnection.getContent();
                InputStream in;
                in = urlConnection.getInputStream();
                obvofenRes = convertStreamToString(in);

                Log.d("obvofen", "obvofen1 --> " + obvofenRes);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

            }

            return obvofenRes;
        }

        @Override
        protected void onPostExecute(String response) {
            // Dismissed before the null check, so the dialog closes on failure as well as on
            // success.
            Dialog.dismiss();
            Log.d("Obvofen", "Obvofen in postExecute response : " + response);

            if (response != null) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // The reply must be a JSON object with a "msg" key. Otherwise a JSONException
                    // is logged and nothing happens. Values other than "free" and "paid" are
                    // ignored.
                    String outPutPaidStatus = obj.getString("msg").toString();
                    if (outPutPaidStatus.equals("free")) {
                        Intent intent = new Intent(mcontext, ActivityLessonDetail.class);
                        SmartCabbie.PAGE_NO = 0;
                        mcontext.startActivity(intent);

                    }
                    else if(outPutPaidStatus.equals("paid"))
                    {
                        Toast.makeText(mcontext, "Paid Video", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
