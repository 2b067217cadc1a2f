/*
 * Shows a driver's education records in a RecyclerView and gives each row an edit button that
 * opens a "Select Option" dialog with Update, Delete and Cancel. Update puts the row into
 * SmartCabbie.PROFILE_DATA and then adds EducationUpdateDialog as a fragment over the activity
 * content. Delete asks for confirmation, stores the row id in idEdu and runs API_DELETE_EDUCATION.
 * That task form-encodes the id with the saved UserID, posts it through makeRequest and reads the
 * reply with convertStreamToString. A reply whose msg is "1" reopens ActivityEducation and
 * finishes the current activity, and every button handler works on the dialog held in the shared
 * alert field.
 */
package com.obvofen.smartcabbie.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.obvofen.smartcabbie.ActivityEducation;
import com.obvofen.smartcabbie.R;
import com.obvofen.smartcabbie.SmartCabbie;
import com.obvofen.smartcabbie.dialog.EducationUpdateDialog;
import com.obvofen.smartcabbie.feedholder.FeedListEducation;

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

/**
 * The context given to the constructor must be a FragmentActivity, because dialogUpdateEducation
 * and a successful delete both cast it to one.
 */
public class AdapterEducation extends RecyclerView.Adapter<FeedHolderEducation> {

    /**
     * Rows are read from this list by position; a null list makes getItemCount report 0 rows.
     */
    private List<FeedListEducation> feedListItem;
    Context mcontext;
    /**
     * Holds the most recently shown Select Option dialog; Cancel, Update and Delete all dismiss it
     * through this field rather than through a local.
     */
    private AlertDialog alert;
    EducationUpdateDialog educationUpdateDialog;
    /**
     * Row id as text, set in the YES handler just before the delete task runs; onPreExecute reads
     * it, so it must be set before execute is called.
     */
    String idEdu;

    public AdapterEducation(Context context, List<FeedListEducation> feedListItem) {
        this.feedListItem = feedListItem;
        mcontext = context;
    }


