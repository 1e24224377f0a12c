/*
 * Signs a user in by posting the typed name and password as form fields, then opens a home screen
 * chosen by the user type in the answer. onClick checks both fields and the network, then calls
 * login. login shows a progress dialog and posts through the shared Volley queue. When
 * message_code is "1", the answer's fields are copied into UBID_PREFS before the home screen
 * starts and this screen finishes; any other code shows the server's message. The create-account
 * link only opens the contractor sign-up screen.
 */
package lorvomex.ubidit.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import lorvomex.ubidit.Owner.Activity.Activity_Home_Owner;
import lorvomex.ubidit.R;
import lorvomex.ubidit.provider.Activity.Activity_Home_Provider;
import lorvomex.ubidit.provider.Activity.CreateAccountProvider;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.AppUtils;
import lorvomex.ubidit.utility.Utils;
import lorvomex.ubidit.utility.Validations;

/**
 * Sign in. A successful answer's user fields are saved in UBID_PREFS, under the keys the other
 * screens read, and the home of the user's type opens. Contractors can also create an account.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    EditText userNameEdit, passwordEdit;
    Button loginButton;
    TextView createAccountView;
    /**
     * Created in login and dismissed in both the success and the error listener, so each request
     * closes the dialog it opened.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userNameEdit = (EditText) findViewById(R.id.et_user_name_login);
        passwordEdit = (EditText) findViewById(R.id.et_password_login);
        loginButton = (Button) findViewById(R.id.btn_login);
        createAccountView = (TextView) findViewById(R.id.tv_create_account_login);
        // Both views share this activity as listener; onClick tells them apart by view id.
        loginButton.setOnClickListener(this);
        createAccountView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The password check runs even when the name check has already failed, so each
                // empty field gets its own message before the early return.
                boolean valid = Validations.hasText(userNameEdit, "Please enter user name");
                if (!Validations.hasText(passwordEdit, "Please enter password"))
                    valid = false;
                if (!valid)
                    return;
                if (Utils.isNetworkAvailable(this)) {
                    // The name is trimmed but the password is sent exactly as typed, spaces
                    // included.
                    login(userNameEdit.getText().toString().trim(), passwordEdit.getText().toString());
                } else {
                    Utils.myToast(this);
                }
                break;
            case R.id.tv_create_account_login:
                startActivity(new Intent(this, CreateAccountProvider.class));
                break;
        }
    }

    private void login(final String userName, final String password) {
        progressDialog = Utils.DialogsUtils.showProgressDialog(this, "Signing in...");
        StringRequest request = new StringRequest(Request.Method.POST, "https://marketplace.example/api/login.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed before parsing, so it also goes away when the JSON
                        // is bad; a JSONException is only printed and the user stays on this form.
                        progressDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            // message is read before the code is checked, so an answer without it
                            // throws and neither branch runs.
                            String message = object.getString("message");
                            if (object.getString("message_code").equals("1")) {
                                String userType = object.getString("user_type");
                                // Each getString below throws when its key is absent, and apply is
                                // never reached, so one missing field means nothing is saved and
                                // no screen opens. apply updates the in-memory preferences at once
                                // and writes to disk later, so the next screen already sees these
                                // values.
                                SharedPreferences.Editor editor = getSharedPreferences("UBID_PREFS", MODE_PRIVATE).edit();
                                editor.putString("user_id", object.getString("userID"));
                                editor.putString("user_type", userType);
                                editor.putString("user_name", object.getString("username"));
                                editor.putString("email_id", object.getString("email"));
                                editor.putString("phone", object.getString("phone_number"));
                                editor.putString("verification", object.getString("verification"));
                                editor.putString("suspended", object.getString("suspended"));
                                editor.putString("is_owned_home", object.getString("is_owned_home"));
                                editor.putString("profile_photo", object.getString("photo"));
                                editor.putString("about", object.getString("about"));
                                editor.apply();

                                // Any type other than "homeowner" opens the contractor home.
                                // SplashScreen instead needs exactly "contractor" for that home
                                // and sends every other type back to sign in.
                                Intent intent = new Intent(LoginActivity.this, userType.equals("homeowner")
                                        ? Activity_Home_Owner.class : Activity_Home_Provider.class);
                                startActivity(intent);
                                // finish removes this form, so Back from the home screen does not
                                // return to it.
                                finish();
                            } else {
                                AlertUtility.showAlert(LoginActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // The alert text is built by AppUtils.getVolleyError from the error; the raw error
                // also goes to the log.
                AlertUtility.showAlert(LoginActivity.this, AppUtils.getVolleyError(LoginActivity.this, error));
                Log.e("login", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", userName);
                params.put("password", password);
                return params;
            }
        };
        // One 30-second attempt with zero retries, so a slow sign-in is never posted twice; the
        // backoff multiplier only matters when there are retries.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so every attempt reaches the server.
        request.setShouldCache(false);
        AppUtils.getRequestQueue(this).add(request);
    }
}
