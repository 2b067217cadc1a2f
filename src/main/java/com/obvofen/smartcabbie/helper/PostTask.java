/*
 * Runs one form-encoded POST off the UI thread behind a progress dialog. onPreExecute shows the
 * dialog and encodes the subclass's form() into requestBody on the UI thread. doInBackground posts
 * it to the first URL given to execute and reads the reply as text. onPostExecute closes the
 * dialog and passes a non-null reply to onResponse. Any IOException makes the reply null, and
 * HttpURLConnection throws one for an HTTP error status, so in those cases only the dialog closes.
 */
package com.obvofen.smartcabbie.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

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
import java.util.Map;

import org.json.JSONException;

/**
 * One form-encoded POST to the server, shaped like the screens' own request tasks: a "Please
 * wait.." dialog and the form in onPreExecute, the POST in doInBackground, the reply in
 * onPostExecute. Subclasses give the form and read the reply; a failed request gives no reply.
 */
public abstract class PostTask extends AsyncTask<String, Void, String> {

    private final ProgressDialog Dialog;
    /**
     * Written in onPreExecute and read in doInBackground. AsyncTask runs these two in that order,
     * so the body is ready before the POST starts.
     */
    private String requestBody;

    protected PostTask(Context context) {
        Dialog = new ProgressDialog(context);
    }

    /** The form fields, read on the UI thread before the request starts. */
    protected abstract Map<String, String> form();

    /** The reply's text; only called when the server answered. */
    protected abstract void onResponse(String response) throws JSONException;

    @Override
    protected void onPreExecute() {
        Dialog.setMessage("Please wait..");
        // The dialog cannot be dismissed with Back, so it stays up until onPostExecute.
        Dialog.setCancelable(false);
        Dialog.show();
        // form() is called here, on the UI thread, so a subclass may read its views to build it.
        requestBody = buildPostParameters(form());
        Log.d("obvofen", "request : " + requestBody);
    }

    @Override
    protected String doInBackground(String... urls) {
        // Stays null unless the whole reply is read, and null is what tells onPostExecute the
        // request failed.
        String obvofenRes = null;
        HttpURLConnection urlConnection = null;
        try {
            // Only urls[0] is used. Calling execute() with no URL throws on the worker thread.
            urlConnection = makeRequest(urls[0], requestBody);
            obvofenRes = convertStreamToString(urlConnection.getInputStream());
            Log.d("obvofen", "obvofen1 --> " + obvofenRes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                // The connection is released in finally, whether the read succeeded or not.
                urlConnection.disconnect();
            }
        }
        return obvofenRes;
    }

    @Override
    protected void onPostExecute(String response) {
        // Dismissed first, so the dialog closes even when there is no reply or onResponse throws.
        Dialog.dismiss();
        Log.d("obvofen", "obvofen in postExecute response : " + response);
        if (response != null) {
            try {
                onResponse(response);
            } catch (JSONException e) {
                // A JSONException from the subclass is printed and swallowed; other exceptions are
                // not caught here.
                e.printStackTrace();
            }
        }
    }

    /** The form as "key=value&..." with each part percent-encoded. */
    public static String buildPostParameters(Map<String, String> content) {
        // Uri.Builder percent-encodes each key and value in the map's iteration order, so {name:
        // "a b", age: "3"} gives name=a%20b&age=3.
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : content.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        String output = builder.build().getEncodedQuery();
        // getEncodedQuery returns null when no parameter was added, so an empty form sends an
        // empty body.
        return output == null ? "" : output;
    }

    /**
     * Reads UTF-8 lines and ends each with "\n", so a reply of "ok" becomes "ok\n" and an empty
     * reply becomes "".
     */
    private static String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } finally {
            // The stream is closed even when reading fails, and the exception still reaches the
            // caller.
            is.close();
        }
        return sb.toString();
    }

    /**
     * Sends the body and returns the connection without reading from it; the caller reads the
     * reply stream afterwards.
     */
    private static HttpURLConnection makeRequest(String apiAddress, String requestBody) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(apiAddress).openConnection();
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
        writer.write(requestBody);
        writer.flush();
        // Closing the writer closes the connection's output stream, which completes the body
        // before getInputStream is called.
        writer.close();
        return urlConnection;
    }
}
