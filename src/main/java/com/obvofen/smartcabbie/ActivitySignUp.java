/*
 * Opens the app, routing by whether a UserID is stored in shared preferences. A stored id sends
 * the user straight to MainActivity. With no stored id, the sign-up form is shown; a tap that
 * passes validate posts the fields to SIGN_UP through a PostTask subclass. The reply's msg is
 * either "0", meaning the mobile is already registered, or a new user id. That id is forwarded
 * with the mobile and password to ActivityMobileVerification.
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

/** The launcher: a signed-in user goes straight home, anyone else signs up and verifies the mobile by OTP. */
public class ActivitySignUp extends AppCompatActivity {
    EditText _name;
    EditText _email;
    EditText _mobile;
    EditText _password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty default makes a missing key count as signed out. The return is needed because
        // finish() does not stop onCreate, and the layout setup below would otherwise still run.
        if (!getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, MODE_PRIVATE).getString("UserID", "").isEmpty()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_sign_up);
        _name = findViewById(R.id.name);
        _email = findViewById(R.id.email);
        _mobile = findViewById(R.id.mobile);
        _password = findViewById(R.id.password);
        // A request starts only when validate passes, and every such tap starts a new task.
        findViewById(R.id.signup).setOnClickListener(v -> {
            if (validate()) {
                new call_PHP_SIGN_UP_API().execute(SmartCabbie.SIGN_UP);
            }
        });
    }

    /** The checks of ActivityProfileDetails.validate, and a password that is not empty. */
    public boolean validate() {
        boolean valid = true;
        String name = _name.getText().toString();
        String mobile = _mobile.getText().toString();
        if (name.isEmpty() || name.length() < 3) {
            _name.setError("at least 3 characters");
            valid = false;
        } else {
            _name.setError(null);
        }
        if (mobile.isEmpty() || mobile.length() != 10) {
            _mobile.setError("Enter Valid Mobile Number");
            valid = false;
        } else {
            _mobile.setError(null);
        }
        if (_password.getText().toString().isEmpty()) {
            _password.setError("Enter password");
            valid = false;
        } else {
            _password.setError(null);
        }
        return valid;
    }

    /**
     * Supplies the sign-up fields in form() and acts on the reply body in onResponse().
     */
    private class call_PHP_SIGN_UP_API extends PostTask {
        call_PHP_SIGN_UP_API() {
            super(ActivitySignUp.this);
        }

        @Override
        protected Map<String, String> form() {
            Map<String, String> map = new HashMap<>();
            // Name and email are trimmed, but mobile and password go as typed, matching what
            // validate measured and what is forwarded after sign-up.
            map.put("name", _name.getText().toString().trim());
            map.put("email", _email.getText().toString().trim());
            map.put("mobile", _mobile.getText().toString());
            map.put("password", _password.getText().toString());
            return map;
        }

        @Override
        protected void onResponse(String response) throws JSONException {
            // getString throws JSONException when the reply has no msg key, so neither branch
            // runs.
            String msg = new JSONObject(response).getString("msg");
            if (msg.equals("0")) {
                Toast.makeText(ActivitySignUp.this, "Mobile number already registered", Toast.LENGTH_LONG).show();
            } else {
                // finish() drops the sign-up screen from the back stack, so Back cannot return to
                // it. overridePendingTransition, called right after, sets the slide animation for
                // this switch.
                Intent intent = new Intent(ActivitySignUp.this, ActivityMobileVerification.class);
                intent.putExtra("mobile", _mobile.getText().toString());
                intent.putExtra("userid", msg);
                intent.putExtra("password", _password.getText().toString());
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }
}