    @Override
    public FeedHolderEducation onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_education, null);
        return new FeedHolderEducation(v);

    }

    @Override
    public void onBindViewHolder(FeedHolderEducation holder, int i) {
        final FeedListEducation feedItem = feedListItem.get(i);


        // Every text goes through Html.fromHtml, so markup in the stored values is rendered rather
        // than shown; the year line reads, for example, "Year: 2016".
        holder.edu_name.setText(Html.fromHtml(feedItem.getName()));
        holder.edu_per.setText(Html.fromHtml("Percentage: " + feedItem.getPercent() + "%"));
        holder.edu_year.setText(Html.fromHtml("Year: " + feedItem.getPass()));
        holder.edu_pdf.setText(Html.fromHtml(feedItem.getPdfName()));
        holder.edu_board.setText(Html.fromHtml("University/Board: " + feedItem.getBoard()));

        holder.edu_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String school;
                String qualy;
                // An empty college or qualification is replaced by "-" before the dialog opens, so
                // a college of "" is passed as "-"; name, percent, year and board are passed
                // unchanged.
                if (feedItem.getCollage().equals("")) {
                    school = "-";
                } else {
                    school = feedItem.getCollage();
                }
                if (feedItem.getQualification().equals("")) {
                    qualy = "-";
                } else {
                    qualy = feedItem.getQualification();
                }
                dialogStart(feedItem.getId(), feedItem.getName(), feedItem.getPercent(), feedItem.getPass(), feedItem.getBoard(), qualy, school);
            }
        });


    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return (null != feedListItem ? feedListItem.size() : 0);
    }

    /**
     * Builds the option dialog from dialog_create, which must contain buttons with the ids delete,
     * update and cancel, and ties each button to this row's values through the final parameters.
     * The dialog is not cancelable, so only its buttons close it.
     */
    public void dialogStart(final int id, final String name, final String percent, final String pass, final String board, final String qualification, final String collage) {

        final LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
        final View promptView = layoutInflater.inflate(R.layout.dialog_create, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext);
        alertDialogBuilder.setTitle("Select Option");

        final Button delete = promptView.findViewById(R.id.delete);
        final Button update = promptView.findViewById(R.id.update);
        final Button cancel = promptView.findViewById(R.id.cancel);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The slot order is id,name,percent,pass,board,qualification,collage. Slots are
                // separated by U+001F, not a comma, so a comma inside a value stays in its slot.
                SmartCabbie.PROFILE_DATA = id + "\u001F" + name + "\u001F" + percent + "\u001F" + pass + "\u001F" + board + "\u001F" + qualification + "\u001F" + collage;
                // PROFILE_DATA is set first, so it already holds this row when the update fragment
                // is added.
                dialogUpdateEducation();

            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option dialog closes before the confirmation appears, so pressing NO leaves
                // neither dialog open.
                alert.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                builder.setTitle("Alert").setMessage("Are you sure, you want to delete.")
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The int id becomes text here, so 12 becomes "12"; execute then
                                // runs onPreExecute on this thread, and onPreExecute reads idEdu.
                                idEdu = id + "";
                                new API_DELETE_EDUCATION().execute(SmartCabbie.DELETE_EDUCATION_LIST);

                            }
                        });
                builder.create();
                builder.show();
            }
        });

        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setCancelable(false);
        alert = alertDialogBuilder.create();
        alert.show();
    }

    public void dialogUpdateEducation() {
        // Adds the fragment over android.R.id.content with a back-stack entry, so Back removes it;
        // the option dialog is dismissed after the commit is queued.
        FragmentManager fragmentManager = ((FragmentActivity) mcontext).getSupportFragmentManager();
        educationUpdateDialog = new EducationUpdateDialog();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction
                .setCustomAnimations(R.anim.slide_up, R.anim.slide_bottom);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(android.R.id.content, educationUpdateDialog)
                .addToBackStack(null).commit();
        alert.dismiss();
    }


    /*API_DELETE*/


    protected class API_DELETE_EDUCATION extends AsyncTask<String, Void, String> {

        /**
         * Built with the adapter's context when the task object is created, and shown for the
         * whole request.
         */
        protected ProgressDialog Dialog = new ProgressDialog(mcontext);
        String requestBody;

        protected void onPreExecute() {
            // NOTE: You can call UI Element here.
            Dialog.setMessage("Please wait.....");
            Dialog.setCancelable(false);
            Dialog.show();


            // The customer id comes from the UserID preference and is "" when none is saved.
            SharedPreferences settings = mcontext.getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, Context.MODE_PRIVATE);
            String driverID = settings.getString("UserID", "");

            Map<String, String> dataToSend = new HashMap<>();
            dataToSend.put("educationid", idEdu);
            dataToSend.put("customerid", driverID);
            // buildPostParameters empties dataToSend while reading it, so only the returned string
            // is used afterwards.
            requestBody = buildPostParameters(dataToSend);
            Log.d("Obvofen", "responce....." + requestBody);
        }


        @Override
        protected String doInBackground(String... Url) {

            String obvofenResponse = null;

            HttpURLConnection urlConnection = null;
            try {
                // Url[0] is the endpoint passed to execute. Any IOException from connecting,
                // writing or reading is printed and leaves the result null.
                urlConnection = (HttpURLConnection) makeRequest("POST", Url[0], null, "application/x-www-form-urlencoded", requestBody);
                urlConnection.getContent();
                InputStream response = urlConnection.getInputStream();
                obvofenResponse = convertStreamToString(response);
                Log.d("Obvofen", "responce....." + obvofenResponse);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return obvofenResponse;
        }

        @Override
        protected void onPostExecute(String response) {
            // NOTE: You can call UI Element here.
            Dialog.dismiss();
            Log.d("obvofen", "obvofen in postExecute response : " + response);
            // A null result dismisses the progress dialog and shows "Try again".
            if (response != null) {
                try {
                    JSONObject jsonObjectResponse = new JSONObject(response);
                    // getString throws when msg is missing; like a body that is not JSON, this
                    // only prints the trace, with the progress dialog already gone and no toast
                    // shown.
                    String outPut = jsonObjectResponse.getString("msg");
                    Log.d("obvofen", "obvofen in postExecute response : " + outPut);
                    // Only the exact text "1" counts as success; any other msg, such as "0", gives
                    // the Try again toast.
                    if (outPut.equals("1")) {
                        Toast.makeText(mcontext, "Deleted successfully ", Toast.LENGTH_LONG).show();
                        Intent i = new Intent(mcontext, ActivityEducation.class);
                        mcontext.startActivity(i);
                        // The old list, which still shows the deleted entry, is closed.
                        ((FragmentActivity) mcontext).finish();
                    } else {
                        Toast.makeText(mcontext, "Try again", Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();


                }
            } else {
                Toast.makeText(mcontext, "Try again", Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * String, JSONObject and JSONArray are returned through toString. A Map must be a HashMap
     * because of the cast, and it becomes a form-encoded query: educationid=7 and customerid=a b
     * give educationid=7&customerid=a%20b, in HashMap iteration order. Any other argument,
     * including null, yields null.
     */
    public String buildPostParameters(Object content) {
        String output = null;
        if ((content instanceof String) ||
                (content instanceof JSONObject) ||
                (content instanceof JSONArray)) {
            output = content.toString();
        } else if (content instanceof Map) {
            Uri.Builder builder = new Uri.Builder();
            HashMap hashMap = (HashMap) content;
            if (hashMap != null) {
                Iterator entries = hashMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    builder.appendQueryParameter(entry.getKey().toString(), entry.getValue().toString());
                    // Each entry is removed after it is appended, so the caller's map is empty on
                    // return.
                    entries.remove();
                }
                output = builder.build().getEncodedQuery();
            }
        }
        return output;
    }


    /**
     * Reads line by line with the default charset and appends a newline to each line, so a
     * one-line body comes back with a trailing newline. A read error keeps what was read so far,
     * and the stream is closed in every case.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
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
     * Output is enabled for every method except GET, and requestBody is written as UTF-8 and
     * flushed before the connection is returned. The caller then reads the reply from that same
     * connection.
     */
    public URLConnection makeRequest(String method, String apiAddress, String accessToken, String mimeType, String requestBody) throws IOException {
        URL url = new URL(apiAddress);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(!method.equals("GET"));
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
