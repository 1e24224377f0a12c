/*
 * Shows one homeowner's profile to the logged-in user and lets that user send the homeowner a
 * message. onCreate loads the saved login from shared preferences, binds the views, reads the
 * homeowner id and address extras from the intent and, when the network is up, starts two
 * independent requests. A multipart request fetches the homeowner profile and fills the name,
 * email and phone views. A Volley POST refreshes the logged-in user's verification flag, which the
 * message button checks before opening the inner compose dialog. That dialog validates the subject
 * and body and posts them to the send-message endpoint, reusing the activity's ids, user type and
 * progress dialog.
 */
package lorvomex.ubidit.provider.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import lorvomex.ubidit.R;
import lorvomex.ubidit.MultipartRequest.MultiPart_Key_Value_Model;
import lorvomex.ubidit.MultipartRequest.MultipartFileUploaderAsync;
import lorvomex.ubidit.MultipartRequest.OnEventListener;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.AppUtils;
import lorvomex.ubidit.utility.Utils;
import lorvomex.ubidit.utility.Validations;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Home_owner_details extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bound once in initView; setdata writes them when the profile response arrives.
     */
    TextView  userNameView,firstNameView,lastNameView,phoneView,emailView,addressView,cityView,stateView,countryView,postalCodeView ;
    Button messageButton,closeButton;
    /**
     * The home* address values come from intent extras in onCreate. homeOwnerId is both the
     * profile being fetched and the toID of every message sent from the dialog.
     */
    String homeAddress,homeCity,homeState,homeCountry,homePostalCode,homeOwnerId;
    /**
     * Shared by getHomeownerDetails and sendMessage, each of which replaces it with a new dialog;
     * handlers dismiss whichever instance is current when they run.
     */
    ProgressDialog progressDialog;
    /**
     * Loaded from UBID_PREFS with "" as the default, so the equals checks in onClick and the
     * dialog get a non-null value even with no saved login; providerVerification may later be
     * overwritten from the server.
     */
    String loggedInUserId, loggedInUserType, providerVerification,providerSuspended;
    /**
     * Filled only by a profile response whose message_code is "1"; username is later passed to the
     * compose dialog.
     */
    String  profileUserId, ip, username, firstName, lastName, email, phoneNumber, profileUserType, about, photo, verification, approved, street, city, stateOfPerformWork, country, zipCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_owner_details);
        // Saved data and views must be ready before the requests start, because the requests use
        // loggedInUserId and homeOwnerId and their handlers write to the views.
        getSavedData();
        initView();


       // These extras must be set before a request starts, since setdata reads them from the
       // fields when the profile response comes back.
       homeAddress = getIntent().getStringExtra("address");
        homeCity = getIntent().getStringExtra("city");
        homeState = getIntent().getStringExtra("state");
        homeCountry = getIntent().getStringExtra("country");
        homePostalCode = getIntent().getStringExtra("postal_code");


        // When offline, neither request runs, the views keep their layout contents and
        // providerVerification keeps the saved value.
        if (Utils.isNetworkAvailable(Activity_Home_owner_details.this)) {

            // The two requests are not ordered against each other, so either response may be
            // handled first.
            getHomeownerDetails(homeOwnerId);
            view_profile_service_provider(loggedInUserId);
        }else {
            Utils.myToast(Activity_Home_owner_details.this);
        }

    }

    /**
     * Sends userID as a single form field through MultipartFileUploaderAsync and, on a "1"
     * response, copies the profile into fields and views.
     */
    private void getHomeownerDetails(final String userID ) {

         // Shown before the request and dismissed in both onSuccess and onFailure.
         progressDialog = Utils.DialogsUtils.showProgressDialog(Activity_Home_owner_details.this, "Processing...");

        MultiPart_Key_Value_Model multiPart_key_value_model = new MultiPart_Key_Value_Model();
        Map<String, String> fileParamNames = new HashMap<>();
        Map<String, String> stringparams = new HashMap<>();
        stringparams.put("userID", userID);

        multiPart_key_value_model.setUrl("https://marketplace.example/api/view_profile_homeowner.php");
        // The file map is empty, so only the string field is sent.
        multiPart_key_value_model.setFileparams(fileParamNames);
        multiPart_key_value_model.setStringparams(stringparams);

        MultipartFileUploaderAsync homeownerDetailsRequest = new MultipartFileUploaderAsync(getApplicationContext(), multiPart_key_value_model, new OnEventListener<String>() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();

                try {

                    JSONObject resObj = new JSONObject(response);
                    // getString throws when a key is missing. The catch below then skips every
                    // later assignment and the setdata call, leaving the views unchanged.
                    String message_code = resObj.getString("message_code");
                    String message = resObj.getString("message");
                    // Any code other than "1" changes nothing and shows nothing to the user.
                    if (message_code.equals("1")) {

                        profileUserId = resObj.getString("userID");
                        ip = resObj.getString("ip");
                        username = resObj.getString("username");
                        firstName = resObj.getString("first_name");
                        lastName = resObj.getString("last_name");
                        email = resObj.getString("email");
                        phoneNumber = resObj.getString("phone_number");
                        profileUserType = resObj.getString("user_type");
                        about = resObj.getString("about");
                        photo = resObj.getString("photo");
                        verification = resObj.getString("verification");
                        approved = resObj.getString("approved");
                        street = resObj.getString("street");
                        city = resObj.getString("city");
                        stateOfPerformWork = resObj.getString("state_of_perform_work");
                        zipCode = resObj.getString("zip_code");
                        setdata(username,firstName,lastName,email,phoneNumber,street,city,stateOfPerformWork,country,zipCode);

                    }
                } catch (JSONException e) {
                    // The progress dialog was already dismissed at the top of onSuccess, so a
                    // parse error only leaves the views unfilled.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                // Failure only closes the progress dialog; no message is shown.
                progressDialog.dismiss();
            }

        });
        homeownerDetailsRequest.execute();
    }

    /**
     * Reads the logged-in user's id, type and verification flag as saved at sign-in.
     */
    private void getSavedData() {

        SharedPreferences sharedPreferences = getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);
        loggedInUserId = sharedPreferences.getString("user_id", "");
        loggedInUserType = sharedPreferences.getString("user_type", "");
        providerVerification = sharedPreferences.getString("verification", "");

    }

    private void initView()
    {
        // Read here rather than with the other extras in onCreate, but still before either request
        // or the dialog uses it.
        homeOwnerId = getIntent().getStringExtra("home_owner_id");

        userNameView = (TextView) findViewById(R.id.tv_home_owner_user_name);
        firstNameView =(TextView)findViewById(R.id.tv_homeowner_first_name);
        lastNameView =(TextView)findViewById(R.id.tv_homeowner_last_name);
        phoneView = (TextView) findViewById(R.id.tv_homeowner_phone_number);
        emailView = (TextView) findViewById(R.id.tv_homeowner_email_id);

        addressView = (TextView) findViewById(R.id.tv_homeowner_address);
        cityView = (TextView) findViewById(R.id.tv_homeowner_city);
        stateView = (TextView) findViewById(R.id.tv_homeowner_state);
        countryView = (TextView) findViewById(R.id.tv_homeowner_country);
        postalCodeView = (TextView) findViewById(R.id.tv_postal_code);

        messageButton = (Button) findViewById(R.id.btn_send_messsage_to_home_owner);
        closeButton = (Button) findViewById(R.id.btn_close);
        // All three click targets go to onClick, which tells them apart by view id.
        messageButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        phoneView.setOnClickListener(this);
    }

    /**
     * Name, email and phone come from the arguments. Address, city, state, country and postal code
     * are shown from the home* fields read from the intent.
     */
    private void setdata (String userName,String firstname,String lastname,String email,String phoneNumber,String address,String city,
                          String state,String country,String postalCode)
    {

        userNameView.setText(userName);
        firstNameView.setText(firstname);
        lastNameView.setText(lastname);
        addressView.setText(homeAddress);

        emailView.setText(email);
        // OR-ing in the underline flag keeps the view's existing paint flags and adds underlining;
        // only the phone view also has a click listener.
        emailView.setPaintFlags( emailView.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);

        phoneView.setText(phoneNumber);
        phoneView.setPaintFlags(phoneView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        cityView.setText(homeCity);
        stateView.setText(homeState);
        countryView.setText(homeCountry);
        postalCodeView.setText(homePostalCode);

    }

    /**
     * Fetches the logged-in user's verification and suspended flags. providerVerification keeps
     * the value saved at sign-in until this succeeds with message_code "1".
     */
    private void view_profile_service_provider(final String user_id) {

         // POSTs the logged-in user's id to the contractor profile endpoint; the body comes from
         // getParams below.
         Request<String> request = new StringRequest(Request.Method.POST,
                 "https://marketplace.example/api/view_profile_contractor.php", new Response.Listener<String>() {
             @Override
             public void onResponse(String response) {
                 System.out.println("res_provider_details" + response);
                 try {
                     JSONObject resObj = new JSONObject(response);
                     String message_code = resObj.getString("message_code");
                     String message = resObj.getString("message");

                     // On "1" the server's verification value replaces the saved one. On any other
                     // code the saved value stays and providerSuspended stays as it was.
                     if (message_code.equals("1")) {
                         providerVerification = resObj.getString("verification");
                         providerSuspended = resObj.getString("suspended");

                     } else {
                         String msg = resObj.getString("message");
                     }

                 } catch (JSONException e) {
                     System.out.println("jsonexeption" + e.toString());
                 }
             }
         }, new Response.ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError error) {
                 // This method creates no progress dialog, so this dismisses the one current at
                 // the time, normally the one from getHomeownerDetails.
                 progressDialog.dismiss();
                 String err = AppUtils.getVolleyError(getApplicationContext(), error);
                 AlertUtility.showAlert(getApplicationContext(), err);
                 System.out.println("jsonexeption" + error.toString());

             }
         }) {
             // Volley calls this when building the POST body and form-encodes the returned map.
             @Override
             protected Map<String, String> getParams() {
                 Map<String, String> params = new HashMap<String, String>();
                 try {
                     params.put("userID", user_id);
                 } catch (Exception e) {
                     System.out.println("paramerror" + e.toString());
                 }
                 return params;
             }
         };
         // 30-second timeout with zero retries gives one attempt, so the backoff multiplier has no
         // effect.
         request.setRetryPolicy(new DefaultRetryPolicy(30000,
                 0 ,
                 DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
         request.setShouldCache(false);
         // The queue comes from AppUtils rather than a queue created per request.
         RequestQueue requestQueue = AppUtils.getRequestQueue(getApplicationContext());
         requestQueue.add(request);
         request.setShouldCache(false);
     }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.btn_close :
                finish();
                break;
            case R.id.btn_send_messsage_to_home_owner :

                // A flag of "0" shows a non-cancelable alert with the short verification message
                // instead of the compose dialog. Any other value opens the dialog, including ""
                // when nothing was saved and the server hasn't answered.
                if (providerVerification.equals("0"))
                {
                    String veriMessShort =getString(R.string.veri_message_short);
                    String veriAppname =getString(R.string.app_name);

                    AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Home_owner_details.this);
                    builder.setMessage(veriMessShort)
                            .setTitle(veriAppname )
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        // The alert's button closes it by default; nothing else
                                        // happens.
                                        public void onClick(DialogInterface dialog, int id) {



                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                else{
                    // username holds the profile's username once a "1" profile response has been
                    // handled.
                    CustomDialogClass cdd = new CustomDialogClass(Activity_Home_owner_details.this,username);
                    cdd.show();
                }

                break;

            case R.id.tv_homeowner_phone_number :
                // ACTION_CALL places the call directly rather than opening the dialer, which is
                // why CALL_PHONE is checked.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneView.getText()));

                // The call starts only when CALL_PHONE is already granted; otherwise the tap does
                // nothing.
                if (ContextCompat.checkSelfPermission(Activity_Home_owner_details.this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {

                } else {
                    startActivity(callIntent);
                }

        }
    }

    /**
     * Inner non-static dialog, so it reads the activity's loggedInUserType, homeOwnerId and
     * loggedInUserId and replaces its progressDialog.
     */
    public class CustomDialogClass extends Dialog implements
            android.view.View.OnClickListener {

        public Activity activity;
        public Dialog dialog;

        public Button btn_send_message, no;

        public EditText et_message,et_subject;
        public String  message, subject;
        TextView nameView;

        /**
         * dialogName, including its two spaces, is put before the username in the dialog header.
         */
        public String username;String dialogName ="to  ";

        public CustomDialogClass(Activity a, String username) {
            super(a);
            this.activity = a;
            this.username = username;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Window features must be requested before setContentView, so this order is required.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_dialog_to_send_message);

            nameView = (TextView) findViewById(R.id.txt_dia_name);
            nameView.setText(dialogName+""+username);

            et_subject = (EditText) findViewById(R.id.et_subject);
            et_message = (EditText) findViewById(R.id.et_message);

            btn_send_message = (Button) findViewById(R.id.btn_send_message);

            // The label depends only on the saved user type: "contractor" gets "Contact Homeowner"
            // and any other value, including "", gets "Contact Provider"; sending works the same
            // either way.
            if (loggedInUserType.equals("contractor"))
            {
                btn_send_message.setText("Contact Homeowner");
            }else {
                btn_send_message.setText("Contact Provider");
            }
            btn_send_message.setOnClickListener(this);

        }

        /**
         * Both checks always run, with no short-circuit, so each field's validator is called on
         * every attempt; the result is false if either fails.
         */
        private boolean checkValidation() {

            boolean ret = true;
            if (!Validations.check_text_length_5(et_subject, "Subject min 5 characters"))
                ret = false;
            if (!Validations.check_text_length_10(et_message, "Subject min 10 characters "))
                ret = false;


            return ret;
        }
        /**
         * Copies the current text into fields so validation and sendMessage work on the same
         * snapshot.
         */
        public void getData()

        {


            subject = et_subject.getText().toString();
            message = et_message.getText().toString();

        }
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.btn_send_message:

                    getData();
                    // Order on tap: read fields, validate, check the network, then send; a failure
                    // at any step stops the send.
                    if (checkValidation()) {

                        if (Utils.isNetworkAvailable(Activity_Home_owner_details.this)) {

                            sendMessage(subject, message, homeOwnerId, loggedInUserId);

                        } else {
                            Utils.myToast(Activity_Home_owner_details.this);
                        }
                    }
                    break;
            }
        }


        /**
         * Posts fromID, toID, subject and body as form fields and reports the server's message in
         * an alert.
         */
        private void sendMessage(final String subject , final String body ,final String toId , final String fromId) {

            progressDialog = Utils.DialogsUtils.showProgressDialog(Activity_Home_owner_details.this, "Processing...");

            Request<String> request = new StringRequest(Request.Method.POST,
                    "https://marketplace.example/api/send_message.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    System.out.println("resLogin" + response);


                    try {
                        JSONObject resObj = new JSONObject(response);
                        // getInt accepts the code as a JSON number or as a numeric string such as
                        // "1".
                        int success = resObj.getInt("message_code");

                        String msg = resObj.getString("message");

                        // Success and failure both show the server's message. Only on success does
                        // OK also close the compose dialog; after a failure the typed text stays
                        // for another attempt.
                        if (success == 1) {
                            String positiveButton = "OK";

                            android.support.v7.app.AlertDialog.Builder builder1 = new android.support.v7.app.AlertDialog.Builder(Activity_Home_owner_details.this);

                            String Message = resObj.getString("message");
                            builder1.setMessage(Message);
                            builder1.setCancelable(false);

                            builder1.setPositiveButton(
                                    positiveButton,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // CustomDialogClass.this is the compose dialog, not
                                            // the alert being clicked.
                                            CustomDialogClass.this.dismiss();
                                        }
                                    });



                            android.support.v7.app.AlertDialog alert11 = builder1.create();
                            alert11.show();


                        } else{

                            String positiveButton = "OK";
                            android.support.v7.app.AlertDialog.Builder builder1 = new android.support.v7.app.AlertDialog.Builder(Activity_Home_owner_details.this);
                            String Message = resObj.getString("message");
                            builder1.setMessage(Message);
                            builder1.setCancelable(false);

                            builder1.setPositiveButton(
                                    positiveButton,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });

                            android.support.v7.app.AlertDialog alert11 = builder1.create();
                            alert11.show();
                        }
                    } catch (JSONException e) {
                        // The progress dialog was already dismissed at the start of onResponse, so
                        // a parse error shows nothing to the user.
                        System.out.println("jsonexeption" + e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String err = AppUtils.getVolleyError(Activity_Home_owner_details.this, error);
                    AlertUtility.showAlert(Activity_Home_owner_details.this, err);
                    System.out.println("jsonexeption" + error.toString());
                    // The error alert is shown first, then the progress dialog is closed.
                    progressDialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    try {

                        params.put("fromID", fromId);
                        params.put("toID", toId);
                        params.put("subject", subject);
                        params.put("body", body);

                    } catch (Exception e) {
                        System.out.println("error" + e.toString());
                    }

                    return params;
                }
            };
            // Same single-attempt, 30-second policy as the verification request.
            request.setRetryPolicy(new DefaultRetryPolicy(30000,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setShouldCache(false);
            RequestQueue requestQueue = AppUtils.getRequestQueue(Activity_Home_owner_details.this);
            requestQueue.add(request);
            request.setShouldCache(false);

        }
    }
}
