/*
 * Shows the current order and its total, then runs checkout through the PayUmoney SDK. On start,
 * one task turns the shared SmartCabbie.order strings into list rows, and another fetches a
 * referral percentage that can lower the shown total. The Apply button fetches a promo percentage
 * that lowers it further. Pay first posts the order to get an order id, then launches the SDK. The
 * SDK result is parsed in storeDataInDB and posted back as an order update. The totalAmount label
 * is the running total: later steps read it back as text instead of keeping a number field.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvofen.smartcabbie.adapter.AdapterOrderConform;
import com.obvofen.smartcabbie.feedholder.FeedItemOrderConform;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPayment extends AppCompatActivity {
    Toolbar toolbar;
    protected RecyclerView mRecyclerView;
    public static final String TAG = "Payment Status";
    /**
     * price is the undiscounted total passed in the "price" extra. It must parse as a float,
     * because onCreate and both discount tasks call Float.valueOf on it.
     */
    String price,catName;
    /**
     * The adapter holds this same list object, so call_PHP_ORDER clears and refills it in place
     * rather than replacing it.
     */
    protected List<FeedItemOrderConform> feedItemList = new ArrayList<>();
    protected AdapterOrderConform adapter;
    /**
     * orderArray is rebuilt from SmartCabbie.order by both order tasks just before they send their
     * request.
     */
    protected String orderArray="";
    SharedPreferences shared;
    RelativeLayout relativeLayout2,relativeLayout3,relativeReferral;
    Button apply,pay;
    TextView totalSubAmount,discount,totalAmount,discountReferral,txtReferral,txtDis,txtTrans;
    ImageView cancel,imageTrans;
    EditText promoCode;
    LinearLayout layout1;
    /**
     * Promo is the code the user applied. Output is the referral percentage text from the server,
     * where "0" means none. OutputPromo is the promo percentage text. All three are sent with the
     * order.
     */
    String Promo="",Output="",OutputPromo="";
    /**
     * These hold fields of the payment result JSON, filled by storeDataInDB and posted by
     * call_PHP_SET_ORDER_UPDATE_API.
     */
    String paymentId="",paymentValue="",txnid="",paymentStatus="",pamentMethod="",payingAmount;
    /**
     * count stays 0 until the order-update reply says "Inserted". From then on, back navigation
     * skips the confirm dialog and goes to MainActivity.
     */
    int count=0;
    /**
     * orderId is empty until call_PHP_SET_ORDER_API receives an id. Once it is set, later Pay taps
     * skip creating the order again.
     */
    String orderId="";
    /**
     * itemProduct gathers one line per item, "\ntitle ₹price", in call_PHP_ORDER.
     */
    String itemProduct="";

    private String merchantKey,userCredentials;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // requestWindowFeature must run before setContentView, or the window throws because its
        // content has already been built.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_conformation);

        price = getIntent().getStringExtra("price");
        shared = getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, 0);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView  = findViewById(R.id.order_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is bound to the still-empty list. Rows appear when call_PHP_ORDER refills
        // the list and calls notifyDataSetChanged.
        adapter = new AdapterOrderConform(this, feedItemList);
        mRecyclerView.setAdapter(adapter);

        if (feedItemList == null) {
            feedItemList = new ArrayList<>();
        }
        // onPostExecute is posted to the main thread, so it runs only after onCreate returns. That
        // means the views looked up below already exist by then.
        new call_PHP_ORDER().execute();
        layout1 = findViewById(R.id.layout1);
        imageTrans=findViewById(R.id.imageTrans);
        txtTrans=findViewById(R.id.txtTrans);
        relativeLayout2=findViewById(R.id.relativeLayout2);
        relativeLayout3=findViewById(R.id.relativeLayout3);
        relativeReferral=findViewById(R.id.relativeReferral);
        txtReferral=findViewById(R.id.txtReferral);
        discountReferral=findViewById(R.id.discountReferral);
        totalSubAmount = findViewById(R.id.totalSubAmount);
        discount = findViewById(R.id.discount);
        totalAmount = findViewById(R.id.totalAmount);
        txtDis = findViewById(R.id.txtDis);
        promoCode = findViewById(R.id.promoCode);
        apply = findViewById(R.id.apply);
        pay = findViewById(R.id.pay);
        promoCode.addTextChangedListener(promoWatcher);

        // Both labels start at the undiscounted price with two decimals. For example, price "250"
        // gives "₹ 250.00". Because "%.02f" uses Locale.US, the decimal point is always '.', which
        // later Float/Double parsing of the label needs.
        Float priceValue=Float.valueOf(price);
        String formattedPrice=String.format(Locale.US, "%.02f",priceValue);
        totalSubAmount.setText(Html.fromHtml("\u20B9"+" "+formattedPrice));
        totalAmount.setText(Html.fromHtml("\u20B9"+" "+formattedPrice));
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            String pro=promoCode.getText().toString().trim();
                 // Codes shorter than 6 characters are rejected here without a server call.
                 if(pro.length() < 6){
                     promoCode.setError("Enter valid promo code");
                }
                else {
                     Promo = promoCode.getText().toString().trim();
                     new call_PHP_CHECK_PROMO_API().execute(SmartCabbie.GET_PROMO);
                 }
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
               // The "₹ " prefix is stripped so the label text becomes a bare number, e.g. "₹
               // 175.00" becomes "175.00".
               payingAmount=totalAmount.getText().toString().trim().replace("₹ ","");
               // The first tap creates the order on the server; that task launches the SDK once an
               // id comes back. After a failed payment ("Try Again"), the stored orderId is reused
               // and the SDK opens directly.
               if(orderId.equals(""))
               {
                   new call_PHP_SET_ORDER_API().execute(SmartCabbie.SET_ORDER);
               }
               else{
                   navigateToBaseActivity();
               }
            }
        });
        // The referral check runs at startup alongside the order-list task. Its reply rewrites
        // totalAmount from price, so it replaces any promo discount already shown.
        new call_PHP_CHECK_REFERRAL_API().execute(SmartCabbie.GET_DISCOUNT);
    }
    /**
     * Returns true only when Double.parseDouble accepts the whole string. The
     * NumberFormatException is the signal for false.
     */
    private boolean isDouble(String str) {
        boolean result = false;
        try {
            Double.parseDouble(str);
            result = true;
        }
        catch (NumberFormatException ne) {

        }

        return result;
    }
    /**
     * Reads the amount back from the total label. If the stripped text does not parse, 10.0 is
     * used. For example, "₹ 225.00" gives 225.0.
     */
    private double getAmount() {
        Double amount = 10.0;
        if(isDouble(totalAmount.getText().toString().trim().replace("₹ ",""))) {
            amount =  Double.parseDouble(totalAmount.getText().toString().trim().replace("₹ ",""));
        }
        return amount;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            dialogCreateBack();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps Apply clickable only while the promo field has text. afterTextChanged runs after
     * onTextChanged, so its choice is the one that stands.
     */
    private final TextWatcher promoWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            apply.setClickable(true);
        }
        public void afterTextChanged(Editable s) {
            if(s.length()==0) {
                apply.setClickable(false);
            }
            else
            {
                apply.setClickable(true);
            }
        }
    };
    /**
     * Builds the SDK payment parameters from the stored user name, email and mobile, plus a fresh
     * transaction id, and attaches a SHA-512 hash of the same values.
     */
    public void navigateToBaseActivity() {
        String firstName = shared.getString("UserName", "");
        String email = shared.getString("UserEmail", "");
        String phone = shared.getString("userMobile", "");
        String productName = "DailyEnglish";
        // The transaction id is the current epoch milliseconds between fixed prefix and suffix, so
        // each launch gets a new id.
        String txnId = "0SPW" + System.currentTimeMillis() + "DE";
        String sUrl = "https://www.payumoney.com/mobileapp/payumoney/success.php";
        String fUrl = "https://www.payumoney.com/mobileapp/payumoney/failure.php";

        String udf1 = "";
        String udf2 = "";
        String udf3 = "";
        String udf4 = "";
        String udf5 = "";
        boolean isDebug = false;
        String key = "YOUR_MERCHANT_KEY";
        String merchantId = "YOUR_MERCHANT_ID";
        PayUmoneySdkInitilizer.PaymentParam.Builder builder = new PayUmoneySdkInitilizer.PaymentParam.Builder();

        builder.setAmount(getAmount())                          // Payment amount
                .setTnxId(txnId)                                         // Transaction ID
                .setPhone(phone)                                         // User Phone number
                .setProductName(productName)                             // Product Name or description
                .setFirstName(firstName)                              // User First name
                .setEmail(email)                                  // User Email ID
                .setsUrl(sUrl)                    // Success URL (surl)
                .setfUrl(fUrl)                     //Failure URL (furl)
                .setUdf1(udf1)
                .setUdf2(udf2)
                .setUdf3(udf3)
                .setUdf4(udf4)
                .setUdf5(udf5)
                .setIsDebug(isDebug)                              // Integration environment - true (Debug)/ false(Production)
                .setKey(key)                        // Merchant key
                .setMerchantId(merchantId);

        PayUmoneySdkInitilizer.PaymentParam paymentParam = builder.build();
        String salt="YOUR_MERCHANT_SALT";
        // The hashed text joins key, txnid, amount, product name, first name, email, the five udf
        // values and the salt with "|". getAmount() is concatenated as a double, so 225.0 appears
        // as "225.0". It must match the amount given to the builder above. Both calls read the
        // same label on the main thread, so they agree.
        String serverCalculatedHash= hashCal( key + "|" + txnId + "|" + getAmount() + "|" + productName + "|" + firstName + "|" + email + "|" +
        udf1 +  "|" + udf2 + "|" + udf3 + "|" + udf4 + "|" + udf5 + "|"+salt);
        paymentParam.setMerchantHash(serverCalculatedHash);
        // The SDK's result comes back through onActivityResult, which handles request code 1001.
        PayUmoneySdkInitilizer.startPaymentActivityForResult(this, paymentParam);
    }
    /**
     * Returns the SHA-512 digest of str as lowercase hex: 64 bytes, so 128 characters. If SHA-512
     * is unavailable, the exception is swallowed and an empty string is returned.
     */
    public static  String hashCal(String str) {
        byte[] hashseq = str.getBytes();
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-512");
            algorithm.reset();

            algorithm.update(hashseq);
            byte messageDigest[] = algorithm.digest();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
                // "ffffffff". A single digit such as "a" is padded to "0a" on the next line to
                // keep two characters per byte.
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                if (hex.length() == 1) hexString.append("0");
                hexString.append(hex);
            }

        } catch (NoSuchAlgorithmException ignored) {
        }

        return hexString.toString();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                // The "paymentId" extra is passed on whole and parsed by storeDataInDB as a JSON
                // object with paymentId, amount, txnid, status and mode fields.
                Log.i(TAG, "Success - Payment ID : " + data.getStringExtra("paymentId"));
                String paymentId = data.getStringExtra("paymentId");
                storeDataInDB(paymentId);

            } else if (resultCode == RESULT_CANCELED) {
                Log.i(TAG, "failure");
                showDialogMessage("Payment Canceled");

            } else if (resultCode == 90) {
                Log.i("app_activity", "failure");
                if ((data != null) && !(data.getStringExtra("result").equals("cancel"))) {
                    String paymentId = data.getStringExtra("paymentId");
                    storeDataInDB(paymentId);

                }

            } else if (resultCode == 8) {
                Log.i(TAG, "User returned without login");
                showDialogMessage("User returned without login");
            }

        }
    }

    /**
     * Shows a one-button alert titled with TAG. It is used for cancel, login and retry messages.
     */
    private void showDialogMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(TAG);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Applies a payment result to the screen and then posts the order update. The hidden
     * promo-entry and discount rows stop the total from being changed after payment.
     */
    public void storeDataInDB(String data){
        Log.d("Obvofen", "obvofen in postExecute response :" + data);
        relativeLayout2.setVisibility(View.GONE);
        // A discount label still reading "Apply" means no promo reply was applied, because the
        // promo task overwrites this text with an amount.
        if (discount.getText().toString().trim().equals("Apply"))
        {
            relativeLayout3.setVisibility(View.GONE);
        }
        try{
            JSONObject jsonResponse = new JSONObject(data);
            paymentId=jsonResponse.optString("paymentId");
            paymentValue=jsonResponse.optString("amount");
            txnid=jsonResponse.optString("txnid");
            paymentStatus=jsonResponse.optString("status");
            pamentMethod=jsonResponse.optString("mode");
            // On failure, the Pay button is relabelled so the next tap goes straight back to the
            // SDK using the stored orderId.
            if (paymentStatus.equals("failure")){
                layout1.setVisibility(View.VISIBLE);
                imageTrans.setImageResource(R.drawable.ic_cancel);
                txtTrans.setText("Transaction failure");
                pay.setText("Try Again");
            }
            if (paymentStatus.equals("success")){
                layout1.setVisibility(View.VISIBLE);
                imageTrans.setImageResource(R.drawable.ic_check);
                txtTrans.setText("Transaction successful");
                pay.setVisibility(View.GONE);
            }
            // The update is posted for any status that parsed, not only success or failure. If the
            // JSON does not parse, no update is sent.
            new call_PHP_SET_ORDER_UPDATE_API().execute(SmartCabbie.UPDATE_ORDER);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        dialogCreateBack();
    }
    /**
     * Before an update is recorded (count == 0), the user must confirm. Confirming clears the
     * shared order and returns to the product list. After an update, the shared order is cleared
     * and MainActivity starts at once.
     */
    public void dialogCreateBack() {

        if(count==0)
        {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("Alert")
                    .setMessage("Are u sure you want to cancel payment process")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            Intent next= new Intent(ActivityPayment.this, ActivityProductList.class);
                            SmartCabbie.order.clear();
                            startActivity(next);
                            finish();
                            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out);
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }else{
            Intent next= new Intent(this, MainActivity.class);
            SmartCabbie.order.clear();
            startActivity(next);
        }
    }
    //Fill the order list from the current order
    private class call_PHP_ORDER extends AsyncTask<String,Void,String> {
        /**
         * A dialog is created per task instance, so each execute() needs a new task object.
         */
        private ProgressDialog Dialog = new ProgressDialog(com.obvofen.smartcabbie.ActivityPayment.this);
        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Please wait..");
            Dialog.setCancelable(false);
            Dialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            String data ="";
            // The background step only reports the order size. The result is never null, so
            // onPostExecute always rebuilds the list.
            data = SmartCabbie.order.size()+"";
            return data;
        }
        @Override
        protected void onPostExecute(String result){
            feedItemList.clear();
            Dialog.dismiss();
            Log.d("Obvofen", "obvofen in postExecute response :" + result);
            if(result!=null){
                for (int i=0;i<SmartCabbie.order.size();i++)
                {
                    // Each order entry is "id_title_price". For example, "3_Sedan_250" gives id 3,
                    // title "Sedan" and price "250". An extra "_" in a title shifts the fields,
                    // and a non-numeric id throws NumberFormatException.
                    String[] separated = SmartCabbie.order.get(i).split("_");
                    FeedItemOrderConform item = new FeedItemOrderConform();
                    item.setId(Integer.parseInt(separated[0]));
                    item.setTitle(separated[1]);
                    item.setPrice(separated[2]);
                    feedItemList.add(item);
                    itemProduct=itemProduct+"\n"+separated[1]+" ₹"+separated[2];
                }
                adapter.notifyDataSetChanged();
            }

        }
    }

    //Call PHP for Order update order Table
    protected class call_PHP_SET_ORDER_UPDATE_API extends AsyncTask<String,Void,String> {
        /**
         * Posts the payment outcome for the existing orderId. It is started only from
         * storeDataInDB, after the SDK has returned.
         */
        protected ProgressDialog Dialog = new ProgressDialog(com.obvofen.smartcabbie.ActivityPayment.this);
        String requestBody;
        @Override
        protected void onPreExecute() {

            Dialog.setMessage("Please wait.....");
            Dialog.setCancelable(false);
            Dialog.show();

            String userID = shared.getString("UserID", "");
            orderArray="";
            for (int i=0;i<SmartCabbie.order.size();i++)
            {
                // Each entry gets a leading "~". For example, ["3_Sedan_250","5_Mini_150"] becomes
                // "~3_Sedan_250~5_Mini_150".
                orderArray=orderArray+"~"+SmartCabbie.order.get(i);
            }
            Map<String, String> parameters = new HashMap<>();

            parameters.put("customerid",userID);
            parameters.put("product",orderArray);
            // totalprice is the undiscounted price. discountedprice is the amount reported in the
            // payment result, not the label text.
            parameters.put("totalprice",price);
            parameters.put("discountedprice",paymentValue);
            parameters.put("paymentmethod",pamentMethod);
            parameters.put("paymentstatus",paymentStatus);
            parameters.put("transactionID",txnid);
            parameters.put("promocode",Promo);
            parameters.put("discount",Output);
            parameters.put("paymentID",paymentId);
            parameters.put("orderid",orderId);
            parameters.put("productid",SmartCabbie.PRODUCT_ID);
            parameters.put("ACCESSKEY","");
            requestBody = buildPostParameters(parameters);
            Log.d("Obvofen", "responce....." + requestBody);

        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) makeRequest("POST", params[0],
                        null, "application/x-www-form-urlencoded", requestBody);

                new JSONObject();
                urlConnection.getContent();

                // HttpURLConnection.getInputStream throws IOException for error statuses. That
                // lands in the catch block, and null is returned.
                InputStream in = urlConnection.getInputStream();
                response = convertStreamToString(in);
                Log.d("Obvofen", "responce....." + response);


            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return response;

        }

        protected void onPostExecute(String result) {

            Dialog.dismiss();
            Log.d("Obvofen", "obvofen in postExecute response :" + result);
            if(result!=null){
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    // This local Output shadows the referral field, so the field keeps its
                    // percentage.
                    String Output = jsonResponse.getString("msg").toString();
                    if (Output.equals("Inserted")) {
                        count=1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    //Call PHP for store data in database
    protected class call_PHP_SET_ORDER_API extends AsyncTask<String,Void,String> {
        /**
         * Creates the order on the server before payment. A non-empty "msg" in the reply is taken
         * as the new order id, which then launches the SDK.
         */
        protected ProgressDialog Dialog = new ProgressDialog(com.obvofen.smartcabbie.ActivityPayment.this);
        String requestBody;
        @Override
        protected void onPreExecute() {

            Dialog.setMessage("Please wait.....");
            Dialog.setCancelable(false);
            Dialog.show();

            String userID = shared.getString("UserID", "");
            orderArray="";
            for (int i=0;i<SmartCabbie.order.size();i++)
            {
                orderArray=orderArray+"~"+SmartCabbie.order.get(i);
            }
            Map<String, String> parameters = new HashMap<>();

            parameters.put("customerid",userID);
            parameters.put("product",orderArray);
            parameters.put("totalprice",price);
            // The discounted price sent here is the current total label with "₹ " removed. It
            // therefore includes whichever discounts were shown at the time of the tap.
            parameters.put("discountedprice",totalAmount.getText().toString().replace("₹ ","").trim());
            parameters.put("promocode",Promo);
            parameters.put("productid",SmartCabbie.PRODUCT_ID);
            // promodiscount and discount carry the promo and referral percentages as received.
            // They are empty strings when no reply set them.
            parameters.put("promodiscount",OutputPromo);
            parameters.put("discount",Output);
            parameters.put("ACCESSKEY","");
            requestBody = buildPostParameters(parameters);
            Log.d("Obvofen", "responce....." + requestBody);

        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) makeRequest("POST", params[0],
                        null, "application/x-www-form-urlencoded", requestBody);

                new JSONObject();
                urlConnection.getContent();

                InputStream in = urlConnection.getInputStream();
                response = convertStreamToString(in);
                Log.d("Obvofen", "responce....." + response);


            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return response;

        }

        protected void onPostExecute(String result) {

            Dialog.dismiss();
            Log.d("Obvofen", "obvofen in postExecute response :" + result);
            if(result!=null){
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    // A local Output again, so the referral field is not overwritten by the order
                    // id.
                    String Output = jsonResponse.getString("msg").toString();
                    if (!Output.equals("")) {
                            orderId=Output;
                            navigateToBaseActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Only a null reply (network or HTTP error) shows "Try again". An empty "msg"
                // leaves the screen unchanged, and orderId stays empty.
                showDialogMessage("Try again");
            }

        }
    }
    //Call PHP for Check promo code is valide or not
    protected class call_PHP_CHECK_PROMO_API extends AsyncTask<String,Void,String> {
        protected ProgressDialog Dialog = new ProgressDialog(com.obvofen.smartcabbie.ActivityPayment.this);
        String requestBody;
        @Override
        protected void onPreExecute() {

            Dialog.setMessage("Please wait.....");
            Dialog.setCancelable(false);
            Dialog.show();

            Map<String, String> parameters = new HashMap<>();

            // The code is re-read from the field. Since Promo was taken from the same trimmed text
            // on click, the two match.
            parameters.put("promocode",promoCode.getText().toString().trim());
            parameters.put("ACCESSKEY","");
            requestBody = buildPostParameters(parameters);
            Log.d("Obvofen", "responce....." + requestBody);

        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) makeRequest("POST", params[0],
                        null, "application/x-www-form-urlencoded", requestBody);

                new JSONObject();
                urlConnection.getContent();

                InputStream in = urlConnection.getInputStream();
                response = convertStreamToString(in);
                Log.d("Obvofen", "responce....." + response);


            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return response;

        }

        protected void onPostExecute(String result) {

            Dialog.dismiss();
            Log.d("Obvofen", "obvofen in postExecute response :" + result);
            if(result!=null){
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    // msg must be a number, read as a percentage. Non-numeric text throws
                    // NumberFormatException below, after the entry row has already been hidden.
                    OutputPromo = jsonResponse.getString("msg").toString();
                    relativeLayout2.setVisibility(View.GONE);
                    String stringAmount=totalAmount.getText().toString().trim().replace("₹ ","");

                    // The promo discount is taken from the original price but subtracted from the
                    // label's current total. For example, price 250 with 20% referral shows
                    // 200.00; a 10% promo gives 25.00 off, leaving 175.00. Each successful reply
                    // subtracts from whatever total is shown at that moment.
                    Float totalDiscount=Float.valueOf(price)*Float.valueOf(OutputPromo)/100;
                    String formattedDiscount=String.format(Locale.US, "%.02f",totalDiscount);
                    discount.setText(Html.fromHtml("₹"+" "+formattedDiscount));
                    txtDis.setText(Html.fromHtml("Discount "+OutputPromo+"%"));

                    Float discountedAmount=Float.valueOf(stringAmount)-totalDiscount;
                    String formattedAmount=String.format(Locale.US, "%.02f",discountedAmount);
                    totalAmount.setText(Html.fromHtml("₹"+" "+formattedAmount));
                    relativeLayout3.setVisibility(View.VISIBLE);

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    //Call PHP for Check referral discount is valid or not
    protected class call_PHP_CHECK_REFERRAL_API extends AsyncTask<String,Void,String> {
        protected ProgressDialog Dialog = new ProgressDialog(com.obvofen.smartcabbie.ActivityPayment.this);
        String requestBody;
        @Override
        protected void onPreExecute() {

            Dialog.setMessage("Please wait.....");
            Dialog.setCancelable(false);
            Dialog.show();

            Map<String, String> parameters = new HashMap<>();
            String userID = shared.getString("UserID", "");
            parameters.put("customerid",userID);
            parameters.put("ACCESSKEY","");
            requestBody = buildPostParameters(parameters);
            Log.d("Obvofen", "responce....." + requestBody);

        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) makeRequest("POST", params[0],
                        null, "application/x-www-form-urlencoded", requestBody);

                new JSONObject();
                urlConnection.getContent();

                InputStream in = urlConnection.getInputStream();
                response = convertStreamToString(in);
                Log.d("Obvofen", "responce....." + response);


            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return response;

        }

        protected void onPostExecute(String result) {

            Dialog.dismiss();
            Log.d("Obvofen", "obvofen in postExecute response :" + result);
            if(result!=null){
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    // This assigns the field, so the referral percentage is later sent with the
                    // order.
                    Output = jsonResponse.getString("msg").toString();
                    if (Output.equals("0"))
                    {
                        relativeReferral.setVisibility(View.GONE);
                    }
                    else
                    {
                        relativeReferral.setVisibility(View.VISIBLE);
                        // Referral discount is price × percent / 100. For example, 250 × 20 / 100
                        // = 50.00, shown as 200.00. The total is recomputed from price, not from
                        // the label.
                        Float totalDiscount=Float.valueOf(price)*Float.valueOf(Output)/100;
                        String formattedDiscount=String.format(Locale.US, "%.02f",totalDiscount);
                        discountReferral.setText(Html.fromHtml("₹"+" "+formattedDiscount));
                        txtReferral.setText(Html.fromHtml("Referral Discount "+Output+"%"));

                        Float discountedAmount=Float.valueOf(price)-totalDiscount;
                        String formattedAmount=String.format(Locale.US, "%.02f",discountedAmount);
                        totalAmount.setText(Html.fromHtml("₹"+" "+formattedAmount));

                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    // Builds the request body; maps are form-encoded and emptied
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
                    builder.appendQueryParameter(entry.getKey().toString(), entry.getValue().toString());
                    entries.remove();
                }
                // getEncodedQuery yields the percent-encoded "k=v&k=v" form body, such as
                // "promocode=SAVE10&ACCESSKEY=".
                output = builder.build().getEncodedQuery();
            }
        }
        return output;
    }

    /**
     * Reads the whole stream line by line into one string. Every line, including the last, gets a
     * trailing "\n", which JSONObject parsing tolerates. Read errors are logged, the text read so
     * far is returned, and the stream is always closed.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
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
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Opens the connection, writes requestBody as UTF-8 and returns the connection for the caller
     * to read. requestBody must be non-null, because BufferedWriter.write(null) throws
     * NullPointerException. The caller is responsible for disconnect().
     */
    public URLConnection makeRequest(String method, String apiAddress, String accessToken, String mimeType, String requestBody)
            throws IOException {
        URL url = new URL(apiAddress);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(method.equals("GET") ? false : true);
        urlConnection.setRequestMethod(method);

        // Obtaining the output stream sends the request headers, so the method must be set before
        // this line.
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
