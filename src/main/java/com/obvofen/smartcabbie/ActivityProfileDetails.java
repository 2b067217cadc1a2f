/*
 * An Android screen for viewing and editing a user profile. onCreate starts three background POST
 * requests in turn: the learner-category list, the job-category list and the saved profile, whose
 * response fills the form. Spinner, radio and multi-select listeners copy the user's choices into
 * string fields. The date-of-birth picker writes its text into the form. On update, the form is
 * checked and posted. An "Inserted" reply caches name, address and mobile in shared preferences
 * and reloads the profile. All four request tasks share buildPostParameters, makeRequest and
 * convertStreamToString, and each shows a blocking progress dialog while it runs.
 */
package com.obvofen.smartcabbie;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guna.libmultispinner.MultiSelectionSpinner;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the job-category multi-select spinner, so picks arrive in selectedStrings.
 * The listeners and the onPreExecute and onPostExecute steps of the request tasks all run on the
 * main thread, so the fields below are read and written only there. The background steps only post
 * prepared bodies and read replies.
 */
public class ActivityProfileDetails extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener {

    /**
     * Supplies "UserID" for every profile read and update. It also receives the cached name,
     * address and mobile after a successful update.
     */
    SharedPreferences sharedpreferences;
    /**
     * Title of the level currently selected in the level spinner; it is sent as "category" and
     * checked by validate. It stays empty until the spinner first reports a selection or the
     * profile load sets it.
     */
    private String levelString = "";
    /**
     * Category saved on the server, set by the profile load. The level listener compares against
     * it so that restoring the saved category shows no info dialog. An empty saved value is
     * replaced by the placeholder text, so then any real pick shows the dialog.
     */
    String categoryEnglish = "";
    String LanguageUser = "";
    /**
     * Parallel lists filled by the category request: the title and detail of one category share an
     * index. Index 0 holds the placeholder pair, so a spinner position can be used directly to
     * find the detail.
     */
    ArrayList<String> levelType = new ArrayList<>();
    ArrayList<String> levelDetail = new ArrayList<>();
    /**
     * Job category names from the job-category request, handed to the multi-select spinner; it has
     * no placeholder entry.
     */
    ArrayList<String> jobCategoryType = new ArrayList<>();
    /**
     * Index 0 of each fixed list is a placeholder. getIndex returns 0 when a value is not found,
     * so an unknown saved value shows the placeholder.
     */
    private String[] marital = { "Select Marital Status", "Single", "Married", "Divorced"};
    private String[] gender = { "Select Gender", "Male", "Female", "Other"};
    private String[] language = { "Select Language", "English", "Hindi", "Marathi", "Gujrati"};
    /**
     * Text of the item each spinner last reported, copied by the listener classes and sent by the
     * update request. Once a listener fires for index 0 this holds the placeholder text itself.
     */
    String selMarital = "";
    String selGender = "";
    String selLanguage = "";

