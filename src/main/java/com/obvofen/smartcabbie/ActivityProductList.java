/*
 * Loads a list of packages from a server, shows them in a RecyclerView, and on "proceed" hands the
 * displayed price to the payment screen. onCreate wires the views and starts the product task.
 * That task builds a form body in onPreExecute, posts it in doInBackground through makeRequest,
 * and reads the reply with convertStreamToString. Its onPostExecute parses a JSON array into
 * FeedItemproduct objects and refreshes the adapter. A second task reads a discount percentage and
 * rewrites the shown price. The back action opens MainActivity rather than returning.
 */
package com.obvofen.smartcabbie;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvofen.smartcabbie.adapter.AdapterProduct;
import com.obvofen.smartcabbie.fragment.list.FeedItemproduct;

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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityProductList extends AppCompatActivity {
	/**
	 * The adapter holds this same list instance, so results are added to it in place and then
	 * notified; assigning a new list here would detach it from the adapter.
	 */
	protected List<FeedItemproduct> feedItemList = new ArrayList<FeedItemproduct>();
	protected AdapterProduct adapter;
	protected RecyclerView mRecyclerView;
	protected Button process;
	/**
	 * Public static, so code outside this activity can reach these views; they point at the views
	 * of the most recently created instance.
	 */
	public static LinearLayout relativeLayout;
	public static TextView price;
	/**
	 * The pattern gives at most two decimals: 12.5 prints as "12.5" and 99.999 rounds to "100".
	 */
	DecimalFormat formater;
	/**
	 * Set to 1 once a discount has been applied to the price.
	 */
	int count;
	/**
	 * Holds the price read from the screen before the discount is taken off.
	 */
	String TotalAmount;
	Toolbar toolbar;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_product_list);

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Package");
		// The up arrow is reported as android.R.id.home and is handled in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		price = findViewById(R.id.price);
		relativeLayout = findViewById(R.id.relativeLayout);
		process = findViewById(R.id.proceed);
		mRecyclerView = findViewById(R.id.product_list);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new AdapterProduct(this, feedItemList);
		mRecyclerView.setAdapter(adapter);
		if(feedItemList == null)
			feedItemList = new ArrayList<>();

		formater = new DecimalFormat("#.##");
		// Started after the adapter is attached, so filling the list only needs a notify.
		new call_PHP_GET_PRODUCT_API().execute(SmartCabbie.GET_PRODUCT);

		process.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Strips the "₹ " prefix, so "₹ 250" becomes "250"; text without that exact prefix
				// passes unchanged.
				String pri = price.getText().toString().trim().replace("₹ ","");

				Intent intent =new Intent(ActivityProductList.this,ActivityPayment.class);
				intent.putExtra("price",pri);
				startActivity(intent);

			}
		});
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			// The up arrow reuses onBackPressed, so both paths open MainActivity.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	protected class call_PHP_GET_PRODUCT_API extends AsyncTask<String, Void, String> {
		/**
		 * Each task object gets its own dialog, because an AsyncTask instance runs only once.
		 */
		protected ProgressDialog Dialog = new ProgressDialog(ActivityProductList.this);
		String requestBody;

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Please wait.....");
			Dialog.setCancelable(false);
			Dialog.show();

			Map<String, String> parameters = new HashMap<>();

			parameters.put("ACCESSKEY", "");

			// The body is built on the UI thread; AsyncTask finishes onPreExecute before
			// doInBackground reads it.
			requestBody = buildPostParameters(parameters);
			Log.d("Obvofen", "responce....." + requestBody);
		}

		@Override
		protected String doInBackground(String... params) {
			String obvofenResponse = null;
			HttpURLConnection conn = null;
			try {
				// params[0] is the URL. Any IOException, including an HTTP error status raised by
				// getInputStream, leaves the result null.
				conn = (HttpURLConnection) makeRequest("POST", params[0], null, "application/x-www-form-urlencoded", requestBody);

				Object content = conn.getContent();
				InputStream responce = conn.getInputStream();
				obvofenResponse = convertStreamToString(responce);

				Log.d("Obvofen", "responce....." + obvofenResponse);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs whether or not reading succeeded, so the connection is always released.
				if (conn != null) conn.disconnect();
			}

			return obvofenResponse;
		}

		@Override
		protected void onPostExecute(String responce) {
			// A screen destroyed meanwhile (rotated or left) has lost its dialog's window.
			if (isDestroyed()) return;
			Dialog.dismiss();

			// Clear before parsing so that only the latest response is shown. A null response
			// leaves the list empty and says so.
			feedItemList.clear();

			Log.d("Obvofen", "obvofen in postExecute response :" + responce);
			if (responce != null) {
				try {
					// A reply that is not a JSON array throws at once and leaves the list empty; a
					// malformed entry later stops the loop and keeps the items already added.
					JSONArray jobjRes = new JSONArray(responce);
					for(int i =0; i< jobjRes.length(); i++){
						JSONObject jobj = jobjRes.getJSONObject(i);
						FeedItemproduct item = new FeedItemproduct();
						item.setId(Integer.parseInt(jobj.getString("productid")));
						item.setTitle(jobj.getString("title"));
						item.setPrice(jobj.getString("price"));
						item.setType(jobj.getString("producttype"));

						feedItemList.add(item);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// Only a null reply, meaning a network failure, shows this toast; a parse failure
				// does not.
				Toast.makeText(ActivityProductList.this, "Try again", Toast.LENGTH_LONG).show();
			}
			// Notify once, after all items are added (or the list is cleared), rather than once per item.
			adapter.notifyDataSetChanged();
		}
	}

	protected class call_PHP_CHECK_PROMO_API extends AsyncTask<String, Void, String> {
		protected ProgressDialog Dialog = new ProgressDialog(ActivityProductList.this);
		String requestBody;

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Please wait.....");
			Dialog.setCancelable(false);
			Dialog.show();

			Map<String, String> parameters = new HashMap<>();

			parameters.put("ACCESSKEY", "");

			requestBody = buildPostParameters(parameters);
			Log.d("Obvofen", "responce....." + requestBody);
		}

		@Override
		protected String doInBackground(String... params) {
			String obvofenResponse = null;
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) makeRequest("POST", params[0], null, "application/x-www-form-urlencoded", requestBody);

				Object content = conn.getContent();
				InputStream responce = conn.getInputStream();
				obvofenResponse = convertStreamToString(responce);

				Log.d("Obvofen", "responce....." + obvofenResponse);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (conn != null) conn.disconnect();
			}

			return obvofenResponse;
		}

		@Override
		protected void onPostExecute(String responce) {
			Dialog.dismiss();
			Log.d("Obvofen", "obvofen in postExecute response :" + responce);
			if (responce != null) {
				try {
					JSONObject jObj = new JSONObject(responce);
					// The "msg" field is read as a percentage; a price of 200 with msg "10" gives
					// a discount of 20 and a new total of 180.
					String discountPercent = jObj.getString("msg");

					TotalAmount = price.getText().toString().trim().replace("₹ ","");

					double disc = (Double.parseDouble(TotalAmount)*Double.parseDouble(discountPercent))/100;
					double total = Double.parseDouble(TotalAmount)- disc;

					// The prefix is put back so the stripping on the next read still works.
					price.setText(Html.fromHtml("₹ "+formater.format(total)));

					// Records that a discount has been applied.
					count = 1;

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Strings and JSON pass through as their toString. A Map becomes a URL-encoded query, so {a=1,
	 * b=x y} gives "a=1&b=x%20y". Any other type returns null.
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
				// HashMap iteration order is unspecified, so the parameter order in the body is
				// not fixed.
				Iterator entries = hashMap.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry entry = (Map.Entry) entries.next();
					builder.appendQueryParameter(entry.getKey().toString(), entry.getValue().toString());
					// Each entry is removed as it is read, so the caller's map is empty
					// afterwards.
					entries.remove();
				}
				output = builder.build().getEncodedQuery();
			}
		}

		return output;
	}

	private String convertStreamToString(InputStream is) {
		// Reads the stream line by line, appending a newline after each line, then closes it.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// A newline follows every line, including the last; the JSON parsers skip that
				// trailing whitespace.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing happens in finally, so the stream is released even when a read fails.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public URLConnection makeRequest(String method, String url, String token, String contentType, String requestBody) throws IOException {
		URL urlObj = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();

		connection.setDoInput(true);
		// Only GET leaves output disabled; POST needs it so the body can be written.
		connection.setDoOutput(!(method.equals("GET")));
		connection.setRequestMethod(method);

		OutputStream os = new BufferedOutputStream(connection.getOutputStream());

		BufferedWriter writer = new BufferedWriter(
				new OutputStreamWriter(os, "utf-8"));

		// The body is encoded as UTF-8 and both streams are closed before the caller reads the
		// response.
		writer.write(requestBody);

		writer.flush();
		writer.close();
		os.close();

		connection.connect();
		return connection;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so this activity is not finished; MainActivity is
		// started on top of it.
		Intent intent = new Intent(this, MainActivity.class);

		startActivity(intent);
		// Applies the slide animation pair to the transition just started.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

}
