/*
 * Confirms a bid before it is placed. onCreate reads the stored user id, asks the server for that
 * user's credit balance, and then reads the listing, owner, amount, bid type, credits needed and
 * counter-bid flag from the intent. Pressing confirm compares the balance with the credits needed.
 * Too few credits offers a route to the credit purchase screen; otherwise the bid is posted, and
 * the screen closes once the user acknowledges success. The balance arrives asynchronously, so
 * credits stays null until then.
 */
package lorvomex.ubidit.provider.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import lorvomex.ubidit.R;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.AppUtils;
import lorvomex.ubidit.utility.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Confirm_Bid extends AppCompatActivity implements View.OnClickListener {

    Button confirmButton;
    String listingId;
    String userId;
    String listOwnerId;
    String bidAmount;
    String bidType;
    ProgressDialog progressDialog;
    TextView needToPayText;
    /**
     * Balance as the server's string. It stays null until the balance response succeeds, and
     * onClick parses it on each press.
     */
    String credits;
    /**
     * From the intent. It must be an integer string, because onClick parses it without a guard.
     */
    String creditsNeeded;
    String counterBidCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm__bid);
        getSavedData();
        // Sent with the stored id before initView replaces userId. The request keeps its own final
        // copy, so that later change does not affect it.
        get_credits_in_contractor_account(userId);
        initView();
    }

    private void getSavedData() {
        SharedPreferences sharedPreferences = getSharedPreferences("UBID_PREFS", MODE_PRIVATE);
        // Empty string when nothing is stored under user_id.
        userId = sharedPreferences.getString("user_id", "");
    }

    /**
     * Posts userID and stores the credits field on message_code 1. Any other code shows the server
     * message in a dialog with an OK button that only closes it.
     */
    private void get_credits_in_contractor_account(final String userId) {

        progressDialog = Utils.DialogsUtils.showProgressDialog(Activity_Confirm_Bid.this, "Processing...");
        String url = "https://jobs-api.example/api/get_credits_in_account.php";
        Request<String> myRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // Dismissed first, so the progress dialog also closes when parsing fails below.
                progressDialog.dismiss();
                System.out.println("resLogin" + res);
                try {
                    JSONObject jobj = new JSONObject(res);
                    int message_code = jobj.getInt("message_code");

                    if (message_code == 1) {
                        String uID = jobj.getString("userID");
                        String user_type = jobj.getString("user_type");
                        // Kept as a string. A non-numeric value is later treated as zero credits.
                        credits = jobj.getString("credits");

                    } else {
                        String alertMessage = jobj.getString("message");
                        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Confirm_Bid.this);
                        builder.setMessage(alertMessage)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {


                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }

                } catch (JSONException ex) {
                    System.out.println("jsonexeption" + ex.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(Activity_Confirm_Bid.this, error.toString(), Toast.LENGTH_LONG).show();
                System.out.println("jsonexeption" + error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                try {
                    params.put("userID", userId);
                } catch (Exception e) {
                    System.out.println("error" + e.toString());
                }
                return params;
            }
        };
        // 30-second timeout with no retries.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        myRequest.setShouldCache(false);
        AppUtils.getRequestQueue(Activity_Confirm_Bid.this).add(myRequest);
        myRequest.setShouldCache(false);

    }

    private void initView() {

        needToPayText = (TextView) findViewById(R.id.tv_u_need_to_paid_for_counter_bid);
        confirmButton = (Button) findViewById(R.id.btn_i_agree_and_confirm_bid);
        confirmButton.setOnClickListener(this);

        Intent confirm_bid_intent = getIntent();
        listingId = confirm_bid_intent.getStringExtra("listing_id");
        // Replaces the stored id. From here on the bid and the credit purchase screen receive the
        // intent's user_id.
        userId = confirm_bid_intent.getStringExtra("user_id");
        listOwnerId = confirm_bid_intent.getStringExtra("list_uID");
        bidAmount = confirm_bid_intent.getStringExtra("bid_amount");
        bidType = confirm_bid_intent.getStringExtra("bid_type");
        creditsNeeded = confirm_bid_intent.getStringExtra("number_of_credits_needed");
        counterBidCheck = confirm_bid_intent.getStringExtra("counter_bid_check_value");
        Log.d("counter_check", "is" + counterBidCheck);

        // The counter_bid_check_value extra must be present, because equals is called on it.
        // Either of these two values shows the notice that payment is needed.
        if (counterBidCheck.equals("4") || counterBidCheck.equals("no record found")) {
            needToPayText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Posts bid_listing, bidder_ID, owner_ID, amount and bid_type. A message_code of 1 shows the
     * server message, and its OK button closes this screen. Any other code shows the message and
     * leaves the screen open so the user can try again.
     */
    private void placeBid(final String listid, final String bidderId, final String ownerId, final String amount, final String bidType) {
        progressDialog = Utils.DialogsUtils.showProgressDialog(Activity_Confirm_Bid.this, " Processing...");
        String url = "https://jobs-api.example/api/add_new_bid_for_job.php";
        Request<String> myRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                progressDialog.dismiss();
                Log.d("res_bid_made", ": \t" + res);
                try {
                    JSONObject jobj = new JSONObject(res);
                    int message_code = jobj.getInt("message_code");
                    String message = jobj.getString("message");
                    if (message_code == 1) {
                        AlertDialog.Builder paymentSuccessBuilder;
                        AlertDialog paymentSuccessAlertBox;
                        paymentSuccessBuilder = new AlertDialog.Builder(Activity_Confirm_Bid.this);
                        paymentSuccessBuilder.setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {

                                        // Closes the confirmation screen only after the user has
                                        // acknowledged success.
                                        finish();
                                    }
                                });
                        paymentSuccessAlertBox = paymentSuccessBuilder.create();
                        paymentSuccessAlertBox.show();

                    } else {
                        AlertDialog.Builder builder;
                        AlertDialog alert;
                        builder = new AlertDialog.Builder(Activity_Confirm_Bid.this);
                        builder.setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                        alert = builder.create();
                        alert.show();
                    }

                } catch (JSONException ex) {
                    System.out.println("jsonexeption" + ex.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Turns the Volley error into readable text with AppUtils.getVolleyError and shows
                // it through AlertUtility, instead of a raw toast.
                String error_message = AppUtils.getVolleyError(Activity_Confirm_Bid.this, error);
                AlertUtility.showAlert(Activity_Confirm_Bid.this, error_message);
                System.out.println("jsonexeption" + error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                try {
                    params.put("bid_listing", listid);
                    params.put("bidder_ID", bidderId);
                    params.put("owner_ID", ownerId);
                    params.put("amount", amount);
                    params.put("bid_type", bidType);

                } catch (Exception e) {
                    System.out.println("error" + e.toString());
                }
                return params;
            }
        };
        myRequest.setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        myRequest.setShouldCache(false);
        AppUtils.getRequestQueue(Activity_Confirm_Bid.this).add(myRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_i_agree_and_confirm_bid:
                // Defaults to 0. If the balance has not arrived, failed, or is not an integer, the
                // parse throws and the balance counts as zero. Example: credits "5" and needed "3"
                // gives 5 < 3, which is false, so the bid is placed. Credits null and needed "1"
                // gives 0 < 1, so the purchase prompt appears.
                int creditsInAccount = 0;
                try {
                    creditsInAccount = Integer.parseInt(credits);
                } catch (Exception e) {
                    Log.e("ExceptionINt", e.getMessage());
                }
                if (creditsInAccount < Integer.parseInt(creditsNeeded)) {
                    AlertDialog.Builder alertDialogBuilder;
                    AlertDialog alertDialog;
                    alertDialogBuilder = new AlertDialog.Builder(Activity_Confirm_Bid.this);
                    alertDialogBuilder.setMessage("You don't have enough credit to make this transaction, please go to your account to purchase more credits, Thank You.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // Passes the current userId, which is the intent's value, to
                                    // the purchase screen, then closes this screen.
                                    Intent get_more_credit_intent = new Intent(Activity_Confirm_Bid.this, Activity_Get_More_Credits.class);
                                    get_more_credit_intent.putExtra("user_id", userId);
                                    startActivity(get_more_credit_intent);
                                    finish();
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Cancel also closes this screen, so a new confirmation needs a fresh
                            // launch.
                            dialog.dismiss();
                            finish();
                        }
                    });
                    alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    // Only the bid request checks connectivity here. Without a network a toast is
                    // shown and the screen stays open.
                    if (Utils.isNetworkAvailable(Activity_Confirm_Bid.this)) {
                        placeBid(listingId, userId, listOwnerId, bidAmount, bidType);
                    } else {
                        Utils.myToast(Activity_Confirm_Bid.this);
                    }
                }

                break;
        }
    }
}
