/*
 * Shows one job's details fetched from the server and lets the user apply for it or share a short
 * summary. onCreate binds the views and chooses between the apply button and the status remark
 * using the shared SmartCabbie.LESSON_ACTIVITY flag. It then starts API_GET_JOBS_DETAILS, whose
 * result fills the text views, web views, logo and shareString. The apply button asks for
 * confirmation before running API_JOB_APPLY. Both tasks build a form-encoded body with
 * buildPostParameters, send it through makeRequest and read the reply with convertStreamToString.
 */
package com.obvofen.smartcabbie;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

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

public class ActivityJobsDetails extends AppCompatActivity {

    @BindView(R.id.comIcon)
    ImageView _comIcon;
    @BindView(R.id.toolbar)
    Toolbar _toolbar;
    @BindView(R.id.txtTitle)
    TextView _txtTitle;
    @BindView(R.id.txtCompName)
    TextView _txtCompName;
    @BindView(R.id.txtExp)
    TextView _txtExp;
    @BindView(R.id.txtLocation)
    TextView _txtLocation;
    @BindView(R.id.keyskill)
    TextView _keyskill;
    @BindView(R.id.detailsWebView)
    WebView _detailsWebView;
    @BindView(R.id.compWebView)
    WebView _compWebView;
    @BindView(R.id.apply)
    Button _apply;

    /**
     * Shown only when the screen is opened in "profile" mode; filled from SmartCabbie.JOB_STATUS
     * once the details arrive.
     */
    @BindView(R.id.statusRemark)
    TextView _statusRemark;
    @BindView(R.id.txtStatusRemark)
    TextView _txtStatusRemark;
    @BindView(R.id.jobType)
    TextView _txtJobType;

    @BindView(R.id.job_category)
    TextView _job_category;

    /**
     * Text sent by the share action; it stays empty until a details request succeeds, so sharing
     * earlier sends an empty text.
     */
    private String shareString="";


    private AlertDialog alert;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The window flags and requestWindowFeature must come before setContentView, because the
        // platform rejects feature requests once content has been set.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jobs_details);

        // Binding must follow setContentView since the views are looked up in the inflated layout;
        // any field read before this is null.
        ButterKnife.bind(this);

        // In "profile" mode the apply button is hidden and the status remark shown instead; any
        // other value shows the button and leaves the remark as the layout defines it.
        if(SmartCabbie.LESSON_ACTIVITY.equals("profile")) {
            _apply.setVisibility(View.GONE);
            _statusRemark.setVisibility(View.VISIBLE);
            _txtStatusRemark.setVisibility(View.VISIBLE);
        }else{
            _apply.setVisibility(View.VISIBLE);
        }

