/*
 * Shows one job listing to the logged-in user and lets a contractor bid on it, accept its fixed
 * offer price, post a comment or open its location on a map. onCreateView reads the user id and
 * type from shared preferences and, when online, queues a profile request and a counter-bid check.
 * The profile reply sets the suspension and verification flags. A successful counter-bid reply
 * chains into the details request, which fills the views and the button labels. The listing id
 * must be set through setListing_id before the view is created. Button taps are gated on the
 * profile flags, then either open Activity_Confirm_Bid and finish the host activity, or upload a
 * comment.
 */
package lorvomex.ubidit.provider.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import lorvomex.ubidit.Activity.MapsActivity;
import lorvomex.ubidit.MultipartRequest.MultiPart_Key_Value_Model;
import lorvomex.ubidit.MultipartRequest.MultipartFileUploaderAsync;
import lorvomex.ubidit.MultipartRequest.OnEventListener;
import lorvomex.ubidit.Owner.modal.CurrentJob_BidHistory;
import lorvomex.ubidit.Owner.modal.Image_current_job;
import lorvomex.ubidit.R;
import lorvomex.ubidit.provider.Activity.Activity_Confirm_Bid;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.AppUtils;
import lorvomex.ubidit.utility.Location_Utility;
import lorvomex.ubidit.utility.Utils;
import lorvomex.ubidit.utility.Validations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared between the three request callbacks and the click handler. The
 * callbacks fill them in over time and each button checks what it needs before acting, so a tap
 * that comes before the data arrives can do nothing.
 */
public class Fragment_recent_job_details_contractor extends Fragment implements View.OnClickListener {

    Button placeBidButton, acceptOfferButton;
    ImageButton locationButton, sendCommentButton;
    /**
     * listingId identifies the job in every request and intent. buyItNowPrice comes from the
     * details reply and becomes the amount when the offer is accepted. verification and suspended
     * stay null until the profile reply carries code "1".
     */
    String listingId, buyItNowPrice, comment, verification, suspended;
    /**
     * Holds the message text of the counter-bid reply. The values "4" and "no record found" add
     * the credit fee to both button labels, and the value is passed unchanged to the confirm
     * screen.
     */
    String counterBidCheckValue;
    /**
     * Never reassigned in this class, so the bid path and the accept-offer path both send "Bid" as
     * the bid type.
     */
    String bidType = "Bid";
    /**
     * listUserId, currentBid, the address parts, postedDate and creditsNeeded are set by the
     * details reply. userId and userType are read from shared preferences in getSavedData.
     */
    String listUserId, currentBid, city, postedDate, address, state, postalCode, userId, creditsNeeded, userType;
    ProgressDialog progressDialog;
    /**
     * Kept as strings because they come straight from the JSON and leave as intent extras. An
     * empty value makes the location button geocode the address instead.
     */
    String latitude, longitude;
    // Google Map
    private GoogleMap googleMap;
    View rootView;
    /**
     * Both lists are built afresh on each details reply. Only bidHistory feeds a displayed value
     * here, the current bid.
     */
    ArrayList<Image_current_job> jobImages;
    ArrayList<CurrentJob_BidHistory> bidHistory;
    TextView jobTitleText, postedDateText, ownerNameText, locationText, startPriceText, maximumPriceText, acceptOfferPriceText, descriptionText, currentBidText, numberOfBidsText;
    EditText commentEditText, bidAmountEditText;

