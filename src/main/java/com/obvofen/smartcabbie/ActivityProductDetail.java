/*
 * Shows one package and lets the user add it to the shared order list. onCreate posts
 * SmartCabbie.PRODUCT_ID to GET_PRODUCT_DETAIL, fills the views from the first row and builds
 * orderItem. addToOrder sums the prices already in SmartCabbie.order and appends the package if no
 * entry has its id. It then writes the total into ActivityProductList's static price view, shows
 * that screen's static layout and closes.
 */
package com.obvofen.smartcabbie;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvofen.smartcabbie.helper.PostTask;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The package SmartCabbie.PRODUCT_ID. Add puts it into SmartCabbie.order (once) as "id_title_price",
 * shows the order's total on ActivityProductList and returns there; Back just returns.
 */
public class ActivityProductDetail extends AppCompatActivity {

    private TextView _title, _price, _type, _detail;
    /**
     * Stays null until a reply with at least one row arrives; addToOrder uses this to ignore early
     * presses.
     */
    private String orderItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_product_detail);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Package");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        _title = findViewById(R.id.title);
        _price = findViewById(R.id.price);
        _type = findViewById(R.id.type);
        _detail = findViewById(R.id.detail);
        findViewById(R.id.add).setOnClickListener(v -> addToOrder());

        new PostTask(this) {
            @Override
            protected Map<String, String> form() {
                return Collections.singletonMap("productid", SmartCabbie.PRODUCT_ID);
            }

            @Override
            protected void onResponse(String response) throws JSONException {
                JSONArray rows = new JSONArray(response);
                if (rows.length() > 0) {
                    JSONObject p = rows.getJSONObject(0);
                    _title.setText(Html.fromHtml(p.getString("title")));
                    _price.setText(Html.fromHtml("\u20B9 " + p.getString("price")));
                    _type.setText(Html.fromHtml(p.getString("producttype")));
                    _detail.setText(Html.fromHtml(p.getString("detail")));
                    orderItem = p.getString("productid") + "_" + p.getString("title") + "_" + p.getString("price");
                }
            }
        }.execute(SmartCabbie.GET_PRODUCT_DETAIL);
    }

    /** Nothing to add until the package has loaded. */
    private void addToOrder() {
        if (orderItem == null) {
            return;
        }
        // The prefix keeps the trailing underscore so that ids are matched whole. For
        // "12_Basic_499" the prefix is "12_", which matches "12_..." entries but not "123_...".
        String id = orderItem.substring(0, orderItem.indexOf('_') + 1);
        double total = 0;
        boolean ordered = false;
        for (String item : SmartCabbie.order) {
            ordered |= item.startsWith(id);
            // Every entry already in the order is added to the total, whether or not it matches,
            // so the total covers the whole order.
            total += Double.parseDouble(item.split("_")[2]);
        }
        if (!ordered) {
            SmartCabbie.order.add(orderItem);
            // Example: the order holds "3_A_100" and the package is "5_B_49.5". The loop gives 100
            // and finds no match, so the package is added and the total becomes 149.5. Pressing
            // Add again finds "5_" and leaves the total at 149.5.
            total += Double.parseDouble(orderItem.split("_")[2]);
        }
        // The #.## pattern rounds to at most two decimals and drops trailing zeros, so 150.0
        // prints as 150.
        ActivityProductList.price.setText(Html.fromHtml("\u20B9 " + new DecimalFormat("#.##").format(total)));
        ActivityProductList.relativeLayout.setVisibility(View.VISIBLE);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }
}