        _txtLocation.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_place), null, null, null);
        _txtExp.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_exp), null, null, null);

        setSupportActionBar(_toolbar);
        getSupportActionBar().setTitle("Job Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The endpoint comes from SmartCabbie.GET_JOBS_DETAILS, while the job id is read from
        // SmartCabbie.JOB_ID inside the task's onPreExecute.
        new API_GET_JOBS_DETAILS().execute(SmartCabbie.GET_JOBS_DETAILS);

        _apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityJobsDetails.this);
                builder.setTitle("Alert").setMessage("Are you sure, you want to apply this job.").setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Only YES sends the application; NO just closes the dialog.
                                new API_JOB_APPLY().execute(SmartCabbie.SET_JOBS);
                            }
                        });


                builder.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_notifications);
        MenuItem itemCart = menu.findItem(R.id.action_cart);
        // Hide the notification and cart items on this screen
        item.setVisible(false);
        itemCart.setVisible(false);
        return true;
    }

    /**
     * Home runs the same navigation as the back key and share opens the send intent; both return
     * true, and every other id is left to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }else if(id == R.id.action_share){
            shareText();
        }else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Rather than returning to the previous screen, this starts a fresh activity and finishes this
     * one. That is ActivityJobs in "profile" mode, otherwise MainActivity with PAGE_NO set to 3
     * beforehand so it opens that page. The shared flags are cleared so a later opening of this
     * screen does not inherit them.
     */
    @Override
    public void onBackPressed() {
        Intent intent;
        if(SmartCabbie.LESSON_ACTIVITY.equals("profile")) {
            intent = new Intent(this, ActivityJobs.class);
        }else {
            intent = new Intent(this, MainActivity.class);
            SmartCabbie.PAGE_NO = 3;
        }
        SmartCabbie.LESSON_ACTIVITY = "";
        SmartCabbie.JOB_STATUS = "";
        startActivity(intent);
        this.finish();
        // Called after finish so the exit uses the push-left animation instead of the default one.
        overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }



    /**
     * Sends shareString as plain text with ACTION_SEND and no chooser wrapper, so the system
     * resolves which app receives it.
     */
    private void shareText(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
        startActivity(sendIntent);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground on a worker. The
     * dialog cannot be cancelled, and it is dismissed in onPostExecute even when the request
     * failed, unless the screen has been destroyed by then.
     */
    protected class API_GET_JOBS_DETAILS extends AsyncTask<String, Void, String> {
        protected ProgressDialog Dialog = new ProgressDialog(ActivityJobsDetails.this);
        String requestBody;
        @Override
        protected void onPreExecute() {

            Dialog.setMessage("Please wait.....");
            Dialog.setCancelable(false);
            Dialog.show();

            // The body carries only the job id; for example, an id of 42 gives "jobid=42".
            Map<String, String> postDataParams = new HashMap<>();

            postDataParams.put("jobid", SmartCabbie.JOB_ID);
            // Built on the UI thread so doInBackground only has to read requestBody.
            requestBody = buildPostParameters(postDataParams);

            Log.d("Acme", "responce....." + requestBody);

        }

        @Override
        protected String doInBackground(String... url) {

            String obvofenResponse = null;
            HttpURLConnection urlConnection = null;
            try {

                // No access token is passed, and the form body is written by makeRequest before
                // the connection is used here.
                urlConnection = (HttpURLConnection) makeRequest("POST",
                        url[0],
                        null,
                        "application/x-www-form-urlencoded",
                        requestBody
                );

                Object content = urlConnection.getContent();

                // For an HTTP error status this throws IOException, which is caught below, so the
                // task returns null.
                InputStream response = urlConnection.getInputStream();
                obvofenResponse = convertStreamToString(response);

                Log.d("Acme", "responce....." + obvofenResponse);


            } catch (IOException e) {
                // Any I/O failure leaves the response null, and onPostExecute then shows "Try
                // again".
                e.printStackTrace();

            } finally {
                // Disconnect runs only after the body has been read completely into a string.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return obvofenResponse;
        }

        @Override
        protected void onPostExecute(String response) {
            // Once the activity is destroyed its views and dialog are no longer usable, so the
            // result is dropped.
            if (isDestroyed()) return;
            Dialog.dismiss();

            Log.d("Acme", "acme in postExecute response :" + response);

            String outPutTitle;
            String outPutCompName;
            String outPutCompIcon;
            String outPutExp;
            String outPutLocation;
            String outPutDetails;
            String outPutCompDetails;
            String outPutKeySkills;
            String outPutKeyJobType;
            String outPutJobCategory;

            if (response != null) {
                try {
                    // The reply must be a JSON array, and only its first object is used. An empty
                    // array or any missing key throws JSONException, which ends in the "Try again"
                    // toast with the views left as they were.
                    JSONArray rows = new JSONArray(response);
                    JSONObject responseObject = rows.getJSONObject(0);
                    outPutTitle = responseObject.getString("title");
                    outPutCompName = responseObject.getString("name");
                    outPutCompIcon = responseObject.getString("companylogo");
                    outPutExp = responseObject.getString("experiencerequired");
                    outPutLocation = responseObject.getString("location");
                    outPutDetails = responseObject.getString("detail");
                    outPutCompDetails = responseObject.getString("companydetail");
                    outPutKeySkills = responseObject.getString("skill");
                    outPutKeyJobType = responseObject.getString("jobtype");
                    outPutJobCategory = responseObject.getString("jobcategory");


                    // Short fields go through Html.fromHtml so markup in server values shows as
                    // styled text; the two long descriptions go to web views instead.
                    _txtTitle.setText(Html.fromHtml(outPutTitle));
                    _txtCompName.setText(Html.fromHtml(outPutCompName));
                    _txtExp.setText(Html.fromHtml(outPutExp));
                    _txtLocation.setText(Html.fromHtml(outPutLocation));
                    _keyskill.setText(Html.fromHtml(outPutKeySkills));
                    // With a null base URL, the HTML is rendered as UTF-8 and relative links have
                    // no base to resolve against.
                    _detailsWebView.loadDataWithBaseURL(null, outPutDetails, "text/html", "utf-8", null);
                    _compWebView.loadDataWithBaseURL(null, outPutCompDetails, "text/html", "utf-8", null);
                    _txtJobType.setText(Html.fromHtml(outPutKeyJobType));
                    _job_category.setText(Html.fromHtml(outPutJobCategory));

                    // The status remark comes from the shared JOB_STATUS value, not from this
                    // reply.
                    _statusRemark.setText(Html.fromHtml(SmartCabbie.JOB_STATUS));

                    // The logo address is COMMON_IMAGE_PATH followed by the returned file name.
                    // The image is passed through CircleTransform, and ic_comp shows while loading
                    // and if loading fails.
                    Glide.with(ActivityJobsDetails.this)
                            .load(SmartCabbie.COMMON_IMAGE_PATH + outPutCompIcon)
                            .thumbnail(0.5f)
                            .bitmapTransform(new CircleTransform(ActivityJobsDetails.this))
                            .error(R.drawable.ic_comp)
                            .placeholder(R.drawable.ic_comp)
                            .into(_comIcon);

                    // Built only after a successful parse, from the raw title and location
                    // strings, so any HTML in them is sent as-is.
                    shareString = "Hi! A leading company is looking for " + outPutTitle + " at " + outPutLocation + ". " +
                            "I thought you might be interested. For Job details, Click on this link https://app.example/download to " +
                            "download the Sample Learning App.";

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ActivityJobsDetails.this, "Try again", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(ActivityJobsDetails.this, "Try again", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Posts the stored user id with the current job id and treats a reply whose msg is "Inserted"
     * as success.
     */
    protected class API_JOB_APPLY extends AsyncTask<String, Void, String> {
        protected ProgressDialog Dialog = new ProgressDialog(ActivityJobsDetails.this);
        String requestBody;
        @Override
        protected void onPreExecute() {

            Dialog.setMessage("Please wait.....");
            Dialog.setCancelable(false);
            Dialog.show();

            SharedPreferences myPrefs = getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, MODE_PRIVATE);

            // If no UserID is stored, an empty string is sent as customerid.
            String userID = myPrefs.getString("UserID", "");


            Map<String, String> postDataParams = new HashMap<>();

            // Both pairs are joined with "&" in the HashMap's iteration order, so the order of
            // customerid and jobid in the body is not fixed.
            postDataParams.put("customerid", userID);
            postDataParams.put("jobid", SmartCabbie.JOB_ID);

            requestBody = buildPostParameters(postDataParams);

            Log.d("Acme", "responce....." + requestBody);

        }

        @Override
        protected String doInBackground(String... url) {


            String obvofenResponse = null;
            HttpURLConnection urlConnection = null;
            try {

                urlConnection = (HttpURLConnection) makeRequest("POST",
                        url[0],
                        null,
                        "application/x-www-form-urlencoded",
                        requestBody
                );

                Object content = urlConnection.getContent();

                InputStream response = urlConnection.getInputStream();
                obvofenResponse = convertStreamToString(response);

                Log.d("Acme", "responce....." + obvofenResponse);


            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return obvofenResponse;
        }

        @Override
        protected void onPostExecute(String response) {
            if (isDestroyed()) return;
            Dialog.dismiss();

            Log.d("acme", "acme in postExecute response : " + response);
            String outPut;

            if (response != null) {
                try {
                    // Unlike the details reply, this one must be a single JSON object with a "msg"
                    // field.
                    JSONObject responseObject = new JSONObject(response);
                    outPut = responseObject.getString("msg");
                    Log.d("acme", "acme in postExecute response : " + outPut);
                    // Only the exact text "Inserted" counts as success; any other message shows
                    // "Try again".
                    if (outPut.equals("Inserted")) {
                        Toast.makeText(ActivityJobsDetails.this, "Job applied successfully", Toast.LENGTH_LONG).show();
                        // This blocks further taps only for this activity instance; a new instance
                        // shows an active button again.
                        _apply.setClickable(false);
                    } else {
                        Toast.makeText(ActivityJobsDetails.this, "Try again", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks "msg", only prints a stack trace
                    // and shows no toast.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ActivityJobsDetails.this, "Try again", Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Strings and JSON values are returned via toString unchanged. A Map becomes a URL-encoded
     * query such as "jobid=4%202" for the value "4 2". Any other type, or null, gives null.
     */
    public String buildPostParameters(Object content) {
        String parameters = null;

        if ((content instanceof String) ||
                (content instanceof JSONObject) ||
                (content instanceof JSONArray)) {
            parameters = content.toString();
            return parameters;
        }

        if (content instanceof Map) {
            Uri.Builder builder = new Uri.Builder();
            // A Map argument must in fact be a HashMap with string-convertible keys and values, or
            // this cast or toString fails.
            HashMap<String, String> hashMap = (HashMap<String, String>) content;
            if (hashMap != null) {
                Iterator entries = hashMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    builder.appendQueryParameter(entry.getKey().toString(), entry.getValue().toString());
                    // Each entry is removed as it is read, so the caller's map is empty afterwards
                    // and cannot be reused for another request.
                    entries.remove();
                }

                parameters = builder.build().getEncodedQuery();
            }
        }

        return parameters;
    }



    /**
     * Reads the stream line by line with the platform default charset and appends "\n" after each
     * line, so "[]" becomes "[]\n", which the JSON parsers accept. A read error returns whatever
     * was read so far, and the stream is closed in every case.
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
     * Opens the connection, enables output for any method other than "GET", writes the parameters
     * as a UTF-8 body and closes the writers before connecting. Callers cast the result back to
     * HttpURLConnection and must disconnect it themselves.
     */
    public URLConnection makeRequest(String httpMethod,
                                     String apiAddress,
                                     String accessToken,
                                     String contentType,
                                     String parameters) throws IOException {

        URL url = new URL(apiAddress);

        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoInput(true);
        // Only the exact string "GET" disables output; any other method, such as "POST", sends a
        // body.
        boolean doOutput = !httpMethod.equals("GET");
        urlConnection.setDoOutput(doOutput);
        urlConnection.setRequestMethod(httpMethod);

        // post the data
        OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
        // The parameters must not be null, because the writer cannot write a null string.
        writer.write(parameters);
        writer.flush();
        writer.close();
        outputStream.close();

        // finished with prep'ing the request, connect to the server
        urlConnection.connect();

        return urlConnection;
    }


}