    /**
     * getSavedData runs first because userId goes into both requests. The requests are only queued
     * here. Volley delivers their replies later on the main thread, so initView, which runs after
     * the queueing, has already bound the views before any callback uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_recent_job_details_contractor, container, false);
        getSavedData();
        // Reads the field back through its getter, so a listing id must already be stored with
        // setListing_id. Otherwise null is sent in the requests.
        listingId = getListing_id();


        // With no network neither request is sent, so the views stay empty and suspended stays
        // null, and the bid, offer and comment buttons then do nothing.
        if (Utils.isNetworkAvailable(getActivity())) {
            view_profile_service_provider(userId);
            check_counter_bid(listingId, userId);
        } else {
            String msg = getResources().getString(R.string.no_internet_conn_available);
            AlertUtility.showAlert(getActivity(), msg);
        }

        initView();

        return rootView;
    }

    /**
     * Asks the server whether this contractor already has a bid record on the listing and keeps
     * the reply's message in counterBidCheckValue. Only a parseable reply chains into
     * getRecentJobDetails. The details are therefore always loaded after counterBidCheckValue is
     * set, which the label logic in setDatatoView relies on.
     */
    private void check_counter_bid(final String listing_id, final String contractor_id) {
        // This dialog is dismissed by getRecentJobDetails and by the error listeners of the
        // counter-bid, profile and details requests. The counter-bid success path leaves it open
        // on purpose, because the details request it starts is still running.
        progressDialog = Utils.DialogsUtils.showProgressDialog(rootView.getContext(), "Processing...");
        StringRequest customRequest = new StringRequest(Request.Method.POST, "https://jobs.example/api/check_for_counter_bid.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("res" + response);
                        try {
                            // A reply that isn't JSON or lacks "message" goes to the catch below,
                            // which only logs it. The details request is then never sent and the
                            // screen stays unfilled.
                            JSONObject object = new JSONObject(response);
                            object.getString("message");
                            counterBidCheckValue = object.getString("message");

                            getRecentJobDetails(listing_id);

                        } catch (JSONException e) {
                            System.out.println("jsonexeption" + e.toString());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The isShowing check keeps dismiss from running on a dialog that another callback
                // has already closed.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // A screen already left has no activity to show the error in.
                if (getActivity() == null) return;
                String errormsg = AppUtils.getVolleyError(getActivity(), error);
                AlertUtility.showAlert(getActivity(), errormsg);
                System.out.println("jsonexeption" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("bid_listing", listing_id);
                    params.put("bidder_ID", contractor_id);

                } catch (Exception e) {
                    System.out.println("error" + e.toString());
                }
                return params;
            }
        };


        // A 30-second timeout with zero retries, so each POST is sent once and a timeout goes
        // straight to the error listener. Turning caching off makes every visit ask the server
        // again instead of reusing an old reply.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        customRequest.setRetryPolicy(policy);
        customRequest.setShouldCache(false);
        AppUtils.getRequestQueue(getActivity()).add(customRequest);
    }

    /**
     * Binds the views and registers this fragment as the one click listener for all four buttons;
     * onClick tells them apart by view id. The window is also set to start with the soft keyboard
     * hidden, so the bid and comment fields don't open it on entry.
     */
    private void initView() {

        jobTitleText = (TextView) rootView.findViewById(R.id.tv_value_job_title_current_job_contractor);
        postedDateText = (TextView) rootView.findViewById(R.id.tv_posted_date_recent_job_contractor_value);
        ownerNameText = (TextView) rootView.findViewById(R.id.tv_home_owner_name_recent_job_contractor_value);
        locationText = (TextView) rootView.findViewById(R.id.tv_recent_job_loacation_value_contractor);
        startPriceText = (TextView) rootView.findViewById(R.id.tv_recent_job_start_price_value_contractor);
        maximumPriceText = (TextView) rootView.findViewById(R.id.tv_recent_job_maximum_price_value_contractor);
        acceptOfferPriceText = (TextView) rootView.findViewById(R.id.tv_recent_job_accept_job_offer_now_value_contractor);
        currentBidText = (TextView) rootView.findViewById(R.id.tv_recent_job_current_bid_value_contractor);

        numberOfBidsText = (TextView) rootView.findViewById(R.id.tv_recent_job_number_of_current_bids_value_contractor);
        descriptionText = (TextView) rootView.findViewById(R.id.tv_recent_job_desc_value);

        bidAmountEditText = (EditText) rootView.findViewById(R.id.et_bid_amount_recent_job_details);
        commentEditText = (EditText) rootView.findViewById(R.id.et_recent_job_comment);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        );

