/*
 * Binds word items to RecyclerView rows with capitalised titles. A tap sets PAGE_NO to 1, stores
 * the word's id and title in SmartCabbie.WORD_ID and WORD_NAME, and opens ActivityWordDetail.
 * call_PHP_API POSTs the id field as lessonid to the URL given to execute, using
 * buildPostParameters, makeRequest and convertStreamToString. It expects a JSON array in reply,
 * and the first element's "type" decides between opening ActivityLessonDetail with the raw reply
 * and showing a toast.
 */
package com.obvofen.smartcabbie.fragment.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.obvofen.smartcabbie.ActivityWordDetail;
import com.obvofen.smartcabbie.R;
import com.obvofen.smartcabbie.SmartCabbie;
import com.obvofen.smartcabbie.fragment.list.FeedListWord;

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

public class AdapterWord extends RecyclerView.Adapter<FeedRowHolderWord> {

    /**
     * Sent as lessonid by call_PHP_API and holds whatever was assigned before that task starts.
     */
    String id;
    private List<FeedListWord> feedListItemDetails;
    Context mcontext;


    public AdapterWord(Context context,
                       List<FeedListWord> feedListItemDetails) {
        this.feedListItemDetails = feedListItemDetails;
        this.mcontext = context;
    }

    @Override
    public FeedRowHolderWord onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_word, null);
        return new FeedRowHolderWord(view);
    }

    @Override
    public void onBindViewHolder(FeedRowHolderWord feedRowHolderWord, int i) {
        final FeedListWord feedItem = feedListItemDetails.get(i);
        // Capitalises only the first character, so "brake" shows as "Brake"; an empty title makes
        // substring(0, 1) throw.
        feedRowHolderWord.titleText.setText(Html.fromHtml(feedItem.getTitle().substring(0, 1).toUpperCase() +
                feedItem.getTitle().substring(1)));
        feedRowHolderWord.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, ActivityWordDetail.class);
                SmartCabbie.PAGE_NO = 1;
                // The id is stored as a String through "" +, while the title is stored as
                // returned.
                SmartCabbie.WORD_ID = "" + feedItem.getId();
                SmartCabbie.WORD_NAME = feedItem.getTitle();
                mcontext.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are reused only for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return (null != feedListItemDetails ? feedListItemDetails.size() : 0);
    }

    /**
     * Shows a blocking progress dialog while it POSTs the lessonid form body, then handles the
     * JSON array reply on the UI thread.
     */
    private class call_PHP_API extends AsyncTask<String, Void, String> {

        /**
         * Created with the adapter's context when the task object is constructed.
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

            Map<String, String> map = new HashMap<String, String>();
            // id must be non-null here, because buildPostParameters calls toString on every value.
            map.put("lessonid",  id);

            requestBody = buildPostParameters(map);
            Log.d("obvofen", "obvofen in postExecute response : " + requestBody);
        }

        @Override
        protected String doInBackground(String... uri) {

            // Stays null on any failure, and onPostExecute then only dismisses the dialog.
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
            // Dismissed first, so the dialog closes whether or not a reply arrived.
            Dialog.dismiss();
            Log.d("Obvofen", "Obvofen in postExecute response : " + response);

            if (response != null) {
                try {
                    // Only element 0 is read. An empty array, a non-array reply or a missing
                    // "type" throws a JSONException, which is logged.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject obj = jsonArray.getJSONObject(0);
                    String outPutPaidStatus = obj.getString("type").toString();
                    // Every type other than "free", not just "paid", shows the toast.
                    if (outPutPaidStatus.equals("free")) {
                        Intent intent = new Intent(mcontext, ActivityLessonDetail.class);
                        // The full reply text goes to ActivityLessonDetail under the "response"
                        // extra.
                        intent.putExtra("response", response);
                        mcontext.startActivity(intent);

                    }
                    else
                    {
                        Toast.makeText(mcontext, "Paid Video", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Strings and JSON values pass through toString. A map becomes a form-encoded query such as
     * "lessonid=12". Any other type gives null.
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
                    // Removing each entry after appending it leaves the caller's map empty.
                    entries.remove();
                }
                output = builder.build().getEncodedQuery();
            }
        }

        return output;
    }

    /**
     * Returns every line followed by "\n". On a read error it logs and returns the partial text,
     * and it always closes the stream.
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
     * Sets the method, writes requestBody as UTF-8 and closes the output stream before connect(),
     * so the body is sent before the connection is returned. The caller must read the reply and
     * disconnect.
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
}
