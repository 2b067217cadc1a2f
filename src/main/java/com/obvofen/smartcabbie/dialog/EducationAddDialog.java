/*
 * Shows a form for adding one education record: a name, a passing month and year, a percentage, a
 * board or university, a school and a qualification level. It checks the required fields, then
 * posts them as a URL-encoded form to SmartCabbie.ADD_EDUCATION_LIST. onCreateView wires the
 * views, the month-year picker and the level spinner, and the submit button starts
 * API_ADD_EDUCATION. That task builds the body on the UI thread in onPreExecute using
 * buildPostParameters. It sends the body off the UI thread with makeRequest and
 * convertStreamToString, then reads the JSON "msg" of the reply in onPostExecute. quString is the
 * state the spinner listener and the task share: the listener writes it and onPreExecute reads it.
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

public class EducationAddDialog extends DialogFragment{
	private EditText edu_edit_name,edu_edit_year,edu_edit_percent,edu_edit_board,edu_edit_collage;
	private Button submit;
	private MonthYearPicker myp;
	Uri uri;
	Button SelectButton, UploadButton;
	private Spinner levelSpinner;
	/**
	 * Index 0 is a placeholder; QualificationSpinnerClass maps it to "" so that it is never sent
	 * as a real level.
	 */
	private String[] qualification = {"Select Qualification","Schooling","Diploma","Graduate", "Post Graduate"};
	private String quString = "";
	private Toolbar _toolbar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialog_edit_profile, container, false);

		// The toolbar becomes the host activity's support action bar, and setHasOptionsMenu makes
		// onCreateOptionsMenu add the cancel item to it.
		_toolbar = v.findViewById(R.id.toolbar);
		_toolbar.setTitle("Education");
		((AppCompatActivity) getActivity()).setSupportActionBar(_toolbar);
		((AppCompatActivity) getActivity()).getSupportActionBar();
		setHasOptionsMenu(true);

		myp = new MonthYearPicker(getActivity());
		edu_edit_name = v.findViewById(R.id.edu_edit_name);
		edu_edit_year = v.findViewById(R.id.edu_edit_year);
		edu_edit_percent = v.findViewById(R.id.edu_edit_percent);
		edu_edit_board = v.findViewById(R.id.edu_edit_board);
		edu_edit_collage = v.findViewById(R.id.edu_edit_collage);
		levelSpinner = v.findViewById(R.id.levelSpinner);
		submit = v.findViewById(R.id.submit);



		ArrayAdapter<String> qualificationAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, qualification);
		qualificationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		levelSpinner.setAdapter(qualificationAdapter);
		levelSpinner.setOnItemSelectedListener(new QualificationSpinnerClass());

		// The picker can open from both a touch and a click. onTouch runs for every touch event,
		// not just taps, and returning false lets the EditText still handle the event normally.
		edu_edit_year.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				myp.show();
				return false;
			}
		});

		edu_edit_year.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myp.show();
			}
		});

		// Passes 2 to EditTextLocker as the fraction-digit limit for the percentage field.
		new EditTextLocker(edu_edit_percent).limitFractionDigitsinDecimal(2);

		// The positive-button listener writes the month name and year joined by "/", then moves
		// the cursor to the end of the text; no listener is given for the negative button.
		myp.build(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				edu_edit_year.setText(myp.getSelectedMonthName()+"/"+myp.getSelectedYear());
				edu_edit_year.setSelection(edu_edit_year.getText().length());
			}
		}, null);

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			// Only the first empty field, checked in the order name, percent, year, board, gets an
			// error and focus. Trimming makes whitespace-only input count as empty. The school
			// field and the qualification level are not required.
			if (edu_edit_name.getText().toString().trim().equals("")) {
				edu_edit_name.setError("Please enter education name");
				edu_edit_name.requestFocus();
			}else if (edu_edit_percent.getText().toString().trim().equals("")) {
				edu_edit_percent.setError("Please enter percentage");
				edu_edit_percent.requestFocus();
			}else if (edu_edit_year.getText().toString().trim().equals("")) {
				edu_edit_year.setError("Please enter passing year");
				edu_edit_year.requestFocus();
			}else if (edu_edit_board.getText().toString().trim().equals("")) {
				edu_edit_board.setError("Please enter university or board ");
				edu_edit_board.requestFocus();
			}else {
				// The non-cancelable progress dialog shown in onPreExecute covers the form while
				// the request runs.
				new API_ADD_EDUCATION().execute(SmartCabbie.ADD_EDUCATION_LIST);

			}
			}
		});
		return v;
	}
	// Strings and JSON are sent as is; maps become a URL-encoded query string (entries are removed as they are read).
	public String buildPostParameters(Object content) {
		// Stays null when the content is none of the handled types. For a map holding customerid=7
		// and education=BSc, the result is "customerid=7&education=BSc", with pairs in HashMap
		// iteration order rather than insertion order.
		String output = null;
		if ((content instanceof String) ||
				(content instanceof JSONObject) ||
				(content instanceof JSONArray)) {
			output = content.toString();
		} else if (content instanceof Map) {
			Uri.Builder builder = new Uri.Builder();
			HashMap hashMap = (HashMap)content;
			if (hashMap != null) {
				Iterator entries = hashMap.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry entry = (Map.Entry)entries.next();
					builder.appendQueryParameter(entry.getKey().toString(), entry.getValue().toString());
					entries.remove();
				}
				output = builder.build().getEncodedQuery();
			}
		}
		return output;
	}
	/**
	 * Appends "\n" after every line read, so "\r\n" endings become "\n" and the result always ends
	 * with a newline when there is any text. An IOException partway through returns the text read
	 * so far, and the stream is closed in every case.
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
	 * Writes requestBody as UTF-8 and closes the writer before connect, then returns the
	 * connection. The caller reads the response and disconnects.
	 */
	public URLConnection makeRequest(String method, String apiAddress, String accessToken, String mimeType, String requestBody) throws IOException {
		URL url = new URL(apiAddress);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

		urlConnection.setDoInput(true);
		urlConnection.setDoOutput(!method.equals("GET"));
		//set HTTP method
		urlConnection.setRequestMethod(method);
		//get the output stream from the connection you created
		OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
		//write your data into the output stream which intern is a part of HTTP request
		writer.write(requestBody);
		//clean up
		writer.flush();
		writer.close();
		outputStream.close();
		//connect to send the request
		urlConnection.connect();
		return urlConnection;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Removes the default dialog title because the toolbar already shows "Education".
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	/**
	 * Takes the URL as its only parameter and returns the raw response body, or null.
	 */
	protected class API_ADD_EDUCATION extends AsyncTask<String, Void, String> {
		/**
		 * Built when the task is constructed in the submit click handler, so getActivity is still
		 * attached at that point.
		 */
		protected ProgressDialog Dialog = new ProgressDialog(getActivity());
		String requestBody;

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Please wait.....");
			Dialog.setCancelable(false);
			Dialog.show();

			// Sends "" as customerid when no UserID has been saved.
			String userID = getActivity().getSharedPreferences(SmartCabbie.SHARED_PREFERENCES,Context.MODE_PRIVATE).getString("UserID", "");
			Map<String, String> stringMap = new HashMap<String, String>();
			stringMap.put("customerid", userID);
			stringMap.put("education", edu_edit_name.getText().toString().trim());
			stringMap.put("passingyear", edu_edit_year.getText().toString().trim());
			stringMap.put("percentage", edu_edit_percent.getText().toString().trim());
			stringMap.put("university", edu_edit_board.getText().toString().trim());
			stringMap.put("schoolname",edu_edit_collage.getText().toString().trim());
			// This is whatever the spinner last reported, or "" for the placeholder "Select
			// Qualification" or if no selection event has arrived.
			stringMap.put("educationtype",quString);

			// The EditTexts are read here on the UI thread; doInBackground uses only this finished
			// string.
			requestBody = buildPostParameters(stringMap);
			Log.d("Obvofen","responce....."+ requestBody);
		}
		@Override
		protected String doInBackground(String... urls) {
			HttpURLConnection urlConnection = null;
			String obvofenResponse = null;
			try {
				urlConnection = (HttpURLConnection) makeRequest("POST", urls[0], null, "application/x-www-form-urlencoded", requestBody);
				// On Android, an error HTTP status surfaces as an IOException from these calls, so
				// such a reply also ends as a null result.
				urlConnection.getContent();
				InputStream response = urlConnection.getInputStream();
				obvofenResponse = convertStreamToString(response);
				Log.d("Obvofen","responce....."+ obvofenResponse);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on success and failure, so the connection is released either way.
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			// Null whenever the request throws IOException, in which case onPostExecute
			// dismisses the dialog and shows "Try again".
			return obvofenResponse;
		}
		@Override
		protected void onPostExecute(String response) {
			String outPut;
			// A reply that arrives after the fragment has left its activity is dropped.
			if (getActivity() == null) return;
			Dialog.dismiss();
			Log.d("obvofen", "obvofen in postExecute response : " + response);
			if (response != null) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// getString throws JSONException when "msg" is absent, so the catch below
					// handles that case.
					outPut = jsonObject.getString("msg");
					Log.d("obvofen", "obvofen in postExecute response : " + outPut);
					// Only the exact message "Inserted" shows the toast and opens
					// ActivityEducation. Any other "msg" is ignored, and a missing "msg" throws
					// JSONException, which is caught here and shows "Try again".
					if (outPut.equals("Inserted")) {
						Toast.makeText(getActivity(), "Inserted successfully ", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(getActivity(), ActivityEducation.class);
						startActivity(intent);
					}
				}catch(JSONException e){
					e.printStackTrace();
					Toast.makeText(getActivity(), "Try again", Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(getActivity(), "Try again", Toast.LENGTH_LONG).show();
			}
		}
	}



	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_cancel, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Cancel closes the dialog without sending anything; any other item goes to the default
		// handling.
		if ( item.getItemId()==R.id.cancel) {
			dismiss();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}


	private static final int PDF_REQ_CODE = 1;

	/**
	 * Keeps quString in step with the spinner, for API_ADD_EDUCATION to read when a request
	 * starts.
	 */
	class QualificationSpinnerClass implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			levelSpinner.setSelection(position);
			// Position 2 gives "Diploma" and position 0 gives "". The spinner reports its initial
			// position 0 once it is laid out, so quString stays "" until the user picks a level.
			quString = position == 0 ? "" : (String) levelSpinner.getSelectedItem();
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