    @BindView(R.id.toolbar) Toolbar _toolbar;
    @BindView(R.id.txtJobCategory) TextView _txtJobCategory;
    @BindView(R.id.languageSpinner) Spinner _languageSpinner;
    @BindView(R.id.levelSpinner) Spinner _levelSpinner;
    @BindView(R.id.maritalStatus) Spinner _maritalStatus;
    @BindView(R.id.genderStatus) Spinner _genderStatus;
    @BindView(R.id.name) EditText _name;
    @BindView(R.id.mobile) EditText _mobile;
    @BindView(R.id.address) EditText _address;
    @BindView(R.id.city) EditText _city;
    @BindView(R.id.fname) EditText _fname;
    @BindView(R.id.religin) EditText _religin;
    @BindView(R.id.pAddress) EditText _pAddress;
    @BindView(R.id.bFrom) EditText _bFrom;
    @BindView(R.id.bTo) EditText _bTo;
    @BindView(R.id.aadhar) EditText _aadhar;
    @BindView(R.id.skill) EditText _skill;
    @BindView(R.id.cSalary) EditText _cSalary;
    @BindView(R.id.eSalary) EditText _eSalary;
    @BindView(R.id.job_category) MultiSelectionSpinner _job_category;
    @BindView(R.id.doj) TextView _doj;
    @BindView(R.id.dob) TextView _dob;
    @BindView(R.id.update) Button _update;
    @BindView(R.id.emp_RadioGroup) RadioGroup _emp_RadioGroup;
    @BindView(R.id.emp_yes) RadioButton _emp_yes;
    @BindView(R.id.emp_no) RadioButton _emp_no;
    @BindView(R.id.int_RadioGroup) RadioGroup _int_RadioGroup;
    @BindView(R.id.int_yes) RadioButton _int_yes;
    @BindView(R.id.int_no) RadioButton _int_no;
    @BindView(R.id.bFrom_TextInputLayout) TextInputLayout _bFrom_TextInputLayout;
    @BindView(R.id.bTo_TextInputLayout) TextInputLayout _bTo_TextInputLayout;
    @BindView(R.id.doj_TextInputLayout) TextInputLayout _doj_TextInputLayout;
    AlertDialog alert;
    /**
     * Today's day, month (0-based, as Calendar gives it) and year, used as the date picker's
     * starting date.
     */
    private int mDay;
    private int mMonth;
    private int mYear;
    EditText refCode;
    /**
     * "Yes" or "No" from the two radio groups, sent as interestedinplacement and placementstatus;
     * both start at "No" so an unchecked group posts "No".
     */
    String iPlace = "No";
    String empString = "No";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, since Android rejects window
        // features once content is set. ButterKnife.bind needs the inflated layout, so it follows
        // setContentView; every bound view below is null before it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_profile_details);
        ButterKnife.bind(this);

