/*
 * Contact form screen that also keeps the toolbar's notification badge current. On creation it
 * reads the stored user id and type, wires the toolbar and form views, and asks the server for the
 * user's notifications if the network is up. Submitting copies the four fields, validates them and
 * posts them to the contact service; a success reply clears the form. The toolbar button swaps
 * this screen for the notification list. getSaveData must run before initView, because initView
 * branches on userType.
 */
package lorvomex.ubidit.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import lorvomex.ubidit.Owner.Fragment.FragmentNotification;
import lorvomex.ubidit.R;
import lorvomex.ubidit.provider.Model.Notification_home_owner;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.AppUtils;
import lorvomex.ubidit.utility.Utils;
import lorvomex.ubidit.utility.Validations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Contact_Us extends Fragment implements View.OnClickListener {

    View rootView;
    Button submitButton;
    EditText nameField;
    EditText telephoneField;
    EditText emailField;
    EditText messageField;

    String name;
    String telephone;
    String email;
    String message;
    /**
     * Both values are loaded from shared preferences by getSaveData; an empty string means nothing
     * was stored.
     */
    String userId;
    String userType;

    ProgressDialog progressDialog;
    /**
     * Rebuilt on every notification reply, so it only ever holds the latest server list.
     */
    ArrayList<Notification_home_owner> notifications;

    ImageButton notificationButton;
    ImageButton providerNotificationButton;

    int notificationCount;
    TextView notificationCountView;

    /**
     * Every check runs even after an earlier one fails, so each invalid field gets its own
     * Validations call. The result is true only when all four pass.
     */
    private boolean checkValidation() {
        boolean ret = true;
        if (!Validations.hasText(nameField, "Please enter name"))
            ret = false;
        if (!Validations.hasText(telephoneField, "Please enter telephone number"))
            ret = false;
        if (!Validations.isEmailAddress(emailField, true, "Please enter valid email id"))
            ret = false;
        if (!Validations.hasText(messageField, "Please enter message"))
            ret = false;

        return ret;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        getSaveData();
        initView();
        // If there is no connection the badge request is skipped entirely and an alert is shown
        // instead; the form itself still works.
        if (Utils.isNetworkAvailable(getActivity())) {
            getNotification(userId);
        } else {
            String message = getResources().getString(R.string.no_internet_conn_available);
            AlertUtility.showAlert(getActivity(), message);
        }

        return rootView;
    }

    private void getSaveData() {
        // Missing keys give "", so a user with no saved type falls into the provider branch of
        // initView.
        SharedPreferences prefs = rootView.getContext().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", "");
        userType = prefs.getString("user_type", "");
    }

    private void initView() {
        // Any type other than exactly "homeowner" is treated as a provider, and the provider
        // button and badge ids are used.
        if (userType.equals("homeowner")) {
            // The notification views live in the host activity's toolbar, not in this fragment's
            // layout. The host must provide R.id.toolbar containing the matching ids, or the
            // lookups return null.
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            notificationButton = (ImageButton) toolbar
                    .findViewById(R.id.ib_notification);
            notificationCountView = (TextView) toolbar.findViewById(R.id.tv_notification_count);
            notificationButton.setOnClickListener(this);

        } else {
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            providerNotificationButton = (ImageButton) toolbar
                    .findViewById(R.id.ib_notification_provider);
            notificationCountView = (TextView) toolbar.findViewById(R.id.tv_notification_count_provider);
            providerNotificationButton.setOnClickListener(this);
        }

        nameField = (EditText) rootView.findViewById(R.id.et_name_contact_us);
        telephoneField = (EditText) rootView.findViewById(R.id.et_telephone_number_contact_us);
        emailField = (EditText) rootView.findViewById(R.id.et_email_contact_us);
        messageField = (EditText) rootView.findViewById(R.id.et_message_contact_us);

        submitButton = (Button) rootView.findViewById(R.id.btn_submit_contact_us);
        submitButton.setOnClickListener(this);
    }

    /**
     * Snapshots the current text so that onClick can pass plain strings to contact_us;
     * checkValidation reads the EditTexts directly.
     */
    public void getData() {
        name = nameField.getText().toString();
        telephone = telephoneField.getText().toString();
        email = emailField.getText().toString();
        message = messageField.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_contact_us:
                getData();
                // The request is only sent when every field passes validation and a network is
                // available; otherwise a toast is shown and nothing is queued.
                if (checkValidation()) {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        contact_us(name, email, telephone, message);
                    } else {
                        Utils.myToast(getActivity());
                    }
                }
                break;
            // Homeowner and provider hosts use different container ids, so each button replaces
            // its own content frame with the notification list.
            case R.id.ib_notification:
                FragmentNotification fragmentNotification = new FragmentNotification(getActivity());
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame_owner, fragmentNotification);
                fragmentTransaction.commit();
                break;
            case R.id.ib_notification_provider:
                FragmentNotification fragmentNotification2 = new FragmentNotification(getActivity());
                FragmentManager fragmentManager2 = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
                fragmentTransaction2.replace(R.id.content_frame, fragmentNotification2);
                fragmentTransaction2.commit();
                break;
        }
    }

    /**
     * Shows a blocking progress dialog and then posts the form asynchronously. Both callbacks
     * dismiss that dialog, so exactly one of them ends the wait.
     */
    private void contact_us(final String name, final String email, final String phone, final String comments) {
        progressDialog = Utils.DialogsUtils.showProgressDialog(getActivity(),
                "Processing...");
        String service = "https://service.example/api/contact-us.php";
        StringRequest request = new StringRequest(Request.Method.POST,
                service, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // If the fragment has been detached while the request was in flight, it stops here
                // before touching views or context.
                if (getActivity() == null) return;
                System.out.println("resLogin" + response);

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // A message_code of 1 means success; any other code shows the server's message
                    // in a dialog. For example, {"message_code":1,"message":"Thanks"} alerts
                    // "Thanks" and empties the form.
                    int errorCode = jsonObject.getInt("message_code");
                    String message = jsonObject.getString("message");

                    if (errorCode == 1) {
                        AlertUtility.showAlert(getContext(), message);
                        emailField.setText("");
                        messageField.setText("");
                        nameField.setText("");
                        telephoneField.setText("");

                    } else {
                        String msg = jsonObject.getString("message");
                        // The dialog cannot be dismissed by tapping outside it; its OK button only
                        // closes it.
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                        dialogBuilder.setMessage(msg)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                        AlertDialog alert = dialogBuilder.create();

                        alert.show();
                    }

                } catch (JSONException jsonExeption) {
                    System.out.println("jsonexeption" + jsonExeption.toString());
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (getActivity() == null) return;
                // AppUtils turns the Volley error into a readable message for the alert.
                String errorMessage = AppUtils.getVolleyError(getActivity(), error);
                AlertUtility.showAlert(getActivity(), errorMessage);
                System.out.println("jsonexeption" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // These become the POST form body; the server reads the keys name, email_address,
                // phone and comments.
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("name", name);
                    params.put("email_address", email);
                    params.put("phone", phone);
                    params.put("comments", comments);
                } catch (Exception e) {
                    System.out.println("error" + e.toString());
                }
                return params;
            }
        };
        // A 30 second timeout with zero retries means each submission is attempted exactly once.
        // The backoff multiplier has no effect when there are no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);

        // The request goes onto the shared queue from AppUtils, so its callbacks arrive on
        // Volley's delivery thread.
        AppUtils.getRequestQueue(getActivity()).add(request);
        request.setShouldCache(false);
    }

    /**
     * Posts the user id and counts the notification entries returned, showing that count on
     * whichever toolbar badge initView chose. Because it runs from onCreateView, the badge
     * refreshes each time the view is created.
     */
    private void getNotification(final String userID) {
        String serviceUrl = "https://service.example/api/check_notifications.php";
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, serviceUrl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Starting a fresh list means the count below reflects only this reply,
                        // not earlier ones.
                        notifications = new ArrayList<Notification_home_owner>();
                        Log.d("ResNotification", ":\t" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errorCode = jsonObject.getInt("message_code");

                            if (errorCode == 1) {
                                JSONArray array = jsonObject.getJSONArray("message");
                                // Each entry must contain nUser, nText and nStatus. If one key is
                                // missing, a JSONException aborts the whole loop and the badge
                                // keeps its old value.
                                for (int i = 0; i < array.length(); i++) {
                                    Notification_home_owner notification = new Notification_home_owner();
                                    JSONObject obj = array.getJSONObject(i);

                                    notification.setUser_id(obj.getString("nUser"));
                                    notification.setText(obj.getString("nText"));
                                    notification.setStatus(obj.getString("nStatus"));
                                    notifications.add(notification);
                                }
                                // Three entries set the badge to "3" and make it visible. Zero
                                // clears the text but leaves its visibility unchanged.
                                notificationCount = notifications.size();
                                String notificationString = String.valueOf(notificationCount);
                                // Set the notification count in the toolbar
                                if (notificationCount == 0) {
                                    notificationCountView.setText("");
                                } else {
                                    notificationCountView.setText(notificationString);
                                    notificationCountView.setVisibility(View.VISIBLE);
                                }

                            } else {
                                String msg = jsonObject.getString("message");
                                // A non-success reply shows the server message in a dialog, but
                                // only while the fragment is still attached.
                                if (getActivity() == null) return;
                                android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getActivity());
                                dialogBuilder.setMessage(msg)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });
                                android.app.AlertDialog alert = dialogBuilder.create();

                                alert.show();

                            }

                        } catch (JSONException jsonExeption) {
                            System.out.println("jsonexeption" + jsonExeption.toString());
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures show the raw Volley error text in a long toast.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                        System.out.println("jsonexeption" + error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    // The server identifies the user only by this userID form field.
                    params.put("userID", userID);
                } catch (Exception e) {
                    System.out.println("arsherror" + e.toString());

                }

                return params;
            }
        };
        // Same single-attempt, 30 second policy as the contact request.
        RetryPolicy policy = new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        //  Now add the request to the queue
        request.setShouldCache(false);

        RequestQueue requestQueue = AppUtils.getRequestQueue(getContext()); 
        requestQueue.add(request);


        request.setShouldCache(false);
    }


}
