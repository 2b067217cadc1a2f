/*
 * Edits one work-experience record: it parses the stored profile string into fields, pre-fills the
 * form, and lets month/year pickers fill the from and to dates. On submit it checks the required
 * fields, then starts API_UPDATE_EXPERIENCE. That task reads the form on the UI thread, posts it
 * as URL-encoded form data on a worker thread, and reports the server's JSON reply back on the UI
 * thread. buildPostParameters, makeRequest and convertStreamToString are the helpers that encode
 * the body, send it and read the reply.
 */
package com.obvofen.smartcabbie.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obvofen.smartcabbie.ActivityExperience;
import com.obvofen.smartcabbie.R;
import com.obvofen.smartcabbie.SmartCabbie;
import com.obvofen.smartcabbie.helper.EditTextLocker;
import com.obvofen.smartcabbie.helper.MonthYearPicker;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceUpdateDialog extends DialogFragment {

    private Toolbar _toolbar;
    private MonthYearPicker fromPicker, toPicker;
    private EditText exp_edit_name, exp_edit_from, exp_edit_to, exp_edit_year, exp_edit_month, exp_edit_desig;
    private EditText exp_edit_location, exp_edit_cont_name, exp_edit_cont_number;
    private Button submit;
    /**
     * Values parsed from PROFILE_DATA in onCreateView. id is never shown or edited and is sent
     * back as "experienceid" to name the record being updated. txtYear and txtMonth are hidden by
     * same-named locals inside the task.
     */
    String id, toDate, fromDate, tYear, desig, cName;
    String txtMonth;
    String txtYear;
    String conName, conNumber, location;


    /**
     * The framework re-creates fragments through a public no-argument constructor, so this must
     * stay even though it is empty.
     */
    public ExperienceUpdateDialog() { }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_add_experience, container, false);

        _toolbar = v.findViewById(R.id.toolbar);
        // Making the layout's toolbar the activity's action bar lets the cancel menu from
        // onCreateOptionsMenu appear on it, because setHasOptionsMenu(true) is also set.
        _toolbar.setTitle("Experience");
        ((AppCompatActivity) getActivity()).setSupportActionBar(_toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar();
        setHasOptionsMenu(true);

        // PROFILE_DATA must hold nine fields separated by the control character U+001F, which
        // typed text does not hold, so a comma inside a field stays in it. The order is: id,
        // company, designation, to date, from date, total experience, contact name, contact
        // number, location; empty ones at the end are kept.
        String[] separated = SmartCabbie.PROFILE_DATA.split("\u001F", -1);
        id = separated[0];
        cName = separated[1];
        desig = separated[2];
        toDate = separated[3];
        fromDate = separated[4];
        tYear = separated[5];
        conName = separated[6];
        conNumber = separated[7];
        location = separated[8];
        // tYear must contain "Y " or index 1 is out of range. For example, "3Y 5M" splits into "3"
        // and "5M", so txtYear is "3" and txtMonth is "5M".
        String[] yearAndMonth = tYear.split("Y ");
        txtYear = yearAndMonth[0];
        txtMonth = yearAndMonth[1];

        fromPicker = new MonthYearPicker(getActivity());
        toPicker = new MonthYearPicker(getActivity());

        exp_edit_name = v.findViewById(R.id.exp_edit_name);
        exp_edit_from = v.findViewById(R.id.exp_edit_from);
        exp_edit_to = v.findViewById(R.id.exp_edit_to);
        exp_edit_year = v.findViewById(R.id.exp_edit_year);
        exp_edit_month = v.findViewById(R.id.exp_edit_month);
        exp_edit_desig = v.findViewById(R.id.exp_edit_desig);
        exp_edit_location = v.findViewById(R.id.exp_edit_location);
        exp_edit_cont_name = v.findViewById(R.id.exp_edit_cont_name);
        exp_edit_cont_number = v.findViewById(R.id.exp_edit_cont_number);


        // Stored text is passed through Html.fromHtml, so markup or entities in it are shown
        // decoded, and the decoded form is what a later submit sends back.
        exp_edit_name.setText(Html.fromHtml(cName));
        exp_edit_from.setText(Html.fromHtml(fromDate));
        exp_edit_to.setText(Html.fromHtml(toDate));
        exp_edit_year.setText(Html.fromHtml(txtYear));
        // Strip the "M" suffix so two-digit month counts are kept whole
        exp_edit_month.setText(Html.fromHtml(txtMonth.toUpperCase().replace("M", "")));
        exp_edit_desig.setText(Html.fromHtml(desig));
        exp_edit_location.setText(Html.fromHtml(location));
        exp_edit_cont_name.setText(Html.fromHtml(conName));
        exp_edit_cont_number.setText(Html.fromHtml(conNumber));

        EditTextLocker yearLocker = new EditTextLocker(exp_edit_year);
        yearLocker.limitCharacters(2);
        EditTextLocker monthLocker = new EditTextLocker(exp_edit_month);
        monthLocker.limitCharacters(2);

        // Returning false leaves the touch unconsumed, so the EditText still handles it normally.
        // The picker is shown on each touch event, not just once per tap.
        exp_edit_from.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                fromPicker.show();
                return false;
            }
        });

        exp_edit_to.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                toPicker.show();
                return false;
            }
        });


        // When the picker's positive button is pressed, the field gets "MonthName/Year" and the
        // cursor moves to its end. No listener is passed as the second argument.
        fromPicker.build(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                exp_edit_from.setText(fromPicker.getSelectedMonthName() + "/" + fromPicker.getSelectedYear());
                exp_edit_from.setSelection(exp_edit_from.getText().length());

            }
        }, null);


        toPicker.build(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                exp_edit_to.setText(toPicker.getSelectedMonthName() + "/" + toPicker.getSelectedYear());
                exp_edit_to.setSelection(exp_edit_to.getText().length());

            }
        }, null);


        submit = v.findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order, and only the first empty required field gets an error and
                // focus. Year, month, location and contact fields may be blank.
                if (exp_edit_name.getText().toString().trim().equals("")) {
                    exp_edit_name.setError("Please enter company name");
                    exp_edit_name.requestFocus();
                } else if (exp_edit_from.getText().toString().trim().equals("")) {
                    exp_edit_from.setError("Please enter from");
                    exp_edit_from.requestFocus();
                } else if (exp_edit_to.getText().toString().trim().equals("")) {
                    exp_edit_to.setError("Please enter to");
                    exp_edit_to.requestFocus();
                } else if (exp_edit_desig.getText().toString().trim().equals("")) {
                    exp_edit_desig.setError("Please enter designation");
                    exp_edit_desig.requestFocus();
                } else {
                    // A new task instance is made for each submit, because an AsyncTask can run
                    // only once.
                    new API_UPDATE_EXPERIENCE().execute(SmartCabbie.UPDATE_EXPERIENCE_LIST);
                }
            }
        });
        return v;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog's own title bar is removed, leaving the layout's toolbar as the only header.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // No title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cancel, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the cancel item is handled here, by closing the dialog. Every other item falls
        // through to the superclass.
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.cancel:
                this.dismiss();
                handled = true;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return handled;
    }


    /**
     * Strings and JSON values are sent as their toString text. A Map must really be a HashMap for
     * the cast to hold, and each key and value must be non-null. Any other type gives null.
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
                    // Uri.Builder percent-encodes each key and value. The pairs follow HashMap
                    // order, not insertion order, so the query comes out like
                    // "company=A%20B&location=X" in no fixed order.
                    builder.appendQueryParameter(entry.getKey().toString(), entry.getValue().toString());
                    // Removing each entry as it is read leaves the caller's map empty afterwards.
                    entries.remove();
                }
                output = builder.build().getEncodedQuery();
            }
        }
        return output;
    }


    /**
     * Each line read gets a '\n' appended, so the result ends with a newline. If reading fails
     * partway, the text read so far is returned, and the stream is closed in every case.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');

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
     * Opens the connection, writes requestBody as UTF-8 and returns the connection so the caller
     * can read the reply. accessToken and mimeType are accepted but not used here.
     */
    public URLConnection makeRequest(String method, String apiAddress, String accessToken,
                                     String mimeType, String requestBody)
            throws IOException {
        URL url = new URL(apiAddress);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoInput(true);

        if (!method.equals("GET")) {
            urlConnection.setDoOutput(true);
        }

        urlConnection.setRequestMethod(method);

        // The writer is flushed and closed before connect() so the whole body goes out before the
        // caller asks for the response.
        OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
        writer.write(requestBody);
        writer.flush();
        writer.close();
        outputStream.close();
        urlConnection.connect();

        return urlConnection;
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread, so only they touch the views and the
     * dialog. doInBackground runs on a worker thread and uses only requestBody and the URL.
     */
    protected class API_UPDATE_EXPERIENCE extends AsyncTask<String, Void, String> {

        /**
         * The progress dialog is tied to the activity present when the task is created, that is,
         * when submit is clicked.
         */
        protected ProgressDialog Dialog = new ProgressDialog(getActivity());
        String requestBody;

        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Please wait.....");
            Dialog.setCancelable(false);
            Dialog.show();

            String txtYear;
            // A blank year or month is sent as "0". For example, year "2" with month left blank
            // gives "2Y 0M", the same format onCreateView splits on "Y ".
            if (exp_edit_year.getText().toString().trim().equals("")) {
                txtYear = "0";
            } else {
                txtYear = exp_edit_year.getText().toString().trim();
            }

            String txtMonth;
            if (exp_edit_month.getText().toString().trim().equals("")) {
                txtMonth = "0";
            } else {
                txtMonth = exp_edit_month.getText().toString().trim();
            }

            // Request parameters
            Map<String, String> stringMap = new HashMap<String, String>();
            stringMap.put("experienceid", id);
            stringMap.put("company", exp_edit_name.getText().toString().trim());
            stringMap.put("designation", exp_edit_desig.getText().toString().trim());
            stringMap.put("fromdate", exp_edit_from.getText().toString().trim());
            stringMap.put("todate", exp_edit_to.getText().toString().trim());
            stringMap.put("location", exp_edit_location.getText().toString().trim());
            stringMap.put("totalyear", txtYear + "Y " + txtMonth + "M");
            stringMap.put("contactname", exp_edit_cont_name.getText().toString().trim());
            stringMap.put("contactnumber", exp_edit_cont_number.getText().toString().trim());

            // The body is built here on the UI thread, so doInBackground never reads the
            // EditTexts.
            requestBody = buildPostParameters(stringMap);

            Log.d("Obvofen", "responce....." + requestBody);

        }

        @Override
        protected String doInBackground(String... urls) {
            String obvofenResponse = null;
            HttpURLConnection urlConnection = null;

            try {
                // urls[0] is the URL passed to execute(). The body is sent as a POST.
                urlConnection = (HttpURLConnection) makeRequest("POST", urls[0], null,
                        "application/x-www-form-urlencoded", requestBody);
                urlConnection.getContent();

                // HttpURLConnection.getInputStream throws IOException for error status codes. That
                // case, like any network failure, leaves obvofenResponse null.
                InputStream response = urlConnection.getInputStream();

                obvofenResponse = convertStreamToString(response);

                Log.d("Obvofen", "responce....." + obvofenResponse);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    // The connection is dropped whether or not the request succeeded.
                    urlConnection.disconnect();
                }
            }

            return obvofenResponse;
        }

        @Override
        protected void onPostExecute(String response) {
            // A reply that arrives after the fragment has left its activity is dropped.
            if (getActivity() == null) return;
            // The dialog is dismissed before the reply is examined, so it also closes on failure.
            Dialog.dismiss();
            final String TAG = "obvofen";
            Log.d(TAG, "obvofen in postExecute response : " + response);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String output = jsonObject.getString("msg");
                    Log.d(TAG, "obvofen in postExecute response : " + output);
                    // Only a "msg" of exactly "Inserted" counts as success. Other messages are
                    // ignored. A missing "msg" key or non-JSON text throws JSONException, which is
                    // caught here and, like a null response, shows "Try again".
                    if (output.equals("Inserted")) {
                        Toast.makeText(getActivity(), "Updated successfully ", Toast.LENGTH_LONG).show();
                        // On success ActivityExperience is started from this fragment's activity
                        // so the updated list can be shown.
                        Intent intent = new Intent(getActivity(), ActivityExperience.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Try again", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "Try again", Toast.LENGTH_LONG).show();
            }
        }
    }


}
