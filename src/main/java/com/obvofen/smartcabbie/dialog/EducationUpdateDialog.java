/*
 * Shows an editable form for one education record taken from SmartCabbie.PROFILE_DATA and posts
 * the changes to the server. onCreateView splits the stored record into fields, fills the inputs,
 * wires up the month/year picker and the qualification spinner, and checks the required fields
 * when UPDATE is pressed. A form that passes starts API_UPDATE_EDUCATION. That task builds a
 * form-encoded body from the inputs on the main thread, sends it by POST through makeRequest on a
 * worker thread, and reads the JSON reply back on the main thread. The fields id and quString
 * carry state from the form into that request.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.obvofen.smartcabbie.ActivityEducation;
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

public class EducationUpdateDialog extends DialogFragment {

    private Toolbar _toolbar;
    private Button submit;
    private EditText edu_edit_name,edu_edit_year,edu_edit_percent,edu_edit_board,edu_edit_collage;
    private Spinner levelSpinner;
    /**
     * Index 0 is a placeholder. The spinner listener maps it to an empty qualification, and
     * getIndex falls back to it when a stored value matches nothing.
     */
    private String[]qualification={"Select Qualification","Schooling","Diploma", "Graduate", "Post Graduate"};
     private String quString="";
    /**
     * Values of the record being edited, split from PROFILE_DATA. The id is sent back unchanged as
     * educationid, and a "-" in qualify or collage means no value was stored.
     */
    String id,name,percent,pass,board,qualify,collage;
    private MonthYearPicker myp;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_edit_profile, container, false);

        _toolbar = v.findViewById(R.id.toolbar);
        _toolbar.setTitle("Education");
        ((AppCompatActivity)getActivity()).setSupportActionBar(_toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, so the cancel item would not appear on the toolbar set above.
        setHasOptionsMenu(true);
        // The record being edited comes as fields separated by U+001F, so commas stay in fields
        String[]separated=SmartCabbie.PROFILE_DATA.split("\u001F");
        // PROFILE_DATA must hold seven such fields in this order: id, name, percent, pass, board,
        // qualify, collage. String.split drops trailing empty fields, so a record ending in empty
        // values throws here.
        id=separated[0];
        name=separated[1];
        percent=separated[2];
        pass=separated[3];
        board=separated[4];
        qualify=separated[5];
        collage=separated[6];
        myp = new MonthYearPicker(getActivity());
        edu_edit_name = v.findViewById(R.id.edu_edit_name);
        edu_edit_year = v.findViewById(R.id.edu_edit_year);
        edu_edit_percent = v.findViewById(R.id.edu_edit_percent);
        edu_edit_board = v.findViewById(R.id.edu_edit_board);
        edu_edit_collage = v.findViewById(R.id.edu_edit_collage);
        levelSpinner = v.findViewById(R.id.levelSpinner);

        submit = v.findViewById(R.id.submit);
        submit.setText("UPDATE");

        ArrayAdapter<String>qualificationAdapter=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,qualification);
        qualificationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        levelSpinner.setAdapter(qualificationAdapter);
        levelSpinner.setOnItemSelectedListener(new QualificationSpinnerClass());
        // Touching the year field opens the picker. Returning false leaves the touch to the
        // field's normal handling, which includes the click listener set below.
        edu_edit_year.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                myp.show();

                return false;
            }

        });
        // Stored values are parsed as HTML, so an entity such as &amp; is shown as the character
        // it stands for.
        edu_edit_name.setText(Html.fromHtml(name));
        edu_edit_year.setText(Html.fromHtml(pass));
        edu_edit_percent.setText(Html.fromHtml(percent));
        edu_edit_board.setText(Html.fromHtml(board));
        // A "-" collage means none was stored, so the field stays empty and the schoolname sent
        // later is "".
        if(!collage.equals("-")) {
            edu_edit_collage.setText(Html.fromHtml(collage));
        }
        edu_edit_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myp.show();
            }
        });

        final EditTextLocker decimalEditTextLocker = new EditTextLocker(edu_edit_percent);
        decimalEditTextLocker.limitFractionDigitsinDecimal(2);


        // On confirm, the year field gets the month name and year joined by a slash, for example
        // Mar/2015, and the cursor moves to the end of that text.
        myp.build(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                edu_edit_year.setText(myp.getSelectedMonthName() + "/" + myp.getSelectedYear());
                edu_edit_year.setSelection(edu_edit_year.getText().length());
            }
        }, null);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first empty field, which gets the error
                // and the focus. College and qualification may be left empty.
                if (edu_edit_name.getText().toString().trim().equals("")) {

                    edu_edit_name.setError("Please enter education name");
                    edu_edit_name.requestFocus();
                } else if (edu_edit_percent.getText().toString().trim().equals("")) {
                    edu_edit_percent.setError("Please enter percentage");
                    edu_edit_percent.requestFocus();
                } else if (edu_edit_year.getText().toString().trim().equals("")) {
                    edu_edit_year.setError("Please enter passing year");
                    edu_edit_year.requestFocus();
                } else if (edu_edit_board.getText().toString().trim().equals("")) {
                    edu_edit_board.setError("Please enter university or board ");
                    edu_edit_board.requestFocus();
                } else  {

                    // The task reads the inputs when it starts, so edits made while the request
                    // runs are not sent.
                    new API_UPDATE_EDUCATION().execute(SmartCabbie.UPDATE_EDUCATION_LIST);

                }

            }
        });

            // Setting the selection is what reports the stored qualification to
            // QualificationSpinnerClass and so fills quString. With "-" the spinner stays at the
            // placeholder, and quString stays empty unless the user picks a value.
            if(!qualify.equals("-"))
            {

                    levelSpinner.setSelection(getIndex(levelSpinner,qualify ));

            }

        return v;
    }

    /**
     * Case-insensitive linear search over the spinner items. It returns the first match, or 0 (the
     * placeholder) when nothing matches. For example "graduate" gives 3, "Post Graduate" gives 4
     * and "PhD" gives 0.
     */
    private int getIndex(Spinner spinner, String myString)
    {
        int index = 0;

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index = i;
                break;
            }
        }
        return index;
    }
    /**
     * Strings and JSON values pass through via toString. A Map becomes a URL-encoded query string
     * in HashMap iteration order, such as education=B%20Sc&percentage=78.5. Each entry is removed
     * as it is read, so the given map is empty afterwards. Any other type, and null, gives null.
     */
    public String      buildPostParameters(Object content) {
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
                    entries.remove();
                }
                output = builder.build().getEncodedQuery();
            }
        }
        return output;
    }

    /**
     * Reads every line and adds a newline after each, so a body of ok comes back as "ok\n". An
     * IOException while reading is logged and the text read so far is returned. The stream is
     * closed in every case, and bytes are decoded with the platform default charset.
     */
    private String convertStreamToString(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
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
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Writes requestBody as UTF-8 to the request and returns the connection without reading the
     * status. The caller reads the reply from it and disconnects it.
     */
    public URLConnection makeRequest(String method, String apiAddress, String accessToken, String mimeType, String requestBody) throws IOException {
        URL url = new URL(apiAddress);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoInput(true);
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
    class QualificationSpinnerClass implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            levelSpinner.setSelection(position);
            // quString holds the selected text as shown, or "" when the placeholder "Select
            // Qualification" is chosen, and is sent in that form.
            quString = position == 0 ? "" : (String) levelSpinner.getSelectedItem();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }


    protected class API_UPDATE_EDUCATION extends AsyncTask<String,Void, String> {

        /**
         * Created along with the task, so the task must be built while the fragment is attached to
         * an activity. The same dialog is shown in onPreExecute and dismissed in onPostExecute.
         */
        protected ProgressDialog Dialog=new ProgressDialog(getActivity());
        String requestBody;
        @Override
        protected void onPreExecute() {

            Dialog.setMessage("Please wait.....");
            Dialog.setCancelable(false);
            Dialog.show();

            // Built here on the main thread because it reads the EditText views, which
            // doInBackground must not touch. The keys are the form field names the server
            // receives.
            Map<String,String> stringMap = new HashMap<>();
            stringMap.put("educationid", id);
            stringMap.put("education", edu_edit_name.getText().toString().trim());
            stringMap.put("passingyear", edu_edit_year.getText().toString().trim());
            stringMap.put("percentage", edu_edit_percent.getText().toString().trim());
            stringMap.put("university", edu_edit_board.getText().toString().trim());
            stringMap.put("schoolname", edu_edit_collage.getText().toString().trim());
            stringMap.put("educationtype", quString);


            requestBody = buildPostParameters(stringMap);

            Log.d("Obvofen","responce....."+requestBody);
        }
        @Override
        protected String doInBackground(String... urls) {
            // The response stays null on any IOException, and onPostExecute then shows "Try
            // again".
            String obvofenResponse = null;
            HttpURLConnection urlConnection = null;
            try {
                // HttpURLConnection's getInputStream throws IOException for error statuses such as
                // 404 or 500, so those also end with a null response.
                urlConnection = (HttpURLConnection) makeRequest("POST", urls[0], null, "application/x-www-form-urlencoded", requestBody);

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
            // A reply that arrives after the fragment has left its activity is dropped.
            if (getActivity() == null) return;
            Dialog.dismiss();
            Log.d("obvofen", "obvofen in postExecute response : " + response);
            try {
                if (response != null) {
                    JSONObject json = new JSONObject(response);
                    String outPut = json.getString("msg");

                    Log.d("obvofen", "obvofen in postExecute response : " +outPut);
                    // Only the message "Inserted" counts as success. Any other message is logged
                    // and ignored; a missing "msg" or non-JSON text shows "Try again".
                    if(outPut.equals("Inserted")){
                        Toast.makeText(getActivity(), "Updated successfully ", Toast.LENGTH_LONG).show();
                        // Starts ActivityEducation as a new activity on top of the current one.
                        Intent intent=new Intent(getActivity(),ActivityEducation.class);
                        startActivity(intent);

                    }

                } else {
                    Toast.makeText(getActivity(), "Try again", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Try again", Toast.LENGTH_LONG).show();
            }

        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The layout supplies its own toolbar titled Education, so the window's title bar is
        // removed. This must happen before content is added to the dialog, which the fragment does
        // after onCreateDialog returns.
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
        boolean ret = false;
        int id = item.getItemId();
        // The cancel item closes the dialog without sending anything. Other items go to the
        // default handling, whose result is returned.
        if (id == R.id.cancel) {
            dismiss();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

}