        sharedpreferences = this.getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, Context.MODE_PRIVATE);

        setSupportActionBar(_toolbar);
        getSupportActionBar().setTitle("Profile Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The level and job-category lists are requested before the profile. The profile response
        // picks saved values by searching whatever items those spinners hold when it arrives.
        new call_PHP_CATEGORY_API().execute(SmartCabbie.GET_CATEGORY);
        new call_PHP_JOB_CATEGORY_API().execute(SmartCabbie.GET_JOB_CATEGORY);
        _job_category.setListener(this);

        _update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });

        // clearCheck reports id -1, which matches neither branch, so clearing a group leaves
        // iPlace or empString at its previous value.
        _int_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.int_no) { iPlace = "No";
                } else if(checkedId == R.id.int_yes) { iPlace = "Yes"; }
            }
        });
        _emp_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.emp_no) { empString = "No";
                } else if(checkedId == R.id.emp_yes) { empString = "Yes"; }
            }
        });
        _dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCalenderDoB();
            }
        });

        // Each fixed-list spinner gets an adapter over its placeholder-first array. The listener
        // then mirrors the chosen item into selMarital, selGender or selLanguage.
        ArrayAdapter<String> adapter_marital = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, marital);
        adapter_marital.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _maritalStatus.setAdapter(adapter_marital);
        _maritalStatus.setOnItemSelectedListener(new MaritalSpinnerClass());

        ArrayAdapter<String> adapter_gender = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, gender);
        adapter_gender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _genderStatus.setAdapter(adapter_gender);
        _genderStatus.setOnItemSelectedListener(new GenderSpinnerClass());

        ArrayAdapter<String> adapter_lan = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, language);
        adapter_lan.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _languageSpinner.setAdapter(adapter_lan);
        _languageSpinner.setOnItemSelectedListener(new LangSpinnerClass());

        // The level spinner gets its listener here, but its items come later from the category
        // request's adapter.
        new call_PHP_API().execute(SmartCabbie.GET_PROFILE);
        _levelSpinner.setOnItemSelectedListener(new LevelSpinnerClass());
    }

    @Override
    public void selectedIndices(List<Integer> indices) { }

    /**
     * List.toString gives the bracketed form: picking Driver and Cook shows "[Driver, Cook]". That
     * bracketed label text is what update posts as jobcategoryname, the same form the profile load
     * writes. The "[]" replacement only touches an empty list's text, which this branch never
     * gets. An empty pick hides the label and clears it so update posts an empty string.
     */
    @Override
    public void selectedStrings(List<String> strings) {
        if(!strings.isEmpty()) {
            String txtValue = strings.toString();
            _txtJobCategory.setVisibility(View.VISIBLE);
            _txtJobCategory.setText(Html.fromHtml(txtValue.replace("[]", "")));
        } else {
            _txtJobCategory.setVisibility(View.GONE);
            _txtJobCategory.setText("");
        }
    }

    protected void callCalender(){
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog;
        datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
                        String mont = String.valueOf(monthOfYear + 1);
                        String dateString = String.valueOf(dayOfMonth);
                        if(mont.length() == 1){
                            mont = "0"+mont;
                        }
                        if(dateString.length() == 1){
                            dateString = "0"+dateString;
                        }
                        _doj.setText(dateString+ "-" + mont + "-" +  year);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Opens a picker set to today and writes the chosen date as dd-MM-yyyy. The picker's 0-based
     * month gets 1 added, and day and month are zero-padded: day 5 of month index 8 gives "05-09-"
     * plus the year. This matches the text the profile load writes, so update posts one format.
     */
    protected void callCalenderDoB(){
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog;
        datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
                        String mont = String.valueOf(monthOfYear + 1);
                        String dateString = String.valueOf(dayOfMonth);
                        if(mont.length() == 1){
                            mont = "0"+mont;
                        }
                        if(dateString.length() == 1){
                            dateString = "0"+dateString;
                        }
                        _dob.setText(dateString+ "-" + mont + "-" +  year);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Either branch leaves the button enabled; only a passing check starts the update request.
     */
    public void update() {
        Log.d("Profile", "Profile");
        if (!validate()) {
            onValidationFailed();
        } else { onValidationPassed(); }
    }

    public void onValidationPassed() {
        _update.setEnabled(true);
        new call_UPDATE_PROFILE_PHP_API().execute(SmartCabbie.UPDATE_PROFILE);
    }

    public void onValidationFailed() {
        _update.setEnabled(true);
    }

    /**
     * All three checks always run, so every error shows at once. Each failing requestFocus
     * overrides the earlier one, so focus ends on the last failing field. For example, name "Al"
     * fails (2 < 3) and mobile "98765" fails (length 5, not 10); both get errors and the mobile
     * field keeps focus.
     */
    public boolean validate() {
        boolean valid = true;
        String name = _name.getText().toString();
        String mobile = _mobile.getText().toString();
        if (name.isEmpty() || name.length() < 3) {
            _name.setError("at least 3 characters");
            _name.requestFocus();
            valid = false;
        } else {
            _name.setError(null);
        }
        // Only the length is checked; the characters themselves are not tested for digits.
        if (mobile.isEmpty() || mobile.length() != 10) {
            _mobile.setError("Enter Valid Mobile Number");
            _mobile.requestFocus();
            valid = false;
        } else {
            _mobile.setError(null);
        }
        // Only the placeholder title is rejected; an empty levelString, before any selection is
        // reported, passes.
        if (levelString.equals("Select Learner Category")) {
            Toast.makeText(this, "Please Select English Level", Toast.LENGTH_LONG).show();
            valid = false;
        }
        return valid;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent lastIntent = new Intent(ActivityProfileDetails.this, ActivityProfile.class);
        startActivity(lastIntent);
        finish();
        overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Linear scan comparing each item's text without regard to case; the first match wins. For
     * example, "hindi" in the language spinner gives 2. No match, or a spinner with no items,
     * gives 0, the placeholder position for the fixed lists.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i; break; }
        } return index;
    }

    /**
     * Loads the saved profile and fills the form; it runs from onCreate and again after a
     * successful update. Each run needs a new instance because an AsyncTask can execute only once.
     */
    private class call_PHP_API extends AsyncTask<String,Void,String> {
        String requestBody;
        /**
         * Not cancelable, shown before the request and dismissed first thing in onPostExecute, so
         * it closes whether or not the reply parses.
         */
        private ProgressDialog Dialog = new ProgressDialog(ActivityProfileDetails.this);

        protected void onPreExecute(){
            Dialog.setMessage("Please wait..");
            Dialog.setCancelable(false);
            Dialog.show();

            // The stored user id, or an empty string when none is stored.
            String userID = sharedpreferences.getString("UserID", "");

            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("customerid", userID);
            stringMap.put("ACCESSKEY", "");
            // Form-encoded body such as "customerid=…&ACCESSKEY=", in HashMap order; the map is
            // emptied by the call.
            requestBody = buildPostParameters(stringMap);
            Log.d("profile", "profile in postExecute response : "+requestBody);
        }

        /**
         * Runs off the main thread. Any exception, including the IOException getInputStream throws
         * for an error status, is caught and yields null. The connection is always disconnected in
         * finally.
         */
        protected String doInBackground(String...urls){
            HttpURLConnection urlConnection = null;
            String obvofenRes = null;
            try {
                urlConnection = (HttpURLConnection)makeRequest("POST", urls[0], null, "application/x-www-form-urlencoded", requestBody);
                urlConnection.getContent();
                InputStream response = urlConnection.getInputStream();
                obvofenRes = convertStreamToString(response);
                Log.d("profile", "profile1 --> "+obvofenRes);
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                if(urlConnection != null){
                    urlConnection.disconnect();
                }
            }
            return obvofenRes;
        }

        protected void onPostExecute(String response){
            Dialog.dismiss();
            Log.d("profile", "profile in postExecute response : "+response);
            try {
                // A null reply leaves the form as it was.
                if(response != null){

                    // Expects a JSON array and reads only its first object. Every getString runs
                    // before any field is filled, so one missing key throws JSONException, which
                    // is caught below, and leaves the whole form untouched.
                    JSONArray jsonResponseArray = new JSONArray(response);
                    JSONObject jsonResponse = jsonResponseArray.getJSONObject(0);

                    String userName = jsonResponse.getString("name");
                    String userEmail = jsonResponse.getString("email");
                    String userMobile = jsonResponse.getString("mobile");
                    String userAddress = jsonResponse.getString("address");
                    String userCity = jsonResponse.getString("city");
                    String userMyRefer_code = jsonResponse.getString("myreferercode");
                    categoryEnglish = jsonResponse.getString("category");
                    String userRefer_code = jsonResponse.getString("referercode");
                    String userMartialStatus = jsonResponse.getString("maritalstatus");
                    String userGender = jsonResponse.getString("gender");
                    String userFName = jsonResponse.getString("fathername");
                    String userIOfL = jsonResponse.getString("language");
                    String userReligion = jsonResponse.getString("religion");
                    String userPAdd = jsonResponse.getString("postaladdress");
                    String userBFrom = jsonResponse.getString("batchfrom");
                    String userBTo = jsonResponse.getString("batchto");
                    String userDOJ = jsonResponse.getString("dateofjoin");
                    String userDob = jsonResponse.getString("dob");
                    String userAadhar = jsonResponse.getString("aadhar");
                    String userEmpStatus = jsonResponse.getString("placementstatus");
                    String userPlaceStatus = jsonResponse.getString("interestedinplacement");
                    String userCSalary = jsonResponse.getString("currentsalary");
                    String userESalary = jsonResponse.getString("expectedsalary");
                    String userJobCategory = jsonResponse.getString("jobcategoryname");
                    String userSkill = jsonResponse.getString("skills");
                    Log.d("profile", "profile in postExecute : "+userName);

                    // Html.fromHtml decodes entities and drops tags, so "&amp;" from the server
                    // shows as "&".
                    _name.setText(Html.fromHtml(userName));
                    _mobile.setText(Html.fromHtml(userMobile));
                    _address.setText(Html.fromHtml(userAddress));
                    _city.setText(Html.fromHtml(userCity));
                    _fname.setText(Html.fromHtml(userFName));
                    _religin.setText(Html.fromHtml(userReligion));
                    _pAddress.setText(Html.fromHtml(userPAdd));
                    // Batch fields are hidden when empty; their text is still set, to empty.
                    if (userBFrom.equals("")){
                        _bFrom_TextInputLayout.setVisibility(View.GONE);
                    }
                    if (userBTo.equals("")){
                        _bTo_TextInputLayout.setVisibility(View.GONE);
                    }
                    _bFrom.setText(Html.fromHtml(userBFrom));
                    _bTo.setText(Html.fromHtml(userBTo));
                    _skill.setText(Html.fromHtml(userSkill));

                    String dojText = null;
                    String dobText = null;
                    String inputPattern = "yyyy-MM-dd";
                    String outputPattern = "dd-MM-yyyy";
                    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

                    Date date = null;
                    // "0000-00-00" marks an unset date. It is shown as "00-00-0000", and for the
                    // joining date its field is hidden. Other values are turned from yyyy-MM-dd
                    // into the dd-MM-yyyy form that the date picker also writes; a value not in
                    // yyyy-MM-dd form is shown as it came.
                    if (!userDOJ.equals("0000-00-00")) {
                        try {
                            date = inputFormat.parse(userDOJ);
                            dojText = outputFormat.format(date);
                        } catch (ParseException e) { e.printStackTrace(); dojText = userDOJ; }
                    } else {
                        dojText = "00-00-0000";
                        _doj_TextInputLayout.setVisibility(View.GONE);
                    }

                    if (!userDob.equals("0000-00-00")){
                        try {
                            date = inputFormat.parse(userDob);
                            dobText = outputFormat.format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            dobText = userDob;
                        }
                    } else {
                        dobText = "00-00-0000";
                    }
                    _dob.setText(Html.fromHtml(dobText));
                    _doj.setText(Html.fromHtml(dojText));
                    _aadhar.setText(Html.fromHtml(userAadhar));
                    _cSalary.setText(Html.fromHtml(userCSalary));
                    _eSalary.setText(Html.fromHtml(userESalary));

                    // Each cursor is moved to the end of its text, so typing appends to the loaded
                    // value.
                    _name.setSelection(_name.getText().length());
                    _mobile.setSelection(_mobile.getText().length());
                    _fname.setSelection(_fname.getText().length());
                    _religin.setSelection(_religin.getText().length());
                    _pAddress.setSelection(_pAddress.getText().length());
                    _bFrom.setSelection(_bFrom.getText().length());
                    _bTo.setSelection(_bTo.getText().length());
                    _aadhar.setSelection(_aadhar.getText().length());
                    _cSalary.setSelection(_cSalary.getText().length());
                    _eSalary.setSelection(_eSalary.getText().length());
                    _skill.setSelection(_skill.getText().length());

                    // The saved list is split on ", " and only its first name is ticked in the
                    // multi-select spinner, while the label shows the whole list in brackets.
                    // "Driver, Cook" ticks Driver and shows "[Driver, Cook]".
                    if (!userJobCategory.equals("")) {
                        String[] ary  = userJobCategory.split(", ");
                        _job_category.setSelection(new String[] {ary[0]});
                        _txtJobCategory.setText(Html.fromHtml("["+userJobCategory+"]"));
                        _txtJobCategory.setVisibility(View.VISIBLE);
                    }
                    // The language spinner is moved by case-insensitive match, and selLanguage
                    // takes the server text directly.
                    if (!userIOfL.equals("")) {
                        _languageSpinner.setSelection(getIndex(_languageSpinner, userIOfL));
                        selLanguage = userIOfL;
                    }

                    // With no saved category the placeholder becomes the comparison value.
                    // Otherwise the spinner is moved to the saved title and levelString takes it,
                    // so validate and update see it without a listener call.
                    if (categoryEnglish.equals("")){
                        categoryEnglish = "Select Learner Category";
                    } else {
                        _levelSpinner.setSelection(getIndex(_levelSpinner, categoryEnglish));
                        levelString = categoryEnglish;
                    }

                    // An empty status selects the placeholder. selMarital is then set only by the
                    // listener once it fires.
                    if (userMartialStatus.equals("")){ userMartialStatus = "Select Marital Status"; } else { selMarital = userMartialStatus; }
                    _maritalStatus.setSelection(getIndex(_maritalStatus, userMartialStatus));

                    // A saved gender locks the spinner so it cannot be changed on this screen.
                    if (userGender.equals("")){ userGender = "Select Gender"; } else {
                        _genderStatus.setEnabled(false); _genderStatus.setClickable(false);
                    }
                    _genderStatus.setSelection(getIndex(_genderStatus, userGender));

                    // Both groups are cleared first, so a saved value other than "Yes" or "No"
                    // leaves a group unchecked rather than keeping an earlier check.
                    // placementstatus drives the emp group and interestedinplacement the int
                    // group, the same pairing the update uses.
                    _emp_RadioGroup.clearCheck();
                    _int_RadioGroup.clearCheck();
                    if (userEmpStatus.equals("Yes")) { _emp_yes.setChecked(true);
                    } else if (userEmpStatus.equals("No")) { _emp_no.setChecked(true); }

                    if (userPlaceStatus.equals("Yes")) { _int_yes.setChecked(true);
                    } else if (userPlaceStatus.equals("No")) { _int_no.setChecked(true); }
                }
            } catch(JSONException e){ e.printStackTrace(); }
        }
    }

    /**
     * Posts the edited form. The view texts are read in onPreExecute on the main thread, before
     * the background step runs.
     */
    private class call_UPDATE_PROFILE_PHP_API extends AsyncTask<String,Void,String> {
        String requestBody;
        private ProgressDialog Dialog = new ProgressDialog(ActivityProfileDetails.this);

        protected void onPreExecute(){
            Dialog.setMessage("Please wait..");
            Dialog.setCancelable(false);
            Dialog.show();

            String userID = sharedpreferences.getString("UserID", "");

            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("customerid", userID);
            stringMap.put("name", _name.getText().toString().trim());
            stringMap.put("mobile", _mobile.getText().toString().trim());
            stringMap.put("location", _address.getText().toString().trim());
            stringMap.put("city", _city.getText().toString().trim());
            // These four come from the listener-maintained fields, not from the spinners directly.
            stringMap.put("category", levelString);
            stringMap.put("gender", selGender);
            stringMap.put("language", selLanguage);
            stringMap.put("fathername", _fname.getText().toString().trim());
            stringMap.put("religion", _religin.getText().toString().trim());
            stringMap.put("maritalstatus", selMarital);
            stringMap.put("aadhar", _aadhar.getText().toString().trim());
            stringMap.put("placementstatus", empString);
            stringMap.put("interestedinplacement", iPlace);
            stringMap.put("currentsalary", _cSalary.getText().toString().trim());
            stringMap.put("expectedsalary", _eSalary.getText().toString().trim());
            stringMap.put("skill", _skill.getText().toString().trim());
            // The job-category label is posted with its brackets. The dob text is in dd-MM-yyyy
            // form or "00-00-0000" as the profile load wrote it.
            stringMap.put("jobcategoryname", _txtJobCategory.getText().toString().trim());
            stringMap.put("dob", _dob.getText().toString().trim());
            requestBody = buildPostParameters(stringMap);
            Log.d("profile", "profile in postExecute response : "+requestBody);
        }

        protected String doInBackground(String...urls){
            HttpURLConnection urlConnection = null;
            String obvofenRes = null;
            try {
                urlConnection = (HttpURLConnection)makeRequest("POST", urls[0], null, "application/x-www-form-urlencoded", requestBody);
                urlConnection.getContent();
                InputStream response = urlConnection.getInputStream();
                obvofenRes = convertStreamToString(response);
                Log.d("profile", "profile1 --> "+obvofenRes);
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                if(urlConnection != null){
                    urlConnection.disconnect();
                }
            }
            return obvofenRes;
        }

        protected void onPostExecute(String response) {
            Dialog.dismiss();
            Log.d("profile", "profile in postExecute response : " + response);
            if (response != null) {
                try {
                    // Expects a JSON object with a "msg" key; any other msg value is treated as a
                    // failed update.
                    JSONObject jsonResponse = new JSONObject(response);
                    String OutPut = jsonResponse.getString("msg");
                    Log.d("profile", "profile in postExecute response : " + response);

                    if (OutPut.equals("Inserted")) {
                        Toast.makeText(ActivityProfileDetails.this,"Update Successfully",Toast.LENGTH_LONG).show();
                        // The first editor's commit blanks the three keys and the second writes
                        // the trimmed form values. After both synchronous commits the preferences
                        // hold the new values.
                        SharedPreferences.Editor editor=sharedpreferences.edit();
                        SharedPreferences.Editor editor1=sharedpreferences.edit();
                        editor.putString("UserName","");
                        editor.putString("userAddress","");
                        editor.putString("userMobile","");
                        editor.commit();
                        editor1.putString("UserName",_name.getText().toString().trim());
                        editor1.putString("userAddress",_address.getText().toString().trim());
                        editor1.putString("userMobile",_mobile.getText().toString().trim());
                        editor1.commit();
                        // Reloads from the server so the form shows the stored values after the
                        // update.
                        new call_PHP_API().execute(SmartCabbie.GET_PROFILE);
                    } else {
                        Toast.makeText(ActivityProfileDetails.this,"Server not response",Toast.LENGTH_LONG).show();
                    }
                } catch(JSONException e){ e.printStackTrace(); }
            } else {
                Toast.makeText(ActivityProfileDetails.this,"Server not response",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the job category names for the multi-select spinner.
     */
    private class call_PHP_JOB_CATEGORY_API  extends  AsyncTask<String,Void,String> {

        String requestBody;
        private ProgressDialog Dialog = new ProgressDialog(ActivityProfileDetails.this);
        String gcmTokenId;
        String data = "?";

        protected void onPreExecute(){
            Dialog.setMessage("Please wait..");
            Dialog.setCancelable(false);
            Dialog.show();
            Map<String, String> stringMap = new HashMap<>();
            // The body is just "any=".
            stringMap.put("any", "");
            requestBody = buildPostParameters(stringMap);
            Log.d("profile", "profile in postExecute response : "+requestBody);
        }

        protected String doInBackground(String...urls){
            HttpURLConnection urlConnection = null;
            String obvofenRes = null;

            try {
                urlConnection = (HttpURLConnection)makeRequest("POST", urls[0], null, "application/x-www-form-urlencoded", requestBody);
                urlConnection.getContent();
                InputStream response = urlConnection.getInputStream();
                obvofenRes = convertStreamToString(response);
                Log.d("profile", "profile1 --> "+obvofenRes);
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                if(urlConnection != null){
                    urlConnection.disconnect();
                }
            }
            return obvofenRes;
        }

        protected void onPostExecute(String response){
            Dialog.dismiss();
            // The list is cleared before parsing so a reload does not duplicate names. On a null
            // reply setItems is not called, so the spinner keeps its earlier items.
            jobCategoryType.clear();
            Log.d("Profile", "Profile in postExecute response : "+response);


            if(response != null){
                try {
                    JSONArray jsonResponseArray = new JSONArray(response);
                    // Takes each object's "name". A missing key throws, stops the loop and skips
                    // setItems.
                    for (int i = 0; i < jsonResponseArray.length(); i++) {
                        JSONObject jsonResponse = jsonResponseArray.getJSONObject(i);
                        jobCategoryType.add(jsonResponse.getString("name"));
                    }
                    _job_category.setItems(jobCategoryType);
                } catch(JSONException e){

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches learner categories with their details for the level spinner.
     */
    private class call_PHP_CATEGORY_API extends AsyncTask<String,Void,String> {
        String requestBody;
        private ProgressDialog Dialog = new ProgressDialog(ActivityProfileDetails.this);
        String gcmTokenId;
        String data = "?";

        protected void onPreExecute(){
            Dialog.setMessage("Please wait..");
            Dialog.setCancelable(false);
            Dialog.show();
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("any", "");
            requestBody = buildPostParameters(stringMap);
            Log.d("profile", "profile in postExecute response : "+requestBody);
        }

        protected String doInBackground(String...urls){
            HttpURLConnection urlConnection = null;
            String obvofenRes = null;
            try {
                urlConnection = (HttpURLConnection)makeRequest("POST", urls[0], null, "application/x-www-form-urlencoded", requestBody);
                urlConnection.getContent();
                InputStream response = urlConnection.getInputStream();
                obvofenRes = convertStreamToString(response);
                Log.d("profile", "profile1 --> "+obvofenRes);
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                if(urlConnection != null){
                    urlConnection.disconnect();
                }
            }
            return obvofenRes;
        }

        protected void onPostExecute(String response){
            Dialog.dismiss();
            levelType.clear();
            levelDetail.clear();
            Log.d("Profile", "Profile in postExecute response : "+response);

            if(response != null){
                // The placeholder pair is added only when a reply arrived, keeping titles and
                // details at matching indexes.
                levelType.add("Select Learner Category");
                levelDetail.add("Noting");
                try {
                    JSONArray jsonResponseArray = new JSONArray(response);
                    for (int i = 0; i < jsonResponseArray.length(); i++) {
                        JSONObject jsonResponse = jsonResponseArray.getJSONObject(i);
                        levelType.add(jsonResponse.getString("title"));
                        levelDetail.add(jsonResponse.getString("detail"));
                    }
                    ArrayAdapter<String> adapter_category = new ArrayAdapter<>(ActivityProfileDetails.this, android.R.layout.simple_spinner_item, levelType);
                    adapter_category.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    _levelSpinner.setAdapter(adapter_category);
                } catch(JSONException e){ e.printStackTrace(); }
            }
        }
    }


    /**
     * onItemSelected is also called for the initial selection and for setSelection calls made by
     * the profile load, so the field follows values restored through getIndex as well as user
     * picks.
     */
    class MaritalSpinnerClass implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            _maritalStatus.setSelection(position);
            selMarital = (String) _maritalStatus.getSelectedItem();
        }
        public void onNothingSelected(AdapterView<?> arg0) { }
    }

    class GenderSpinnerClass implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            _genderStatus.setSelection(position);
            selGender = (String) _genderStatus.getSelectedItem();
        }
        public void onNothingSelected(AdapterView<?> arg0) { }
    }

    class LangSpinnerClass implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            _languageSpinner.setSelection(position);
            selLanguage = (String) _languageSpinner.getSelectedItem();
        }
        public void onNothingSelected(AdapterView<?> arg0) { }
    }

    /**
     * The detail is read at the same position as the title. A dialog appears only for a real
     * category that differs from the saved one. With "Beginner" saved, picking "Advanced" shows
     * "About Advanced" with its detail; picking "Beginner" again shows nothing.
     */
    class LevelSpinnerClass implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            _levelSpinner.setSelection(position);
            levelString = (String) _levelSpinner.getSelectedItem();
            if (!levelString.equals("Select Learner Category")){
                String detail = levelDetail.get(position);
                if (!levelString.equals(categoryEnglish)){
                    showDialogMessage(detail, levelString);
                }
            }
        }
        /**
         * The builder is local and does not set the activity's alert field.
         */
        private void showDialogMessage(String message, String title){
            AlertDialog.Builder alert = new AlertDialog.Builder(ActivityProfileDetails.this);
            alert.setTitle("About "+title);
            alert.setMessage(message);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.show();
        }
        public void onNothingSelected(AdapterView<?> arg0) { }
    }

    /**
     * Strings and JSON values pass through toString. A Map must be a HashMap because of the cast;
     * each entry is percent-encoded by Uri.Builder in HashMap iteration order. Entries are removed
     * as they are read, so the caller's map is empty afterward. Any other type gives null.
     * Example: {"any": ""} becomes "any=".
     */
    public String buildPostParameters(Object content) {
        String output = null;
        if ((content instanceof String) || (content instanceof JSONObject) || (content instanceof JSONArray)) { output = content.toString(); }
        else if (content instanceof Map) {
            Uri.Builder builder = new Uri.Builder();
            HashMap hashMap = (HashMap) content;
            if (hashMap != null) {
                Iterator entries = hashMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    builder.appendQueryParameter(entry.getKey().toString(), entry.getValue().toString());
                    entries.remove();
                } output = builder.build().getEncodedQuery();
            }
        } return output;
    }

    /**
     * Each line gets "\n" appended, so the result always ends with a newline and line endings
     * become "\n". An IOException part way returns the text read so far. The stream is closed in
     * finally. The reader uses the default charset, which on Android is UTF-8.
     */
    private String convertStreamToString(InputStream stream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) { sb.append(line + "\n"); }
        } catch (IOException e) { e.printStackTrace();
        } finally {
            try { stream.close();
            } catch (IOException e) { e.printStackTrace(); }
        } return sb.toString();
    }

    /**
     * Output is enabled for every method except "GET". The body is written as UTF-8 and both
     * streams are closed before returning. Opening the output stream already connects, so the
     * connect call that follows finds the connection made. The caller reads the response and
     * disconnects.
     */
    public URLConnection makeRequest(String method, String apiAddress, String accessToken, String mimeType, String requestBody) throws IOException{
        URL url = new URL(apiAddress);
        HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput ((method.equals("GET"))? false: true);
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
}
