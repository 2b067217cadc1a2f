/*
 * Runs the one-time-password step after sign-up. onCreate reads the mobile number, user id and
 * password from the launching Intent, shows the number and starts a 30-second countdown that keeps
 * the resend link disabled. Tapping the link restarts the countdown and posts customer id and
 * mobile through call_PHP_API. Submitting a code of six or more characters posts it with the
 * customer id through call_PHP_API_OTP_VERFICATION. Both tasks share buildPostParameters,
 * makeRequest and convertStreamToString, and a successful verification stores the returned profile
 * before moving on to ActivityAccessCode.
 */
package com.obvofen.smartcabbie;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMobileVerification extends AppCompatActivity {
    private TextView resend_timer;
    private TextView numberText;
    private EditText inputCode;
    private Button codeInputButton;
    /**
     * Copied from the Intent extras in onCreate; each is null when its extra was not supplied.
     */
    String mobile;
    String userid;
    String password;
    /**
     * Main app preferences; the verification task writes the returned profile here.
     */
    SharedPreferences sharedpreferences;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A window feature has to be requested before content is added, which is why this line
        // comes before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activit_mobile_verification);
        Intent intent=getIntent();
        mobile=intent.getStringExtra("mobile");
        userid=intent.getStringExtra("userid");
        password=intent.getStringExtra("password");
        sharedpreferences = getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, Context.MODE_PRIVATE);

        inputCode=findViewById(R.id.inputCode);
        codeInputButton=findViewById(R.id.codeInputButton);
        resend_timer=findViewById(R.id.resend_timer);
        numberText=findViewById(R.id.numberText);

        numberText.setText(mobile);
        resend_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is restarted first so the link is disabled again while the resend
                // request is in flight. The link only becomes clickable in onFinish, so taps
                // cannot stack timers.
                startTimer();
                new call_PHP_API().execute(SmartCabbie.RESEND_OTP);
            }
        });
        startTimer();
        codeInputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp=inputCode.getText().toString().trim();
                // Only the length is checked locally: "12345" gets the field error, while any six
                // or more characters after trimming, digits or not, go to the server.
                if(otp.length()<6){
                    inputCode.setError("Enter Valid OTP");

                }else{
                    new call_PHP_API_OTP_VERFICATION().execute(SmartCabbie.VERIFICATION);

                }
            }
        });
    }
    /**
     * Greys out and disables the resend link, then counts down 30 s in 1 s ticks, showing the
     * remaining seconds. onFinish makes the link clickable and blue again.
     */
    private void startTimer() {
        resend_timer.setClickable(false);
        resend_timer.setTextColor(ContextCompat.getColor(this, R.color.sendotp_grey));
        new CountDownTimer(30000, 1000) {
            // Last value written to the label, so the text is only rewritten when the rounded
            // second changes.
            int secondsLeft = 0;

            public void onTick(long ms) {
                // Rounding absorbs late ticks. A first tick at 29,980 ms shows 30, and one at
                // 28,995 ms shows 29 rather than 28.
                if (Math.round((float) ms / 1000.0f) != secondsLeft) {
                    secondsLeft = Math.round((float) ms / 1000.0f);
                    resend_timer.setText("Resend OTP ( " + secondsLeft + " )");
                }
            }

            public void onFinish() {
                resend_timer.setClickable(true);
                resend_timer.setText("Resend OTP");
                resend_timer.setTextColor(ContextCompat.getColor(ActivityMobileVerification.this, R.color.send_otp_blue));
            }
        }.start();
    }

    /** What is kept of the password: a random salt and its PBKDF2 hash, never the password itself. */
    private static String hashPassword(String password) {
        // A fresh 16-byte salt per call means the same password gives a different stored string
        // each time. Output is the 24-character Base64 salt, a colon, then the 44-character Base64
        // hash (256 bits = 32 bytes).
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        try {
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // The checked exception is rethrown unchecked. The caller in onPostExecute only
            // catches JSONException, so this would propagate out of it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Strings and JSON values pass through via toString. A Map must be a HashMap because of the
     * cast, and is turned into a form-encoded query. Entries appear in HashMap iteration order,
     * not insertion order, for example "mobile=98%2076&customerid=7". Any other type, including
     * null, returns null.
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
                    builder.appendQueryParameter(entry.getKey().toString(), entry.getValue()
                            .toString());
                    // Each entry is removed once appended, so the map passed in is empty
                    // afterwards.
                    entries.remove();
                }
                output = builder.build().getEncodedQuery();
            }
        }
        return output;
    }

    /**
     * Reads line by line and appends "\n" after each line, so a one-line body "{...}" comes back
     * as "{...}\n". Only a body with no lines at all yields "". A read error is logged and the
     * text read so far is returned; the stream is closed either way.
     */
    private String convertStreamToString(InputStream is) { // Converting response into string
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
     * Opens the connection, sets the method and writes requestBody as UTF-8 before connecting. The
     * caller reads the response from the returned connection, casts it back to HttpURLConnection
     * and disconnects it.
     */
    public URLConnection makeRequest(String method, String apiAddress, String accessToken, String mimeType, String requestBody) throws IOException {
        URL url = new URL(apiAddress);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        urlConnection.setDoInput(true);
        // Output must be enabled before getOutputStream is used to write the body.
        urlConnection.setDoOutput(!method.equals("GET"));
        urlConnection.setRequestMethod(method);

        // Write parameters to request
        OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
        writer.write(requestBody);
        writer.flush();
        // Closing the writer flushes the buffered body into the connection before the request
        // completes.
        writer.close();
        outputStream.close();
        urlConnection.connect();
        return urlConnection;
    }

    /**
     * Resend task: posts customer id and mobile to the URL given to execute and reports the
     * outcome in a toast.
     */
    private class call_PHP_API extends AsyncTask<String, Void, String> {
        /**
         * Not cancelable, so the screen is blocked until onPostExecute dismisses it.
         */
        private ProgressDialog Dialog = new ProgressDialog(ActivityMobileVerification.this);
        String data = "?";
        String requestBody;
        String gcmTokenId;

        @Override
        protected void onPreExecute() {
            //Start Progress Dialog (Message)
            Dialog.setMessage("Please wait..");
            Dialog.setCancelable(false);
            Dialog.show();
            SharedPreferences sharedpreferences = getSharedPreferences("tokenGCM", Context.MODE_PRIVATE);
            gcmTokenId = sharedpreferences.getString("InfoGCMTokenId", "");
            // The form body is built on the UI thread here, before doInBackground sends it.
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("customerid", userid);
            stringMap.put("mobile", mobile);
            requestBody = buildPostParameters(stringMap);
            Log.d("obvofen", "obvofen in postExecute response : " + requestBody);
        }

        @Override
        protected String doInBackground(String... urls) {
            String obvofenRes = null;
            HttpURLConnection urlConnection = null;
            try {
                // Send the form-encoded parameters
                urlConnection = (HttpURLConnection) makeRequest("POST", urls[0], null, "application/x-www-form-urlencoded", requestBody);

                // Forces the response to be fetched. An HTTP error status or network failure
                // throws, is logged below, and leaves the result null.
                urlConnection.getContent();

                // response
                InputStream response = urlConnection.getInputStream();
                obvofenRes = convertStreamToString(response);
                Log.d("obvofen", "obvofen1 --> " + obvofenRes);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    // Safe to disconnect here because convertStreamToString has already read and
                    // closed the body.
                    urlConnection.disconnect();
                }
            }
            return obvofenRes;
        }

        @Override
        protected void onPostExecute(String response) {
            // Dismissed first so every branch below, including null and unparseable responses,
            // clears the dialog.
            Dialog.dismiss();
            Log.d("Obvofen", "Obvofen in postExecute response : " + response);
            try {
                if (response != null) {
                    JSONObject jsonpObj = new JSONObject(response);
                    String msg = jsonpObj.getString("msg");
                    // Only a "msg" of exactly "Inserted" counts as sent. A missing "msg" key
                    // throws JSONException and ends in the same error toast.
                    if (msg.equals("Inserted")) {
                        Toast.makeText(ActivityMobileVerification.this, "OTP has been resend", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ActivityMobileVerification.this, "Server error try again", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(ActivityMobileVerification.this, "Server error try again", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(ActivityMobileVerification.this, "Server error try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Verification task: posts the entered code with the customer id. On success it saves the
     * returned profile and opens ActivityAccessCode.
     */
    private class call_PHP_API_OTP_VERFICATION extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog = new ProgressDialog(ActivityMobileVerification.this);
        String data = "?";
        String requestBody;
        String gcmTokenId;

        protected void onPreExecute() {
            //Start Progress Dialog (Message)
            Dialog.setMessage("Please wait..");
            Dialog.setCancelable(false);
            Dialog.show();
            SharedPreferences sharedpreferences = getSharedPreferences("tokenGCM", Context.MODE_PRIVATE);
            gcmTokenId = sharedpreferences.getString("InfoGCMTokenId", "");
            Map<String, String> stringMap = new HashMap<>();
            // The field is read again at execution time; the click handler has already checked
            // that it has at least six characters.
            stringMap.put("otp", inputCode.getText().toString().trim());
            stringMap.put("customerid", userid);
            requestBody = buildPostParameters(stringMap);
        }

        @Override
        protected String doInBackground(String... urls) {
            String obvofenRes = null;
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) makeRequest("POST", urls[0], null, "application/x-www-form-urlencoded", requestBody);

                urlConnection.getContent();

                // response
                InputStream response = urlConnection.getInputStream();
                obvofenRes = convertStreamToString(response);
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
            Dialog.dismiss();
            Log.d("obvofen", "obvofen in postExecute response : " + response);
            try {
                if (response != null) {
                    // Because convertStreamToString appends "\n" per line, this matches only a
                    // response with no lines at all.
                    if (response.equals("")) {
                        Toast.makeText(ActivityMobileVerification.this, "Enter valid OTP", Toast.LENGTH_SHORT).show();
                    } else {
                        // Expects a JSON array whose first object holds every field read below. An
                        // empty array or a missing key throws JSONException and shows the error
                        // toast.
                        JSONArray getArray = new JSONArray(response);
                        JSONObject userJsonObject = getArray.getJSONObject(0);
                        String userID = userJsonObject.getString("customerid");
                        String userName = userJsonObject.getString("name");
                        String userEmailID = userJsonObject.getString("email");
                        String userMobile = userJsonObject.getString("mobile");
                        String userAddress = userJsonObject.getString("address");
                        String userReferral = userJsonObject.getString("myreferercode");
                        String userType = userJsonObject.getString("type");
                        // Static fields let other screens read the profile without going back to
                        // preferences.
                        SmartCabbie.USER_ID = userID;
                        SmartCabbie.USER_NAME = userName;
                        SmartCabbie.USER_EMAIL = userEmailID;
                        SmartCabbie.USER_MOBILE = userMobile;
                        SmartCabbie.USER_ADDRESS = userAddress;

                        Log.d("obvofen", "obvofen in postExecute : " + userID);

                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("UserID", userID);
                        editor.putString("UserName", userName);
                        editor.putString("UserEmail", userEmailID);
                        editor.putString("Password", hashPassword(password));
                        editor.putString("userAddress", userAddress);
                        editor.putString("userMobile", userMobile);
                        editor.putString("userReferral", userReferral);
                        // UserType is stored only when the server type is exactly "CT"; any other
                        // type is saved as an empty string.
                        if (userType.equals("CT")) {
                            editor.putString("UserType", userType);
                        } else {
                            editor.putString("UserType", "");
                        }
                        // commit writes synchronously, so the values are on disk before
                        // ActivityAccessCode starts and reads them.
                        editor.commit();

                        Intent intent = new Intent(ActivityMobileVerification.this, ActivityAccessCode.class);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack; the transition call
                        // follows so it applies to this switch.
                        finish();
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                } else {
                    Toast.makeText(ActivityMobileVerification.this, "Server error try again", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(ActivityMobileVerification.this, "Server error try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
