/*
 * Shows the signed-in user's profile from values saved in shared preferences, links nine rows to
 * other screens, and lets the user replace the profile photo. onCreate reads the saved user
 * fields, loads the photo with Glide, fills the name, email and mobile texts, and starts a
 * background request for the profile completion percentage. A picked image is shown, downsampled
 * into Base64 JPEG text in encodeValue, and posted with the user ID by call_PHP_API. Both
 * background tasks build a form body with buildPostParameters, send it through makeRequest, read
 * the reply with convertStreamToString and act on its "msg" field.
 */
package com.obvofen.smartcabbie;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obvofen.smartcabbie.helper.ExifUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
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

public class ActivityProfile extends AppCompatActivity {

    @BindView(R.id.profile_pic)
    CircleImageView _pic;
    @BindView(R.id.toolbar)
    Toolbar _toolbar;
    @BindView(R.id.txt_name)
    TextView _txt_name;
    @BindView(R.id.txt_email)
    TextView _txt_email;
    @BindView(R.id.txt_mobile)
    TextView _txt_mobile;

    @BindView(R.id.fab)
    FloatingActionButton _fab;

    /**
     * Rows l1 to l9 are wired in onCreate to positions 1 to 9 of linearOnCall, in this order.
     */
    @BindView(R.id.l1) LinearLayout rowProfileDetails;
    @BindView(R.id.l2) LinearLayout rowEducation;
    @BindView(R.id.l3) LinearLayout rowExperience;
    @BindView(R.id.l4) LinearLayout rowVideos;
    @BindView(R.id.l5) LinearLayout rowJobs;
    @BindView(R.id.l6) LinearLayout rowNotifications;
    @BindView(R.id.l7) LinearLayout rowResults;
    @BindView(R.id.l8) LinearLayout rowOrders;
    @BindView(R.id.l9) LinearLayout rowReferrals;

    /**
     * Both views are filled only from the percentage reply in call_PHP_PERCENTAGE_API.
     */
    @BindView(R.id.progressBarPercentage) ProgressBar _progressBar;
    @BindView(R.id.profilePercent) TextView _percentage;

    SharedPreferences sharedpreferences;
    /**
     * Holds the Uri of the last image picked, set in onActivityResult.
     */
    private Uri filePath;
    /**
     * First holds the full-size preview bitmap, then is overwritten by the downsampled decode in
     * decodeFile.
     */
    private Bitmap bitmap;
    /**
     * Request code passed to the picker and matched again in onActivityResult.
     */
    private int PICK_IMAGE_REQUEST = 1;
    /**
     * Base64 text of the last picked photo, or "" until one decodes; call_PHP_API reads it in
     * onPreExecute, so it must be set before that task starts.
     */
    String encodeValue = "";

    /**
     * Filled from shared preferences in onCreate with "" as the default, so the later equals("")
     * checks never meet null.
     */
    String userID = "", userPic = "", userEmail = "", userMobile = "", userName = "", userType="";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // requestWindowFeature has to come before setContentView, which is why the window flags
        // are set first here.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_profile);

        sharedpreferences = getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Keys differ in case ("UserID" but "userPic"); call_PHP_API writes back under "userPic",
        // so these spellings must stay matched.
        userID = sharedpreferences.getString("UserID", "");
        userPic = sharedpreferences.getString("userPic", "");
        userEmail = sharedpreferences.getString("UserEmail", "");
        userMobile = sharedpreferences.getString("userMobile", "");
        userName = sharedpreferences.getString("UserName", "");
        userType = sharedpreferences.getString("UserType", "");

        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        // Must follow setContentView so the ids resolve, and must precede the Glide load and
        // listeners below, which use the bound fields.
        ButterKnife.bind(this);

        final String path = "https://";

        // Relative picture names are resolved against the common picture path
        String photoUrl;
        if(!(userPic.toLowerCase().indexOf(path.toLowerCase()) != -1)){
            photoUrl = SmartCabbie.COMMON_PIC_PATH + userPic;
        } else {
            photoUrl = userPic;
        }