        locationButton = (ImageButton) rootView.findViewById(R.id.ib_location);
        sendCommentButton = (ImageButton) rootView.findViewById(R.id.btn_recent_job_comment_send);

        acceptOfferButton = (Button) rootView.findViewById(R.id.btn_accept_offer_now_recent_job_details);
        placeBidButton = (Button) rootView.findViewById(R.id.btn_place_bid_recent_job_details);

        acceptOfferButton.setOnClickListener(this);
        placeBidButton.setOnClickListener(this);
        sendCommentButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);

    }

    /**
     * Fetches the listing, turns its images and bid history into model lists, picks the current
     * bid and passes everything to setDatatoView. The dialog is dismissed before parsing, so it
     * closes even when the reply is malformed or has a message_code other than 1. In those cases
     * the views keep whatever they showed.
     */
    private void getRecentJobDetails(final String listing_id) {

        StringRequest customRequest = new StringRequest(Request.Method.POST, "https://jobs.example/api/view_job_details_by_contractor.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        System.out.println("resLogin" + response);
                        try {
                            JSONObject object = new JSONObject(response);

                            // org.json's getInt accepts a number or a numeric string for
                            // message_code. Anything else throws and ends in the catch below.
                            if (object.getInt("message_code") == 1) {
                                // These getString calls throw on a missing key even though their
                                // results are dropped. Keys such as listingID, list_catID,
                                // phone_number, bid_limit and listing_status must therefore be
                                // present, or nothing is displayed.
                                object.getString("listingID");
                                listUserId = object.getString("list_uID");
                                String posted_by = object.getString("posted_by");
                                String heading = object.getString("listing_title");
                                String s_price = object.getString("starting_");
                                String m_price = object.getString("reserve");
                                buyItNowPrice = object.getString("bin");
                                String desc = object.getString("listing_description");
                                object.getString("list_catID");

                                address = object.getString("address");
                                city = object.getString("city");
                                postalCode = object.getString("postal_code");
                                state = object.getString("state");
                                String country = object.getString("country");
                                object.getString("phone_number");
                                object.getString("bid_limit");
                                object.getString("listing_status");
                                String list_date = object.getString("list_date");
                                String num_bid = object.getString("number_of_bids");
                                latitude = object.getString("latitude");
                                longitude = object.getString("longitude");

                                postedDate = Utils.getDate_only(list_date);
                                // creditsNeeded is the fee shown in the button labels and
                                // forwarded to the confirm screen.
                                creditsNeeded = object.getString("credit");

                                postedDate = Utils.getDate_only(list_date);
                                JSONArray j_img = object.getJSONArray("job_images");

                                jobImages = new ArrayList<Image_current_job>();
                                // One Image_current_job per array entry. A missing key in any
                                // entry aborts the whole parse, and then nothing is shown.
                                for (int i = 0; i < j_img.length(); i++) {
                                    JSONObject j_o_img = j_img.getJSONObject(i);
                                    Image_current_job current_job = new Image_current_job();
                                    String img_file = j_o_img.getString("job_img");
                                    String img_attachID = j_o_img.getString("attachID");
                                    String img_listID = j_o_img.getString("listID");
                                    String att_type = j_o_img.getString("att_file");
                                    current_job.setListID(img_listID);
                                    current_job.setJob_img(img_file);
                                    current_job.setAttachID(img_attachID);
                                    current_job.setAtt_file(att_type);
                                    jobImages.add(current_job);
                                }

                                JSONArray bid_history = object.getJSONArray("job_bid_history");

                                bidHistory = new ArrayList<CurrentJob_BidHistory>();
                                // Every entry must carry all eleven keys read here. The list keeps
                                // the server's order, and the current-bid choice below depends on
                                // that order.
                                for (int i = 0; i < bid_history.length(); i++) {
                                    JSONObject obj = bid_history.getJSONObject(i);
                                    CurrentJob_BidHistory history = new CurrentJob_BidHistory();
                                    String bid_date = Utils.getDate_only(obj.getString("bid_date"));
                                    String bidid = obj.getString("bidID");
                                    String bid_listing = obj.getString("bid_listing");
                                    String bidder_ID = obj.getString("bidder_ID");
                                    String owner_ID = obj.getString("owner_ID");
                                    String amount = obj.getString("amount");
                                    String bid_type = obj.getString("bid_type");
                                    String counter = obj.getString("counter");
                                    String hire = obj.getString("hire");
                                    String reject = obj.getString("reject");
                                    String delete = obj.getString("delete");
                                    history.setBid_date(bid_date);
                                    history.setBidID(bidid);
                                    history.setBid_listing(bid_listing);
                                    history.setBidder_ID(bidder_ID);
                                    history.setOwner_ID(owner_ID);
                                    history.setBid_amount(amount);
                                    history.setBid_type(bid_type);
                                    history.setCounter(counter);
                                    history.setHire(hire);
                                    history.setReject(reject);
                                    history.setDelete(delete);
                                    bidHistory.add(history);

                                }

                                // The current bid is the first history entry, or the starting price when there are no bids
                                if (bid_history.length() != 0) {
                                    // For example, a history whose amounts are "150" then "120"
                                    // gives currentBid "150". With an empty history and starting_
                                    // "100", it gives "100".
                                    currentBid = bidHistory.get(0).getBid_amount();

                                } else {
                                    currentBid = s_price;
                                }

                                // postedDate is passed as the date argument. country is passed as
                                // well, but setDatatoView does not display it.
                                setDatatoView(heading, postedDate, address, city, postalCode, state, country, s_price, buyItNowPrice, m_price, desc, currentBid, num_bid, posted_by);


                            }

                        } catch (JSONException e) {
                            System.out.println("jsonexeption" + e.toString());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (getActivity() == null) return;
                String errormsg = AppUtils.getVolleyError(getActivity(), error);
                AlertUtility.showAlert(getActivity(), errormsg);
                System.out.println("jsonexeption" + error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("listingID", listing_id);


                } catch (Exception e) {
                    System.out.println("paramerror" + e.toString());
                }
                return params;
            }
        };
        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        customRequest.setRetryPolicy(policy);
        customRequest.setShouldCache(false);
        AppUtils.getRequestQueue(rootView.getContext()).add(customRequest);
        customRequest.setShouldCache(false);
    }

    /**
     * Fills the text views and sets the button labels by user type and counter-bid state. For a
     * homeowner, the bid button and amount field are removed from the layout and the offer button
     * is made invisible but keeps its space. For anyone else, counterBidCheckValue "4" or "no
     * record found" adds the fee. With creditsNeeded "5" and buyItNowPrice "250", the labels read
     * "(Fee  5 Credits ) Place your Bid" and "(Fee  5 Credits ) Accept Job Offer Now : $ 250". Any
     * other value leaves out the fee prefix.
     */
    private void setDatatoView(String heading, String list_date, String address, String city, String postalCode, String state, String country, String s_price, String bin,
                               String m_price, String desc, String currentBid, String num_bid, String posted_by) {

        jobTitleText.setText(heading);
        postedDateText.setText(list_date);
        // For example, city "Austin" and state "TX" display as "Austin ,TX".
        locationText.setText(city + " ," + state);
        ownerNameText.setText(posted_by);
        startPriceText.setText(s_price);
        maximumPriceText.setText(m_price);
        acceptOfferPriceText.setText(bin);
        currentBidText.setText(currentBid);
        numberOfBidsText.setText(num_bid);
        descriptionText.setText(desc);
        // userType is "" when no type was saved, and that case takes the contractor branch.
        if (userType.equals("homeowner"))
        {
            placeBidButton.setVisibility(View.GONE);
            bidAmountEditText.setVisibility(View.GONE);
        }else {
            if (counterBidCheckValue.equals("4")||counterBidCheckValue.equals("no record found")){
                placeBidButton.setText("(Fee  "+creditsNeeded+" Credits ) "+"Place your Bid");
            }else {
                placeBidButton.setText("Place your Bid");
            }
        }


        if (userType.equals("homeowner")) {
            acceptOfferButton.setVisibility(View.INVISIBLE);

        } else {
            if (counterBidCheckValue.equals("4")||counterBidCheckValue.equals("no record found")) {
                acceptOfferButton.setText("(Fee  " + creditsNeeded + " Credits ) " + "Accept Job Offer Now : $ " + buyItNowPrice);
            } else {
                acceptOfferButton.setText("Accept Job Offer Now : $ "+buyItNowPrice);
            }
        }
    }

    /**
     * Posts the comment as plain form fields through MultipartFileUploaderAsync with an empty file
     * map, and replaces the shared progressDialog with a new one. On success the field is cleared
     * and the server's message is shown. If the reply isn't JSON or lacks message_code or message,
     * the exception is only printed, and the field keeps its text with no alert shown.
     */
    private void sendComment(String commts, String listID, String userID) {
        progressDialog = Utils.DialogsUtils.showProgressDialog(getActivity(), getResources().getString(R.string.processing));
        MultiPart_Key_Value_Model multiPart_key_values = new MultiPart_Key_Value_Model();
        HashMap<String, String> fileparams = new HashMap<>();
        Map<String, String> stringparams = new HashMap<String, String>();
        // The server reads the author, the text and the listing under commUser, comment and
        // listID.
        stringparams.put("commUser", userID);
        stringparams.put("comment", commts);
        stringparams.put("listID", listID);

        multiPart_key_values.setUrl("https://jobs.example/api/add_comment_for_job.php");
        multiPart_key_values.setFileparams(fileparams);
        multiPart_key_values.setStringparams(stringparams);

        new MultipartFileUploaderAsync(getActivity(), multiPart_key_values, new OnEventListener<String>() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    object.getString("message_code");
                    String message = object.getString("message");
                    commentEditText.setText("");

                    AlertUtility.showAlert(getActivity(), message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failed upload keeps the typed comment in the field.
            @Override
            public void onFailure(Exception e) {
                progressDialog.dismiss();
                if (getActivity() == null) return;
                AlertUtility.showAlert(getActivity(), AppUtils.getVolleyError(getActivity(), new VolleyError(e)));
            }
        }).execute();


    }

    /**
     * Static and context-based so it works from any caller holding a window token. It asks the
     * input method manager to hide the keyboard with no flags.
     */
    public static void closeKeyboard(Context c, IBinder windowToken) {
        InputMethodManager mgr = (InputMethodManager) c
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(windowToken, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public String getListing_id() {
        return listingId;
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView reads the id only
     * once, then.
     */
    public void setListing_id(String listing_id) {
        this.listingId = listing_id;
    }




    /**
     * Returns what Validations.hasText reports for the comment field, passing it the prompt text
     * for that field.
     */
    private boolean checkValidation_comment() {
        boolean ret = true;
        if (!Validations.hasText(commentEditText, "Please Enter Comment")) ret = false;
        return ret;
    }


    /**
     * Checks only that the bid field passes the same helper. No numeric or range check is done
     * here, so the amount is forwarded as typed.
     */
    private boolean checkValidation() {
        boolean ret = true;
        if (!Validations.hasText(bidAmountEditText, "Please Enter Bid Amount")) ret = false;
        return ret;
    }



    /**
     * Geocodes a free-form address through Location_Utility and also stores the result in the
     * latitude and longitude fields as strings. Any exception thrown here, including from reading
     * a missing result, is caught by the location case in onClick.
     */
    public LatLng getLatLongFromAddress(String youraddress) {
        Location_Utility lat_long = new Location_Utility();
        LatLng latLng = lat_long.getLocationFromAddress(getActivity(), youraddress);
        latitude = String.valueOf(latLng.latitude);
        longitude = String.valueOf(latLng.longitude);
        Log.d("LATLONG getting  ", "\t" + latitude + "\t \t " + "lang: " + longitude);

        return latLng;
    }

    private void getSavedData() {
        // Missing keys come back as "", so a logged-out state yields an empty user id and type
        // rather than null.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        // A value of "homeowner" hides the bidding controls in setDatatoView; any other value,
        // empty included, shows them.
        userType = sharedPreferences.getString("user_type", "");



    }

    /**
     * Loads the user's profile to get the suspension and verification flags that gate the bid,
     * offer and comment buttons. Its error listener dismisses the dialog opened by
     * check_counter_bid. That dialog already exists then, because both requests are queued on the
     * main thread before any reply is delivered.
     */
    private void view_profile_service_provider(final String contractor_id) {

        StringRequest customRequest = new StringRequest(Request.Method.POST, "https://jobs.example/api/view_profile_contractor.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("res_provider_details" + response);

                        try {
                            JSONObject object = new JSONObject(response);
                            String msg_code = object.getString("message_code");
                            object.getString("message");
                            // message_code is compared as the string "1". Any other code leaves
                            // both flags null, so the gated buttons stay inert.
                            if (msg_code.equals("1")) {
                                object.getString("userID");
                                // verification is read before suspended. If only suspended is
                                // missing, verification is set while suspended stays null, and
                                // taps still do nothing.
                                verification = object.getString("verification");
                                suspended = object.getString("suspended");

                                Log.d("suspended", "suspended" + suspended);

                            } else {
                                object.getString("message");


                            }

                        } catch (JSONException e) {
                            System.out.println("jsonexeption" + e.toString());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (getActivity() == null) return;
                String errormsg = AppUtils.getVolleyError(getActivity(), error);
                AlertUtility.showAlert(getActivity(), errormsg);
                System.out.println("jsonexeption" + error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("userID", contractor_id);

                } catch (Exception e) {
                    System.out.println("paramerror" + e.toString());
                }
                return params;
            }
        };

        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        customRequest.setRetryPolicy(policy);
        customRequest.setShouldCache(false);
        AppUtils.getRequestQueue(rootView.getContext()).add(customRequest);
        customRequest.setShouldCache(false);
    }


    /**
     * Dispatches the four buttons by view id. The bid, offer and comment cases share one gate:
     * with no profile yet the tap does nothing, suspended "1" shows the suspension notice,
     * verification "0" shows the verification notice, and only otherwise does the action run.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        String am;
        switch (v.getId()) {
            case R.id.btn_place_bid_recent_job_details:
                // Until the profile has arrived the flags are unknown, so the tap does nothing.
                if (suspended == null) break;
                // Only "1" counts as suspended; any other value falls through to the verification
                // check. verification is non-null whenever suspended is, because the profile
                // parser sets it first.
                if (suspended.equals("1")){
                    String message=getResources().getString(R.string.suspend_msg);
                    android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(getActivity());
                    builder.setMessage(message);
                    builder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    android.support.v7.app.AlertDialog alert;
                    alert = builder.create();
                    alert.show();
                }else if(verification.equals("0")) {
                    String message = getString(R.string.veri_message_short);
                    String title = getString(R.string.app_name);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(message)
                            .setTitle(title)
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }else {
                    // Once the amount field passes, the typed amount goes to Activity_Confirm_Bid
                    // with the listing, user and owner ids, the bid type, the counter-bid value
                    // and the fee. Finishing the host activity takes this screen off the back
                    // stack.
                    boolean validate = checkValidation();
                    if (validate) {
                        am = bidAmountEditText.getText().toString();
                        i = new Intent(rootView.getContext(), Activity_Confirm_Bid.class);

                        i.putExtra("listing_id", listingId);
                        i.putExtra("user_id", userId);
                        i.putExtra("list_uID", listUserId);
                        i.putExtra("bid_amount", am);
                        i.putExtra("bid_type", bidType);
                        i.putExtra("counter_bid_check_value", counterBidCheckValue);
                        i.putExtra("number_of_credits_needed", creditsNeeded);
                        startActivity(i);
                        getActivity().finish();
                    }
                }
                break;
            case R.id.btn_accept_offer_now_recent_job_details:
                if (suspended == null) break;
                if (suspended.equals("1")){
                    String message=getResources().getString(R.string.suspend_msg);
                    android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(getActivity());
                    builder.setMessage(message);
                    builder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    android.support.v7.app.AlertDialog alert;
                    alert = builder.create();
                    alert.show();
                }else if(verification.equals("0")) {
                    String message = getString(R.string.veri_message_short);
                    String title = getString(R.string.app_name);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(message)
                            .setTitle(title)
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }else {

                    // Sends the same extras as the bid path, but the amount is the offer price
                    // from the details reply rather than the input field, so no validation runs.
                    am = buyItNowPrice;
                    i = new Intent(rootView.getContext(), Activity_Confirm_Bid.class);

                    i.putExtra("listing_id", listingId);
                    i.putExtra("user_id", userId);
                    i.putExtra("list_uID", listUserId);
                    i.putExtra("bid_amount", am);
                    i.putExtra("bid_type", bidType);
                    i.putExtra("counter_bid_check_value", counterBidCheckValue);
                    i.putExtra("number_of_credits_needed", creditsNeeded);
                    startActivity(i);
                    getActivity().finish();
                }
                break;
            case R.id.btn_recent_job_comment_send:
                // The keyboard is closed and the text is read before the gate, so even a blocked
                // tap hides the keyboard.
                closeKeyboard(getActivity(), commentEditText.getWindowToken());
                comment = commentEditText.getText().toString();
                if (suspended == null) break;
                if (suspended.equals("1")){
                    String message=getResources().getString(R.string.suspend_msg);
                    String title=getString(R.string.app_name);
                    android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(getActivity());
                    builder.setMessage(message);
                    builder.setTitle(title);
                    builder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    android.support.v7.app.AlertDialog alert;
                    alert = builder.create();
                    alert.show();
                }else if(verification.equals("0")) {
                    String message = getString(R.string.veri_message_short);
                    String title = getString(R.string.app_name);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(message)
                            .setTitle(title)
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }else {

                        boolean validate = checkValidation_comment();
                        if (validate) {
                            // The field is cleared only when the upload succeeds.
                            sendComment(comment, listingId, userId);
                        }
                    }
                break;
            case R.id.ib_location:
                // Nothing to show before the job details have arrived.
                if (latitude == null) break;

                // An empty latitude or longitude means the listing has no stored coordinates. The
                // address parts are then joined with spaces and geocoded; for example, "12 Main
                // St", "Austin", "TX" and "78701" become "12 Main St Austin TX 78701".
                if (latitude.isEmpty() || latitude.equals("") || longitude.isEmpty() || longitude.equals("")) {
                    try {
                        String final_ads = address + " " + city + " " + state + " " + postalCode;
                        LatLng po = getLatLongFromAddress(final_ads);
                        latitude = String.valueOf(po.latitude);
                        longitude = String.valueOf(po.longitude);
                        Intent intent = new Intent(getActivity(), MapsActivity.class);
                        // MapsActivity receives the coordinates under the keys "lat" and "lang",
                        // along with the raw address parts.
                        intent.putExtra("lat", latitude);
                        intent.putExtra("lang", longitude);
                        intent.putExtra("address", address);
                        intent.putExtra("city", city);

                        intent.putExtra("state", state);
                        intent.putExtra("postal_code", postalCode);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        // Any failure in geocoding or in starting the map screen ends here with an
                        // "Invalid Address" toast and no map.
                        Log.e("ExceptionLoc", "" + e.getMessage());

                        Toast.makeText(rootView.getContext(), "Invalid Address", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // Coordinates from the details reply are used as they are, without geocoding.
                    Intent intent = new Intent(getActivity(), MapsActivity.class);
                    intent.putExtra("lat", latitude);
                    intent.putExtra("lang", longitude);
                    intent.putExtra("address", address);
                    intent.putExtra("city", city);

                    intent.putExtra("state", state);
                    intent.putExtra("postal_code", postalCode);
                    getActivity().startActivity(intent);
                }


                break;
        }
    }
}
