/*
 * Lists a driver's work-experience records in a RecyclerView, and each row's edit button opens a
 * "Select Option" dialog for update, delete or cancel. Update writes the row's fields into
 * SmartCabbie.PROFILE_DATA and adds ExperienceUpdateDialog as a fragment over the activity
 * content. Delete confirms first, stores the id in idExp and runs API_DELETE_EXPERIENCE. That task
 * posts the id and the saved UserID as form data through makeRequest and parses the JSON reply. A
 * msg of "1" restarts ActivityExperience and finishes the current activity, and the alert field
 * ties the dialog to its button handlers.
 */
package com.obvofen.smartcabbie.adapter;

import android.app.AlertDialog;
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
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.obvofen.smartcabbie.ActivityExperience;
import com.obvofen.smartcabbie.R;
import com.obvofen.smartcabbie.SmartCabbie;
import com.obvofen.smartcabbie.dialog.ExperienceUpdateDialog;
import com.obvofen.smartcabbie.feedholder.FeedListExperience;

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
 * The constructor's context must be a FragmentActivity, since dialogUpdateExperience and a
 * successful delete cast it to one.
 */
public class AdapterExperience extends RecyclerView.Adapter<FeedHolderExperience> {

    /**
     * Rows come from this list by position; a null list gives a count of 0.
     */
    private List<FeedListExperience> feedListItem;
    Context mcontext;
    private AlertDialog alert;
    /**
     * The id of the row to delete as text; it is set in the YES handler right before execute,
     * because onPreExecute reads it at once.
     */
    String idExp;
    /**
     * Replaced by a new fragment instance on every Update press.
     */
    ExperienceUpdateDialog experienceUpdateDialog;

    public AdapterExperience(Context context, List<FeedListExperience> feedListItem) {
        this.feedListItem = feedListItem;
        mcontext = context;
    }