        Glide.with(this)
                .load(photoUrl)
                .thumbnail(0.5f)
                .bitmapTransform(new CircleTransform(this))
                .error(R.drawable.com_facebook_profile_picture_blank_square)
                .into(_pic);

        // setSupportActionBar must run first, or getSupportActionBar returns null on the next
        // line.
        setSupportActionBar(_toolbar);
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        _fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFileChooser();
            }
            });

        // For user type "CT" the jobs row is hidden, so position 5 cannot be reached from this
        // screen.
        if (userType.equals("CT")) {
            rowJobs.setVisibility(View.GONE);
        }

        rowProfileDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = 1;
                linearOnCall(position);
            }
        });
        rowEducation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = 2;
                linearOnCall(position);
            }
        });
        rowExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = 3;
                linearOnCall(position);
            }
        });
        rowVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = 4;
                linearOnCall(position);
            }
        });
        rowJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = 5;
                linearOnCall(position);
            }
        });
        rowNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = 6;
                linearOnCall(position);
            }
        });
        rowResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = 7;
                linearOnCall(position);
            }
        });
        rowOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = 8;
                linearOnCall(position);
            }
        });
        rowReferrals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = 9;
                linearOnCall(position);
            }
        });

        // * Profile Name
        if(userName.length() >= 12){
            // A name of 12 or more characters shrinks the text to 17 so it fits on the line.
            _txt_name.setTextSize(17);
        }
        if (!userName.equals("")) {
            // Html.fromHtml renders any markup or entities stored in the saved name.
            _txt_name.setText(Html.fromHtml(userName));
        } else {
            _txt_name.setVisibility(View.GONE);
        }

        // * Profile Email
        _txt_email.setText(Html.fromHtml(userEmail));

        // * Profile mobile
        if (!userMobile.equals("")) {
            // The saved number is shown with "+91-" in front; an empty number hides the row.
            _txt_mobile.setText(Html.fromHtml("+91-" + userMobile));
        } else {
            _txt_mobile.setVisibility(View.GONE);
        }

        // The reply fills the progress bar and percentage text once the request returns.
        new call_PHP_PERCENTAGE_API().execute(SmartCabbie.PROFILE_PERCENTAGE);
    }

    /**
     * Maps a row position from 1 to 9 to the screen it opens; any other value starts nothing.
     */
    public void linearOnCall(int position) {
        if (position == 1) {
            Intent intent = new Intent(this, ActivityProfileDetails.class);
            startActivity(intent);
        } else if (position == 2) {
            Intent intent = new Intent(this, ActivityEducation.class);
            startActivity(intent);
        } else if (position == 3) {
            Intent intent = new Intent(this, ActivityExperience.class);
            startActivity(intent);
        } else if (position == 4) {
            Intent intent = new Intent(this, ActivityVideos.class);
            startActivity(intent);
        } else if (position == 5) {
            Intent intent = new Intent(this, ActivityJobs.class);
            startActivity(intent);
        }  else if (position == 6) {
            Intent intent = new Intent(this, ActivityNotification.class);
            startActivity(intent);
        }  else if (position == 7) {
            Intent intent = new Intent(this, ActivityResults.class);
            startActivity(intent);
        } else if (position == 8) {
            Intent orderList = new Intent(this, ActivityOrder.class);
            startActivity(orderList);
        } else if (position == 9) {
            Intent referral = new Intent(this, ActivityMyReferral.class);
            startActivity(referral);
        }
    }
    private void showFileChooser() {
        // ACTION_PICK with an image type opens a gallery chooser; the choice returns through
        // onActivityResult with PICK_IMAGE_REQUEST.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a reply without a Uri.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            String selectedImagePath = getRealPathFromURI(filePath);
            try {
                // The preview is decoded at full size from the Uri, while the upload copy is
                // decoded separately from the file path by decodeFile.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                _pic.setImageBitmap(bitmap);
                encodeValue = decodeFile(selectedImagePath);
                // The upload starts only after encodeValue is set, since call_PHP_API copies it
                // into the request body before running.
                if (!encodeValue.equals("")) {
                    new call_PHP_API().execute(SmartCabbie.UPDATE_PHOTO);
                } else {
                    Toast.makeText(this, "Photo not select, try again.", Toast.LENGTH_LONG).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the file-system path from the first row of the MediaStore DATA column for the given
     * Uri; null when the query gives no cursor.
     */
    public String getRealPathFromURI(Uri contentUri) {
        // Asking only for the DATA column lets getColumnIndex find the path column below.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null)  {
            cursor.moveToFirst();
        } else {
            Toast.makeText(this, "Unable to attach chosen image, please select another image.", Toast.LENGTH_SHORT).show();
            return null;
        }
        int column_index = cursor.getColumnIndex(
                proj[0]);
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    /**
     * Returns the image at the given path as Base64 JPEG text, downsampled and turned upright by
     * its EXIF orientation; empty text when no image can be decoded from the path.
     */
    public String decodeFile(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the image size into o, without allocating pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);

        final int REQUIRED_SIZE = 2048;

        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        // Halves both sides until each is below 2048; for 5000x3000 this gives 2500x1500 at scale
        // 2, then 1250x750 at scale 4. When the bounds cannot be read the sizes are -1, so scale
        // stays 1.
        while (true) {
            if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // Each sampled pixel stands for scale by scale source pixels, so scale 4 yields a bitmap a
        // quarter as wide and high.
        o2.inSampleSize = scale;
        bitmap = BitmapFactory.decodeFile(path, o2);
        if (bitmap == null) {
            // No path, or a file that is no image: nothing to upload.
            return "";
        }

        Bitmap rotatedBitmap = ExifUtils.rotateBitmap(path, bitmap);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the JPEG at its largest size and best detail for the upload.
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        byte[] b = baos.toByteArray();
        // Base64.DEFAULT breaks the text into lines; buildPostParameters later percent-encodes
        // those breaks along with the rest.
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean resData = false;
        // The toolbar up arrow is routed through onBackPressed so both leave the same way.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            resData = true;
        } else {
            resData = super.onOptionsItemSelected(item);
        }
        return resData;
    }

    @Override
    public void onBackPressed() {
        // Back always starts MainActivity and finishes this screen rather than returning to
        // whatever was below it.
        Intent intent = new Intent(this, MainActivity.class);

        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Turns a String, JSONObject or JSONArray into its text and a map into a percent-encoded form
     * string such as "customerid=42&image=..."; the order of pairs follows the map's iteration
     * order. Any other type gives null. Map entries are removed as they are read, so the caller's
     * map is empty afterwards.
     */
    public String buildPostParameters(Object content) {
        String output = null;
        if ((content instanceof String) ||
                (content instanceof JSONObject) ||
                (content instanceof JSONArray)) {
            output = content.toString();
        } else if (content instanceof Map) {
            Uri.Builder builder = new Uri.Builder();
            HashMap hash = (HashMap) content;
            if (hash != null) {
                Iterator entries = hash.entrySet().iterator();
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

    private String convertStreamToString(InputStream is) {
        //
        // To convert the InputStream to String we use the BufferedReader.readLine()
        // method. We iterate until the BufferedReader return null which means
        // there's no more data to read. Each line will appended to a StringBuilder
        // and returned as String.
        //
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        // Every line, the last included, ends in "\n" in the result, whatever line ending the
        // stream used.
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
                // The stream is closed in every case, so callers must not read from it again.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Writes data as the UTF-8 request body, closes the body stream and returns the open
     * connection; the caller reads the reply and disconnects.
     */
    public URLConnection makeRequest(String httpMethod, String uri, String authToken, String contentType,
                                     String data) throws IOException {
        //Send Request
        URL url = new URL(uri);

        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(!httpMethod.equals("GET"));
        urlConnection.setRequestMethod(httpMethod);
        OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(outputStream, "utf-8"));
        writer.write(data);
        writer.flush();
        writer.close();
        outputStream.close();
        urlConnection.connect();

        return urlConnection;
    }

    /**
     * Uploads the new photo: onPreExecute runs on the UI thread to show a blocking dialog and
     * build the body, doInBackground posts it, and onPostExecute handles the reply back on the UI
     * thread.
     */
    private class call_PHP_API extends AsyncTask<String, Void, String> {
        /**
         * Created with the task, so the task must be constructed on the UI thread, as it is from
         * onActivityResult.
         */
        private ProgressDialog Dialog = new ProgressDialog(ActivityProfile.this);
        String requestBody;

        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Please wait..");
            Dialog.setCancelable(false);
            Dialog.show();

            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("customerid", userID);
            stringMap.put("image", encodeValue);


            // Sends the user ID as "customerid" and the Base64 photo as "image".
            requestBody = buildPostParameters(stringMap);
            Log.d("obvofen", "obvofen in postExecute response : " + requestBody);
        }

        @Override
        protected String doInBackground(String... urls) {
            String obvofenRes=null;
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) makeRequest("POST", urls[0], null,
                        "application/x-www-form-urlencoded", requestBody);

                Object content = urlConnection.getContent();
                // The reply body is read from the input stream; any failure leaves obvofenRes
                // null.
                InputStream response = urlConnection.getInputStream();

                obvofenRes =  convertStreamToString(response);

                Log.d("obvofen", "obvofen1 --> " + obvofenRes);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    // Disconnecting here releases the connection whether the request worked or
                    // threw.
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
                if(response != null) {
                    JSONObject jsonResponse = new JSONObject(response);
                    String OutPut = jsonResponse.getString("msg");
                    // Any "msg" other than "0" is taken as the new picture value and saved as
                    // "userPic", which onCreate reads on the next visit to build the photo URL.
                    if (!OutPut.equals("0")) {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("userPic", OutPut);
                        // commit writes synchronously, so the new value is stored before the toast
                        // appears.
                        editor.commit();

                        Toast.makeText(ActivityProfile.this, "Profile photo updated successfully", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ActivityProfile.this, "Try again", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ActivityProfile.this, "Try again", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // A reply that is not JSON or lacks "msg" ends here with no message to the user.
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the profile completion percentage with the same request flow as call_PHP_API,
     * sending only "customerid".
     */
    private class call_PHP_PERCENTAGE_API extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog = new ProgressDialog(ActivityProfile.this);
        String requestBody;

        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Please wait..");
            Dialog.setCancelable(false);
            Dialog.show();

            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("customerid", userID);

            requestBody = buildPostParameters(stringMap);
            Log.d("obvofen", "obvofen in postExecute response : " + requestBody);
        }

        @Override
        protected String doInBackground(String... urls) {
            String obvofenRes=null;
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) makeRequest("POST", urls[0], null,
                        "application/x-www-form-urlencoded", requestBody);

                Object content = urlConnection.getContent();
                InputStream response = urlConnection.getInputStream();

                obvofenRes =  convertStreamToString(response);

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
                // Unlike the upload task, a null reply shows nothing here.
                if(response != null) {
                    JSONObject jsonResponse = new JSONObject(response);
                    String OutPut = jsonResponse.getString("msg");
                    if (!OutPut.equals("")) {
                        // A "msg" of "65" sets the bar to 65 and the text to "65%".
                        _progressBar.setProgress(Integer.parseInt(OutPut));
                        _percentage.setText(Html.fromHtml(OutPut + "%"));
                    } else {
                        Toast.makeText(ActivityProfile.this, "Try again", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
