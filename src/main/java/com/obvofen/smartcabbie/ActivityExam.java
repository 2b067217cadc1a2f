/*
 * Runs a timed multiple-choice exam screen over the shared question list in SmartCabbie, showing
 * one question at a time and keeping the user's choice for each index in StudAns. Next, previous
 * and retake move currentq and reload cq before displayq redraws the question and restores any
 * stored choice. When the user confirms finishing or the countdown runs out, finishexam scores
 * every answer against the question's objectiveanswer, builds a comma-separated result string,
 * cancels the timer and starts call_PHP_API. That task form-encodes the result, POSTs it on a
 * background thread, and on an "Inserted" reply opens the test result screen and closes this one.
 */
package com.obvofen.smartcabbie;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityExam extends AppCompatActivity {

    /**
     * Pattern for the countdown as hours:minutes:seconds, each padded to two digits, so 59 seconds
     * left shows 00:00:59.
     */
    private static final String FORMAT = "%02d:%02d:%02d";
    Button nextButton;
    Button previouButton;
    Button finishButton;

    TextView questionText;
    TextView questionNumber;
    TextView questionDisplay;
    TextView countdownTextView;

    ImageView questionImage;

    /**
     * currentq is the zero-based index of the shown question; qn is its one-based number, used
     * only for the labels.
     */
    int currentq;
    int qn;
    int ExamDuration;

    RadioGroup radioGroup;
    RadioButton radio0Button;
    RadioButton radio1Button;
    RadioButton radio2Button;
    RadioButton radio3Button;

    CountDownTimer countDownTimer;
    /**
     * Holds the fields of the question being handled (question, option1 to option4,
     * objectiveanswer, id); it is static and reassigned by each navigation step and by the scoring
     * loop.
     */
    public static  Map<String,String> cq = new HashMap<String, String>();
    String StartTime="10";
    String EndTime="11";
    int eTime=0;
    String currentAns;
    /**
     * One slot per question, sized from SmartCabbie.totalq when the activity is constructed; a
     * slot holds "option1" to "option4", an empty string after a retake, or null if never
     * answered.
     */
    String StudAns[] = new String[SmartCabbie.totalq];
    /**
     * Built by finishexam and read by call_PHP_API.onPreExecute, so it must be complete before the
     * task is executed.
     */
    String resultString ="";

    String examId;
    String examName;
    SharedPreferences pref;
    Context mContext;
    int sTime;
    int minutes;
    int seconds;
    String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_examination);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        mContext = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Passed to the CountDownTimer below, so changing it changes when finishexam runs on its
        // own.
        ExamDuration = 60000; // 1 min = 1 * 60 * 1000 ms

        countdownTextView = findViewById(R.id.countdown);
        questionDisplay = findViewById(R.id.questionDisplay);
        nextButton = findViewById(R.id.button1);
        previouButton = findViewById(R.id.button2);
        finishButton = findViewById(R.id.button3);
        questionImage = findViewById(R.id.questionImage);

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                next();
            }
        });

        previouButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                previous();
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmFinishExam();
            }
        });

        try {
            radioGroup = findViewById(R.id.radioGroup1);
            radio0Button = findViewById(R.id.radio0);
            radio1Button = findViewById(R.id.radio1);
            radio2Button = findViewById(R.id.radio2);
            radio3Button = findViewById(R.id.radio3);
            questionText = findViewById(R.id.texttotal);
            questionNumber = findViewById(R.id.textthnx);

            // Starts at the first question; any failure here, such as an empty question list, is
            // only shown as a toast and the activity stays open.
            currentq = 0;
            cq = SmartCabbie.qlist.get(currentq);
            displayq();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
        }

       // Ticks once per second; onFinish submits the exam without asking for confirmation.
       countDownTimer = new CountDownTimer(ExamDuration, 1000) {

            public void onTick(long millisUntilFinished) {
                // Splits the remaining time by removing whole larger units: 3,725,000 ms gives 1
                // hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, shown as 01:02:05.
                countdownTextView.setText(String.format(FORMAT,
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }
            public void onFinish() {
                finishexam(); //  Exam Finished 
            }
        }.start();

        pref = getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, MODE_PRIVATE);
        // The user id read here becomes the prefix of resultString in finishexam.
        userid = pref.getString("UserID", "");
    }

    /**
     * Redraws the question from cq and currentq, so callers must set both first. Buttons are only
     * ever checked here, never unchecked, which is why callers clear the group beforehand; it then
     * re-checks the button matching the stored answer, if any.
     */
    private void displayq() {

        qn = currentq + 1;
        questionNumber.setText(qn + ".");
        questionDisplay.setText(qn + " of " + SmartCabbie.totalq);
        questionText.setText(cq.get("question"));
        radio0Button.setText(cq.get("option1"));
        radio1Button.setText(cq.get("option2"));
        radio2Button.setText(cq.get("option3"));
        radio3Button.setText(cq.get("option4"));

        if(StudAns[currentq] == "option1") {
            radio0Button.setChecked(true);
        } else if(StudAns[currentq] == "option2") {
            radio1Button.setChecked(true);
        } else if(StudAns[currentq] == "option3") {
            radio2Button.setChecked(true);
        } else if(StudAns[currentq] == "option4") {
            radio3Button.setChecked(true);
        }
    }




    /**
     * Maps the clicked button's id to option1 to option4 and stores it for the current question.
     * An id outside the four leaves currentAns as it was, so the previous value would be stored
     * for this question.
     */
    public void readAns(View v) {
        try{
            int selectedId = v.getId();
            switch (selectedId) {
                case R.id.radio0:
                    currentAns = "option1";
                    break;
                case R.id.radio1:
                    currentAns = "option2";
                    break;
                case R.id.radio2:
                    currentAns = "option3";
                    break;
                case R.id.radio3:
                    currentAns = "option4";
                    break;
            }
            StudAns[currentq]=currentAns;
        } catch(Exception ex){
            Toast.makeText(getApplicationContext(), ex.toString(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the selection before advancing so the next question starts unchecked unless displayq
     * restores a stored answer. Going past the end clamps currentq back to the last index.
     */
    public void next() {

        try{
            radioGroup.clearCheck();
            clearradio();
            currentq++;

            if (currentq< SmartCabbie.totalq ) {
                cq = SmartCabbie.qlist.get(currentq);
                displayq();
                // With totalq 10, moving to index 9 hides Next, so the last question can only be
                // left through Previous or Finish.
                if(currentq==SmartCabbie.totalq-1)
                    nextButton.setVisibility(View.GONE);

            } else {
                currentq= SmartCabbie.totalq -1;
            }

        } catch(Exception ex){
            Toast.makeText(getApplicationContext(), ex.toString(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * At index 0 the decrement is undone and a toast is shown instead of moving; otherwise the
     * earlier question is loaded and Next is shown again.
     */
    private void previous() {

        try{

            currentq--;

            if (currentq >= 0) {
                radioGroup.clearCheck();
                cq = SmartCabbie.qlist.get(currentq);
                displayq();
                if(currentq==SmartCabbie.totalq)
                    nextButton.setVisibility(View.GONE);
                else
                    nextButton.setVisibility(View.VISIBLE);

            } else {
                currentq=0;
                Toast.makeText(getApplicationContext(), "This is the First Question", Toast.LENGTH_SHORT).show();
            }

        } catch(Exception ex){
            Toast.makeText(getApplicationContext(), ex.toString(),Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Yes submits through finishexam, No just closes the dialog, and ReTake clears every answer
     * and returns to the first question while the countdown keeps running, since the timer is not
     * touched there.
     */
    public void confirmFinishExam() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityExam.this );
        builder.setTitle("Alert !");
        builder.setMessage("Are you sure you want to submit your exam result");
        builder
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishexam();
                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setNeutralButton("ReTake",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each answer becomes an empty string, so finishexam sends an empty selected
                // answer for every question not answered again.
                for(int i=0 ; i < SmartCabbie.totalq ; i++ ){
                    cq = SmartCabbie.qlist.get(i);
                    StudAns[i]="";
                }
                currentq=0;
                nextButton.setVisibility(View.VISIBLE);
                radioGroup.clearCheck();
                cq = SmartCabbie.qlist.get(currentq);
                displayq();
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();

    }


    /**
     * Compares each question's objectiveanswer case-insensitively with the stored answer; a match
     * increments SmartCabbie.FINALMARKS and sets that entry's mark to 1. Entries are
     * id-selected-correct-mark joined by commas after the user id and a colon, e.g.
     * "u7:12-option2-option2-1,13--option4-0" for one right answer and one unanswered.
     */
    public void finishexam() {
        try{
            int mark=0;
            SmartCabbie.FINALMARKS=0;
            resultString=userid+":";
            for(int i=0 ; i < SmartCabbie.totalq ; i++){
                cq = SmartCabbie.qlist.get(i);
                if(cq.get("objectiveanswer").equalsIgnoreCase(StudAns[i])){
                    SmartCabbie.FINALMARKS++;
                    mark=1;
                }
                String selectedAns="";
                if(StudAns[i]!=null){
                    selectedAns = StudAns[i] ;
                }
                String entry;
                if(i==0){
                    entry=cq.get("id") +"-" + selectedAns +
                            "-" + cq.get("objectiveanswer")+"-"+mark;
                }else{
                    entry=","+cq.get("id") +"-" + selectedAns +
                            "-" + cq.get("objectiveanswer")+ "-"+mark;}
                // Reset so each entry's mark reflects only its own question.
                mark=0;
                resultString+=  entry  ;
            }
            Log.d("string","are --> " +resultString );
            // Cancelling before the upload keeps onFinish from submitting a second time while the
            // request runs.
            countDownTimer.cancel();
            new call_PHP_API().execute(SmartCabbie.SET_TEST_RESULT);
        } catch(Exception ex){
            Toast.makeText(getApplicationContext(), ex.toString(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Strings and JSON values pass through as their text; a Map becomes a URL-encoded query such
     * as customerid=5&marks=3, in HashMap iteration order. Null or any other type returns null.
     * The map is cast to HashMap and each entry is removed as it is read, so the caller's map is
     * empty afterwards.
     */
    public String buildPostParameters(Object content) {

        String output = null;
        if ((content instanceof String) || (content instanceof JSONObject) || (content instanceof JSONArray)) {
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
     * Opens an HttpURLConnection, writes requestBody as UTF-8 to its output stream and closes it,
     * then returns the connection for the caller to read the response.
     */
    public URLConnection makeRequest(String method, String apiAddress, String accessToken, String mimeType, String requestBody) throws IOException {
        URL url = new URL(apiAddress);
        HttpURLConnection urlConnection =  (HttpURLConnection) url.openConnection();

        urlConnection.setDoInput(true);
        // Output is enabled for every method except GET.
        urlConnection.setDoOutput( (method.equals("GET")) ? false : true );
        urlConnection.setRequestMethod(method);

        // Writing data
        OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
        writer.write(requestBody);

        writer.flush();
        writer.close();
        os.close();

        urlConnection.connect();
        return urlConnection;
    }

    /**
     * Reads line by line and appends a newline after each, so a non-empty result ends with one; a
     * read error is printed and whatever was read so far is returned, and the stream is closed in
     * every case.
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
     * Unchecks all four buttons one by one, alongside the group's clearCheck in next.
     */
    public void clearradio(){
        radio0Button.setChecked(false);
        radio1Button.setChecked(false);
        radio2Button.setChecked(false);
        radio3Button.setChecked(false);
    }
    /**
     * Left empty so Back does not leave the exam; only a successful submission finishes this
     * activity.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its onFinish cannot run finishexam after the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }






    /**
     * Uploads the result off the UI thread. onPreExecute runs on the UI thread, shows a progress
     * dialog the user cannot cancel and builds the form body from the stored user id,
     * resultString, lesson id and mark count.
     */
    private class call_PHP_API extends AsyncTask<String, Void, String> {
        private String Error = null;
        /**
         * Created with the activity context when the task object is built, which happens in
         * finishexam.
         */
        private ProgressDialog Dialog = new ProgressDialog(mContext);
        private String Content;
        String data = "?";
        String requestBody;

        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Please wait..");
            Dialog.setCancelable(false);
            Dialog.show();
            String userID = pref.getString("UserID", "");
            Map<String, String> params = new HashMap<String, String>();
            params.put("customerid", userID);
            params.put("result", resultString);
            params.put("lessonid", SmartCabbie.LESSON_ID);
            params.put("marks", String.valueOf(SmartCabbie.FINALMARKS));
            requestBody = buildPostParameters(params);
        }

        @Override
        protected String doInBackground(String ... urls) {
            String obvofenRes = null;
            HttpURLConnection urlConnection = null;
            try {
                // urls[0] is the endpoint given to execute, SmartCabbie.SET_TEST_RESULT. Any
                // exception leaves obvofenRes null, which onPostExecute treats as a failure.
                urlConnection =  (HttpURLConnection) makeRequest("POST", urls[0], null, "application/x-www-form-urlencoded", requestBody);
                urlConnection.getContent();
                InputStream response = urlConnection.getInputStream();
                obvofenRes = convertStreamToString(response);
                Log.d("obvofen","obvofen1 --> " + obvofenRes);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {

                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return obvofenRes;
        }
        @Override
        protected void onPostExecute(String response) {
            // If the activity was destroyed while the request ran, no dialog or toast is touched.
            if (isDestroyed()) return;
            Dialog.dismiss();
            Log.d("response","are: " + response);
            if (response != null)
                try
                {
                    // Expects a JSON object with a msg field; only "Inserted" counts as success,
                    // resetting FINALMARKS and replacing this screen with ActivityTestResult. Any
                    // other message, a parse error or a null response shows "Try again" and leaves
                    // the exam open with its timer already cancelled.
                    JSONObject jsonObject = new JSONObject(response);
                    String res= jsonObject.getString("msg");
                    if (res.equals("Inserted")){
                        SmartCabbie.FINALMARKS=0;
                        Toast.makeText(getApplicationContext(), "You have submit successfully.... ", Toast.LENGTH_SHORT).show();

                        Intent i = new Intent(ActivityExam.this, ActivityTestResult.class);
                        startActivity(i);
                        finish();
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                    } else {
                        Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_SHORT).show();
                }
            else
                Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_SHORT).show();
        }
    }
}
