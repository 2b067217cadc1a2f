/*
 * Lets a newly verified user enter the referral code of whoever invited them, or skip it. Skip
 * goes straight to openMain. Submit posts the saved UserID and the trimmed code to SET_REFERRAL
 * and moves on only when the reply's msg is "Inserted". Both paths replace this screen with
 * MainActivity instead of stacking on it.
 */
package com.obvofen.smartcabbie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.obvofen.smartcabbie.helper.PostTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** After verification: the referral code of the user who invited this one (optional), then home. */
public class ActivityAccessCode extends AppCompatActivity {
    EditText _code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_code);
        _code = findViewById(R.id.referralCode);
        findViewById(R.id.skip).setOnClickListener(v -> openMain());
        findViewById(R.id.submit).setOnClickListener(v -> {
            // Whitespace-only input counts as empty, so no request is sent and the field shows an
            // error instead.
            if (_code.getText().toString().trim().isEmpty()) {
                _code.setError("Enter referral code");
            } else {
                new call_PHP_SET_REFERRAL_API().execute(SmartCabbie.SET_REFERRAL);
            }
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish takes this screen off the back stack, so Back from MainActivity does not return
        // here.
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private class call_PHP_SET_REFERRAL_API extends PostTask {
        call_PHP_SET_REFERRAL_API() {
            super(ActivityAccessCode.this);
        }

        @Override
        protected Map<String, String> form() {
            Map<String, String> map = new HashMap<>();
            // An empty string is sent when no UserID was saved in the app's shared preferences.
            map.put("customerid", getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, MODE_PRIVATE).getString("UserID", ""));
            map.put("referercode", _code.getText().toString().trim());
            return map;
        }

        @Override
        protected void onResponse(String response) throws JSONException {
            // Any other msg keeps the user here with a toast; a reply with no msg key makes
            // getString throw JSONException instead.
            if (new JSONObject(response).getString("msg").equals("Inserted")) {
                openMain();
            } else {
                Toast.makeText(ActivityAccessCode.this, "Invalid referral code", Toast.LENGTH_LONG).show();
            }
        }
    }
}
