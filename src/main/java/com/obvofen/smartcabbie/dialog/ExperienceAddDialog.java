/*
 * Collects one work-experience entry in a dialog fragment and posts it to the server as a
 * URL-encoded form. onCreateView binds the fields and wires the two month/year pickers, so that
 * choosing either end recomputes the years and months once both ends are set. It also checks
 * company name, from date and designation before starting API_ADD_EXPERIENCE. The task reads the
 * fields on the UI thread in onPreExecute and builds the body with buildPostParameters. It sends
 * the body through makeRequest, reads the reply with convertStreamToString in the background, and
 * reacts to the JSON "msg" in onPostExecute. The view fields are shared by the setup code and the
 * task, so the task can only run after onCreateView has bound them.
 */
package com.obvofen.smartcabbie.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceAddDialog extends DialogFragment{
    /**
     * The year and month fields are filled by calculateYearMonth but stay editable, and whatever
     * text they hold when the form is submitted is what gets sent.
     */
    private EditText exp_edit_name, exp_edit_from, exp_edit_to, exp_edit_year, exp_edit_month, exp_edit_desig, exp_edit_location,exp_edit_cont_name, exp_edit_cont_number;
    private Button submit;
    private Toolbar _toolbar;
    /**
     * One picker per end of the date range; each writes its choice into its own EditText.
     */
    private MonthYearPicker fromPicker,toPicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_add_experience, container, false);

        // The toolbar becomes the host activity's support action bar, and setHasOptionsMenu(true)
        // is what makes onCreateOptionsMenu run and add the cancel item.
        _toolbar = v.findViewById(R.id.toolbar);
        _toolbar.setTitle("Experience");
        ((AppCompatActivity) getActivity()).setSupportActionBar(_toolbar);

        ((AppCompatActivity) getActivity()).getSupportActionBar();
        setHasOptionsMenu(true);

        fromPicker = new MonthYearPicker(getActivity());
        toPicker = new MonthYearPicker(getActivity());

        //init all fields
        exp_edit_name = v.findViewById(R.id.exp_edit_name);
        exp_edit_from = v.findViewById(R.id.exp_edit_from);
        exp_edit_to = v.findViewById(R.id.exp_edit_to);
        exp_edit_year = v.findViewById(R.id.exp_edit_year);
        exp_edit_month = v.findViewById(R.id.exp_edit_month);
        exp_edit_desig = v.findViewById(R.id.exp_edit_desig);
        exp_edit_location = v.findViewById(R.id.exp_edit_location);
        exp_edit_cont_name = v.findViewById(R.id.exp_edit_cont_name);
        exp_edit_cont_number = v.findViewById(R.id.exp_edit_cont_number);

        // Each EditTextLocker is built on one duration field and given a limit of 2.
        EditTextLocker yearLocker = new EditTextLocker(exp_edit_year);
        yearLocker.limitCharacters(2);

        EditTextLocker monthLocker = new EditTextLocker(exp_edit_month);
        monthLocker.limitCharacters(2);
        // The listener returns false, so the touch is not consumed and the EditText still handles
        // it normally after the picker is shown.
        exp_edit_from.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                fromPicker.show();
                return false;
            }
        });
        exp_edit_to.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                toPicker.show();
                return false;
            }
        });

        fromPicker.build(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is month name, "/", year, which is the form calculateYearMonth expects
                // once "01/" is put in front.
                exp_edit_from.setText(fromPicker.getSelectedMonthName() + "/" + fromPicker.getSelectedYear());
                exp_edit_from.setSelection(exp_edit_from.getText().length());

                // The duration is recomputed only when the other end already has text; until then
                // the year and month fields keep their old values.
                if (! exp_edit_to.getText().toString().trim().equals("")){
                    String startDate="01/" +  exp_edit_from.getText().toString().trim();
                    String endDate= "01/"+ exp_edit_to.getText().toString().trim();
                    calculateYearMonth(startDate,endDate);
                }
            }}, null);

        toPicker.build(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                exp_edit_to.setText(toPicker.getSelectedMonthName() + "/" + toPicker.getSelectedYear());
                exp_edit_to.setSelection(exp_edit_to.getText().length());
                if (! exp_edit_from.getText().toString().trim().equals("")){
                    // The "01/" prefix supplies the day so the text matches the dd/MMMM/yyyy
                    // pattern in calculateYearMonth.
                    String startDate="01/" +  exp_edit_from.getText().toString().trim();
                    String endDate= "01/"+ exp_edit_to.getText().toString().trim();
                    calculateYearMonth(startDate,endDate);
                }
            }}, null);


        //init submit button
        submit = v.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Checks run in order and stop at the first empty field, which gets the error and
                // focus. To date, duration, location and contact fields are optional.
                if (exp_edit_name.getText().toString().trim().equals("")){
                    exp_edit_name.setError("Please enter company name");
                    exp_edit_name.requestFocus();
                } else if (exp_edit_from.getText().toString().trim().equals("")) {
                    exp_edit_from.setError("Please enter from");
                    exp_edit_from.requestFocus();
                } else if(exp_edit_desig.getText().toString().trim().equals(""))  {
                    exp_edit_desig.setError("Please enter designation");
                    exp_edit_desig.requestFocus();
                } else {
                    // The server address is passed in as the task's first argument and read as
                    // urls[0].
                    new API_ADD_EXPERIENCE().execute(SmartCabbie.ADD_EXPERIENCE_LIST);
                }
            }});

        return v;
    }

    /**
     * Parses both strings with the pattern dd/MMMM/yyyy and English month names, then takes the
     * difference in whole calendar months. For example, 01/November/2018 to 01/February/2020 gives
     * diffYear 2 and diffMonth 1 - 10 = -9. The borrow turns this into 1 year and 3 months. If
     * either string fails to parse, the stack trace is printed and both fields keep their previous
     * text.
     */
    private void calculateYearMonth(String startDate,String endDate){
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MMMM/yyyy", Locale.ENGLISH);

        try {
            Date dateStart =  sdf.parse(startDate);
            Date dateEnd = sdf.parse(endDate);
            Calendar startCalendar = new GregorianCalendar();
            startCalendar.setTime(dateStart);
            Calendar endCalendar = new GregorianCalendar();
            endCalendar.setTime(dateEnd);

            int diffYear = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
            int diffMonth = endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);
            // borrow a year when the end month comes before the start month
            if (diffMonth < 0) {
                diffYear--;
                diffMonth += 12;
            }
            // The values are plain digits, so passing them through Html.fromHtml leaves the text
            // unchanged.
            exp_edit_year.setText(Html.fromHtml(diffYear +""));
            exp_edit_month.setText(Html.fromHtml(diffMonth+""));
        } catch (ParseException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Removes the dialog's title bar; the toolbar from the layout shows "Experience" instead.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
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
        if (item.getItemId() == R.id.cancel) {
            dismiss();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* Build Post Parameters from a String, a JSON value or a Map*/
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
                    builder.appendQueryParameter(entry.getKey().toString(), entry
                            .getValue().toString());
                    entries.remove();
                }
                output = builder.build().getEncodedQuery();
            }
        }
        return output;

    }

    /**
     * Reads the stream line by line and adds "\n" after each line, so the result always ends with
     * a newline when anything was read. If reading fails, the text read so far is returned. The
     * stream is closed in finally on both paths.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader bReader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = bReader.readLine()) != null) {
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
     * Opens the connection, writes requestBody as UTF-8 into the request body, and closes the
     * writers before returning. The caller can therefore read the response straight from the
     * returned connection. The accessToken and mimeType arguments are never read here.
     */
    public URLConnection makeRequest(String method, String apiAddress, String accessToken, String mimeType, String requestBody) throws IOException {
        URL url = new URL(apiAddress);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoInput(true);

        // Writing a body needs doOutput to be true, so it is set for every method other than GET.
        urlConnection.setDoOutput(!method.equals("GET"));

        urlConnection.setRequestMethod(method);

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
     * Runs the POST: onPreExecute builds requestBody, doInBackground sends it, and onPostExecute
     * reads the reply. A new instance is needed for each submit.
     */
    protected class API_ADD_EXPERIENCE extends AsyncTask<String, Void, String> {
        /**
         * The progress dialog is created when the task object is built, so the fragment must be
         * attached to an activity at that point.
         */
        protected ProgressDialog Dialog = new ProgressDialog(getActivity());
        String requestBody;
        @Override
        protected void onPreExecute()	{
            Dialog.setMessage("Please wait.....");
            Dialog.setCancelable(false);
            Dialog.show();

            // The user id comes from the app's shared preferences and is "" if "UserID" was never
            // stored.
            String userID = getActivity().getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("UserID","");
            String edit_year,edit_month,edit_to;
            // Empty duration fields are sent as "0" and an empty to date as "Present". For
            // example, year "1" and month "3" give totalyear "1Y 3M", and both empty give "0Y 0M".
            if (exp_edit_year.getText().toString().trim().equals("")) {
                edit_year = "0";
            } else {
                edit_year = exp_edit_year.getText().toString().trim();
            }
            if (exp_edit_month.getText().toString().trim().equals("")) {
                edit_month = "0";
            } else {
                edit_month = exp_edit_month.getText().toString().trim();
            }
            if (exp_edit_to.getText().toString().trim().equals("")) {
                edit_to = "Present";
            } else {
                edit_to = exp_edit_to.getText().toString().trim();
            }

            Map<String, String> extraParams1 = new HashMap<>();
            extraParams1.put("customerid", userID);
            extraParams1.put("company",exp_edit_name.getText().toString().trim());
            extraParams1.put("designation",exp_edit_desig.getText().toString().trim());
            extraParams1.put("fromdate",exp_edit_from.getText().toString().trim());
            extraParams1.put("todate",edit_to);
            extraParams1.put("location",exp_edit_location.getText().toString().trim());
            extraParams1.put("totalyear",edit_year +"Y " + edit_month + "M");
            extraParams1.put("contactname",exp_edit_cont_name.getText().toString().trim());
            extraParams1.put("contactnumber",exp_edit_cont_number.getText().toString().trim());
            // The body is built here on the UI thread because it reads the views, and it is handed
            // to doInBackground through this field.
            requestBody = buildPostParameters(extraParams1);
            Log.d("Obvofen", "responce....." + requestBody);

        }
        @Override
        protected String doInBackground(String... urls) {
            HttpURLConnection urlConnection = null;
            String response = null;
            try {
                // A reply with an error status makes getInputStream throw IOException. The
                // response then stays null, and onPostExecute shows "Try again".
                urlConnection = (HttpURLConnection) makeRequest("POST", urls[0], null, "application/x-www-form-urlencoded", requestBody);
                urlConnection.getContent();
                InputStream responseStream = urlConnection.getInputStream();
                response = convertStreamToString(responseStream);
                Log.d("Obvofen", "responce....." + response);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The connection is released whether or not the request succeeded.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return response;

        }

        @Override
        protected void onPostExecute(String jsonResult) {
            // A reply that arrives after the fragment has left its activity is dropped.
            if (getActivity() == null) return;
            // The progress dialog is closed before the reply is handled, so it goes away on every
            // outcome.
            Dialog.dismiss();
            Log.d("obvofen", "obvofen in postExecute response : "+jsonResult);
            if (jsonResult != null){
                try {
                    JSONObject obj = new JSONObject(jsonResult);
                    // A reply that is not valid JSON also ends up in the JSONException branch
                    // below.
                    String outPut = obj.getString("msg");
                    Log.d("obvofen", "obvofen in postExecute response : "+outPut);
                    // Only a "msg" of "Inserted" gives feedback and opens ActivityExperience. Any
                    // other message is only logged, a missing "msg" (JSONException) or a null
                    // response shows "Try again", and this dialog is not dismissed here.
                    if(outPut.equals("Inserted")){
                        Toast.makeText(getActivity(),"Inserted successfully ",Toast.LENGTH_LONG).show();
                        Intent i = new Intent(getActivity(),ActivityExperience.class);
                        startActivity(i);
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