    @Override
    public FeedHolderExperience onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_experience, null);
        return new FeedHolderExperience(v);

    }

    @Override
    public void onBindViewHolder(FeedHolderExperience holder, int i) {
        final FeedListExperience feedItem = feedListItem.get(i);


        holder.exp_com_name.setText(Html.fromHtml(feedItem.getCName()));
        // The date line joins the from and to dates around a dash, so from "2015" and to "2018"
        // show "2015 - 2018"; Html.fromHtml renders any markup in the values.
        holder.exp_date.setText(Html.fromHtml(feedItem.getFromDate() + " - " + feedItem.getToDate()));
        holder.exp_year.setText(Html.fromHtml("Exp.: " + feedItem.getTotalYear()));
        holder.exp_desig.setText(Html.fromHtml("Work as:" + feedItem.getDesignation()));

        holder.exp_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All nine values are passed unchanged, with no "-" substitution for empty
                // strings; toDate comes before fromDate to match the parameter order of
                // dialogStart.
                dialogStart(feedItem.getId(), feedItem.getCName(), feedItem.getDesignation(), feedItem.getToDate(), feedItem.getFromDate(), feedItem.getLocation(), feedItem.getTotalYear(), feedItem.getContactName(), feedItem.getContactNumber());
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type keeps a holder for one position only.
        return position;
    }

    @Override
    public int getItemCount() {
        return (null != feedListItem ? feedListItem.size() : 0);
    }

    /**
     * Each call replaces the alert field, so Cancel, Update and the dismiss in
     * dialogUpdateExperience always close the most recently shown dialog.
     */
    public void dialogStart(final int id, final String cName, final String desig, final String toDate, final String fromDate, final String location, final String tYear, final String conName, final String conNumber) {

        // The layout must hold buttons with the ids delete, update and cancel; each handler
        // reaches this row's values through the final parameters.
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

                // The slot order is
                // id,cName,desig,toDate,fromDate,tYear,conName,conNumber,location, which puts
                // location last and differs from the parameter order. Slots are separated by
                // U+001F, not a comma, so a comma inside a value stays in its slot.
                SmartCabbie.PROFILE_DATA = id + "\u001F" + cName + "\u001F" + desig + "\u001F" + toDate + "\u001F" + fromDate + "\u001F" + tYear + "\u001F" + conName + "\u001F" + conNumber + "\u001F" + location;
                // PROFILE_DATA is filled before the fragment is added, so it holds this row when
                // the fragment appears.
                dialogUpdateExperience();

            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option dialog closes first, and the confirmation dialog replaces it.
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

                                // The id is converted to text, so 8 becomes "8"; execute calls
                                // onPreExecute on this thread, which reads idExp.
                                idExp = id + "";
                                new API_DELETE_EXPERIENCE().execute(SmartCabbie.DELETE_EXPERIENCE_LIST);
                            }
                        });
                builder.create();
                builder.show();
            }
        });

        alertDialogBuilder.setView(promptView);
        // Back and outside taps do not close this dialog; only its buttons do.
        alertDialogBuilder.setCancelable(false);
        alert = alertDialogBuilder.create();
        alert.show();
    }

    public void dialogUpdateExperience() {
        // The fragment is added over android.R.id.content and pushed on the back stack so Back
        // removes it; the option dialog closes after the commit is queued.
        FragmentManager fragmentManager = ((FragmentActivity) mcontext).getSupportFragmentManager();
        experienceUpdateDialog = new ExperienceUpdateDialog();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction
                .setCustomAnimations(R.anim.slide_up, R.anim.slide_bottom);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(android.R.id.content, experienceUpdateDialog)
                .addToBackStack(null).commit();
        alert.dismiss();
    }



    /*API_DELETE*/


    protected class API_DELETE_EXPERIENCE extends AsyncTask<String, Void, String> {

        /**
         * Created together with the task and shown until the reply arrives.
         */
        protected ProgressDialog Dialog = new ProgressDialog(mcontext);
        String requestBody;

        protected void onPreExecute() {
            // NOTE: You can call UI Element here.
            Dialog.setMessage("Please wait.....");
            Dialog.setCancelable(false);
            Dialog.show();


            // The customer id is read from the UserID preference, "" if none is saved.
            SharedPreferences settings = mcontext.getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, Context.MODE_PRIVATE);
            String driverID = settings.getString("UserID", "");

            Map<String, String> dataToSend = new HashMap<>();

            dataToSend.put("customerid", driverID);
            dataToSend.put("experienceid", idExp);

            // The map is emptied by buildPostParameters; the request uses only the returned
            // string, whose key order follows HashMap iteration.
            requestBody = buildPostParameters(dataToSend);
            Log.d("Obvofen", "responce....." + requestBody);
        }


        @Override
        protected String doInBackground(String... Url) {

            String obvofenResponse = null;

            HttpURLConnection urlConnection = null;
            try {
                // Url[0] is the endpoint passed to execute. An IOException anywhere in the request
                // is printed and the task returns null.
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
                    // A missing msg key or a non-JSON body throws JSONException, which is only
                    // printed; the progress dialog is already closed and no toast appears.
                    String outPut = jsonObjectResponse.getString("msg");
                    Log.d("obvofen", "obvofen in postExecute response : " + outPut);
                    // Success is only the exact string "1"; "0" or any other value shows Try
                    // again.
                    if (outPut.equals("1")) {
                        Toast.makeText(mcontext, "Deleted successfully ", Toast.LENGTH_LONG).show();
                        Intent i = new Intent(mcontext, ActivityExperience.class);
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
     * String, JSONObject and JSONArray pass through toString. A Map must be a HashMap because of
     * the cast, and it is encoded as a query: customerid=x and experienceid=3 give
     * customerid=x&experienceid=3, or the reverse order. Anything else, null included, returns
     * null.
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
                    // Removing each entry after appending leaves the passed map empty.
                    entries.remove();
                }
                output = builder.build().getEncodedQuery();
            }
        }
        return output;
    }


    /**
     * Reads the whole stream with the default charset and adds "\n" after every line, so the text
     * ends with a newline. On a read error it returns what was read so far, and the stream is
     * closed in every case.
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
     * For any method but GET, output is enabled and requestBody is sent as UTF-8; closing the
     * writer flushes it before the connection is handed back for reading.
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
