/*
 * Shows a job listing to a service provider and lets them bid on it, accept its buy-now price,
 * post a comment or open its location on a map. onCreateView reads the stored user id and flags,
 * binds the views, then starts two POST requests: a profile lookup that refreshes the suspended
 * and verification flags, and a counter-bid check whose response starts the listing-details
 * request. The details response fills the shared fields (credits, buyNowPrice, listUserId,
 * coordinates, address parts) and the screen. onClick later reads those fields and forwards them
 * to the bid confirmation screen. setListing_id must be called before the view is created, because
 * both startup requests send listingId.
 */
package lorvomex.ubidit.provider.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import lorvomex.ubidit.Owner.modal.Comment_on_job;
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
 * Holds the state of one listing for one user. The fields start null and are filled by network
 * callbacks, which Volley delivers on the main thread. The click handler reads them afterwards.
 */
public class Fragment_bid_made_details extends Fragment implements View.OnClickListener {

    /**
     * listingId comes only from setListing_id. latitude and longitude come from the details
     * response and are replaced by geocoded values when either one is empty.
     */
    String listingId, listDate, address, suspended, verification, latitude, longitude;
    Button placeBidButton, acceptOfferButton;
    ImageButton commentSendButton, locationButton;
    View rootView;
    ProgressDialog progressDialog;
    ArrayList<Image_current_job> images;
    ArrayList<Comment_on_job> comments;
    ArrayList<CurrentJob_BidHistory> bidHistory;
    TextView jobNameText, jobOwnerNameText, jobDateText, locationText, startingPriceText, maximumPriceText, acceptOfferNowText, currentBidText,
            numberOfBidsText, descriptionText;
    EditText commentEdit, bidAmountEdit;
    /**
     * All three stay null until the details and counter-bid responses arrive. counterBidCheck is
     * set before the details request starts, so setDatatoView always finds it non-null.
     */
    String listUserId, credits, counterBidCheck;
    /**
     * Never reassigned in this class, so both the place-bid and accept-offer paths send "Bid" as
     * the bid type.
     */
    String bidType = "Bid";
    String buyNowPrice, userId, country, state, city, postalCode, commentText, currentBid;
    private GoogleMap googleMap;

    /**
     * Android needs a public no-argument constructor to recreate the fragment after a
     * configuration change or process death.
     */
    public Fragment_bid_made_details() {
    }

    /**
     * Returns false when Validations.hasText rejects the bid amount box, passing it the text for
     * that case. Only emptiness is checked here, not whether the value is numeric.
     */
    private boolean checkValidation() {
        boolean ret = true;
        if (!Validations.hasText(bidAmountEdit, "Please Enter Bid Amount")) ret = false;
        return ret;
    }

    /**
     * Same check as checkValidation, applied to the comment box.
     */
    private boolean checkValidation_comment() {
        boolean ret = true;
        if (!Validations.hasText(commentEdit, "Please Enter Comment")) ret = false;
        return ret;
    }

    /**
     * Posts the listing and bidder ids. On a parseable response it stores the raw message and then
     * loads the listing details, so the details never load if this request fails or its JSON has
     * no "message".
     */
    private void check_counter_bid(final String listingId, final String bidderId) {
        String url = "https://app.example/api/check_for_counter_bid.php";
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("res" + response);
                        try {
                            String message;
                            JSONObject jsonObject = new JSONObject(response);
                            message = jsonObject.getString("message");
                            // The raw "message" value is kept as the counter-bid state. In this
                            // class only "4" and "no record found" are treated specially: both
                            // make the buttons show the credit fee.
                            counterBidCheck = jsonObject.getString("message");
                            // Runs only after counterBidCheck is assigned, because setDatatoView,
                            // reached from the details response, calls equals on it.
                            getBidMadeDetails(listingId);
                        } catch (JSONException e) {
                            System.out.println("jsonexeption" + e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The fragment may be detached by the time the response arrives. Without
                        // an activity there is no context for the alert.
                        if (getActivity() == null) return;
                        String message = AppUtils.getVolleyError(getActivity(), error);
                        AlertUtility.showAlert(getActivity(), message);
                        System.out.println("jsonexeption" + error.toString());
                    }
                }
        ) {
            // Volley form-encodes this map into the POST body.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                try {
                    params.put("bid_listing", listingId);
                    params.put("bidder_ID", bidderId);
                } catch (Exception e) {
                    System.out.println("error" + e.toString());
                }
                return params;
            }
        };
        // Sets a 30-second timeout with zero retries, so a timed-out POST is reported to the error
        // listener rather than sent again. The backoff multiplier has no effect when there are no
        // retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0F));
        // Stops Volley from storing this response in its cache, so each screen open fetches fresh
        // counter-bid state.
        stringRequest.setShouldCache(false);
        AppUtils.getRequestQueue(getActivity()).add(stringRequest);
    }

    /**
     * Shows a progress dialog, then posts listingID. When message_code is 1 it fills the fields
     * and views, parsing in order: listing fields, bid history, then images and comments. Any
     * other code shows the server's message. Both listeners dismiss the dialog.
     */
    private void getBidMadeDetails(final String listingId) {
        progressDialog = Utils.DialogsUtils.showProgressDialog(rootView.getContext(), "Processing...");
        String url = "https://app.example/api/view_job_details_by_contractor.php";
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so a JSONException below does not leave the
                        // dialog on screen.
                        progressDialog.dismiss();
                        System.out.println("resLogin" + response);
                        try {
                            String message;
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt also accepts a numeric string such as "1". The profile
                            // handler instead compares message_code as a string.
                            int code = jsonObject.getInt("message_code");
                            message = jsonObject.getString("message");
                            if (code == 1) {
                                // This local listingId hides the field, so the field sent in the
                                // bid intents keeps the value from setListing_id.
                                String listingId = jsonObject.getString("listingID");
                                listUserId = jsonObject.getString("list_uID");
                                String postedBy = jsonObject.getString("posted_by");
                                String listingTitle = jsonObject.getString("listing_title");
                                String startingPrice = jsonObject.getString("starting_");
                                String reserve = jsonObject.getString("reserve");
                                buyNowPrice = jsonObject.getString("bin");
                                String description = jsonObject.getString("listing_description");
                                String listCatId = jsonObject.getString("list_catID");
                                address = jsonObject.getString("address");
                                city = jsonObject.getString("city");
                                postalCode = jsonObject.getString("postal_code");
                                state = jsonObject.getString("state");
                                country = jsonObject.getString("country");
                                String phoneNumber = jsonObject.getString("phone_number");
                                String bidLimit = jsonObject.getString("bid_limit");
                                String listingStatus = jsonObject.getString("listing_status");
                                String numberOfBids = jsonObject.getString("number_of_bids");
                                String listDate = jsonObject.getString("list_date");
                                // credits is the fee count shown on both buttons and passed to the
                                // confirmation screen.
                                credits = jsonObject.getString("credit");
                                latitude = jsonObject.getString("latitude");
                                longitude = jsonObject.getString("longitude");
                                // The qualified name is needed because the local listDate above
                                // hides the field. The field gets the date-only form.
                                Fragment_bid_made_details.this.listDate = Utils.getDate_only(listDate);

                                // getJSONArray throws if "job_bid_history" is missing. The catch
                                // below then ends parsing before setDatatoView, leaving the screen
                                // unfilled.
                                JSONArray temp = jsonObject.getJSONArray("job_bid_history");
                                bidHistory = new ArrayList<>();
                                for (int i = 0; i < temp.length(); i++) {
                                    JSONObject object = temp.getJSONObject(i);
                                    CurrentJob_BidHistory currentJob_bidHistory = new CurrentJob_BidHistory();
                                    String bid_date = Utils.getDate_only(object.getString("bid_date"));
                                    String bidId = object.getString("bidID");
                                    String bid_listing = object.getString("bid_listing");
                                    String bidder_ID = object.getString("bidder_ID");
                                    String owner_ID = object.getString("owner_ID");
                                    String bid_amount = object.getString("amount");
                                    String bid_type = object.getString("bid_type");
                                    String counter = object.getString("counter");
                                    String hire = object.getString("hire");
                                    String reject = object.getString("reject");
                                    String delete = object.getString("delete");
                                    currentJob_bidHistory.setBid_date(bid_date);
                                    currentJob_bidHistory.setBidID(bidId);
                                    currentJob_bidHistory.setBid_listing(bid_listing);
                                    currentJob_bidHistory.setBidder_ID(bidder_ID);
                                    currentJob_bidHistory.setOwner_ID(owner_ID);
                                    currentJob_bidHistory.setBid_amount(bid_amount);
                                    currentJob_bidHistory.setBid_type(bid_type);
                                    currentJob_bidHistory.setCounter(counter);
                                    currentJob_bidHistory.setHire(hire);
                                    currentJob_bidHistory.setReject(reject);
                                    currentJob_bidHistory.setDelete(delete);
                                    bidHistory.add(currentJob_bidHistory);
                                }
                                int bidHistorySize = temp.length();
                                // Compared as text. For example, number_of_bids "0" shows the
                                // starting price, while "3" with the first history entry at amount
                                // "150" shows "150". The first array entry is taken as the current
                                // bid.
                                if (numberOfBids.equals("0")) {
                                    currentBid = startingPrice;
                                } else {
                                    currentBid = bidHistory.get(0).getBid_amount();
                                    Log.d("Current_bid_value", "is" + currentBid);
                                }

                                // Views are filled before the images and comments arrays are read,
                                // so a bad entry in those arrays still leaves the listing details
                                // on screen.
                                setDatatoView(listingTitle, Fragment_bid_made_details.this.listDate, address, city, postalCode, state, country, startingPrice, buyNowPrice, reserve, description, currentBid, numberOfBids, postedBy);
                                // Images and comments are parsed into fields here; this class does
                                // not bind them to any view.
                                temp = jsonObject.getJSONArray("job_images");
                                images = new ArrayList<>();
                                for (int i = 0; i < temp.length(); i++) {
                                    JSONObject object = temp.getJSONObject(i);
                                    Image_current_job image_current_job = new Image_current_job();
                                    String job_img = object.getString("job_img");
                                    String attachID = object.getString("attachID");
                                    String listID = object.getString("listID");
                                    String att_file = object.getString("att_file");
                                    image_current_job.setListID(listID);
                                    image_current_job.setJob_img(job_img);
                                    image_current_job.setAttachID(attachID);
                                    image_current_job.setAtt_file(att_file);
                                    images.add(image_current_job);
                                }
                                temp = jsonObject.getJSONArray("job_comments");
                                comments = new ArrayList<>();
                                for (int i = 0; i < temp.length(); i++) {
                                    JSONObject object = temp.getJSONObject(i);
                                    Comment_on_job comment_on_job = new Comment_on_job();
                                    // Comment dates keep the time, while bid dates above use
                                    // Utils.getDate_only.
                                    String comment_date = Utils.getDate_with_time(object.getString("comm_date"));
                                    String comment = object.getString("comment");
                                    String commentId = object.getString("commID");
                                    String commentUser = object.getString("commUser");
                                    String co_list_id = object.getString("listID");
                                    comment_on_job.setComm_date(comment_date);
                                    comment_on_job.setComment(comment);
                                    comment_on_job.setCommID(commentId);
                                    comment_on_job.setCommUser(commentUser);
                                    comment_on_job.setListID(co_list_id);
                                    comments.add(comment_on_job);
                                }

                            } else {
                                message = jsonObject.getString("message");
                                // No alert is built once the fragment is detached.
                                if (getActivity() == null) return;
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                // The dialog cannot be dismissed by back or an outside tap. The
                                // empty OK handler still closes it, because AlertDialog buttons
                                // dismiss by default.
                                builder.setMessage(message).setCancelable(false).
                                        setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }

                        } catch (JSONException e) {
                            System.out.println("jsonexeption" + e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismissed before the activity check, so the dialog goes away even when
                        // no alert can be shown.
                        progressDialog.dismiss();
                        if (getActivity() == null) return;
                        String message = AppUtils.getVolleyError(getActivity(), error);
                        AlertUtility.showAlert(getActivity(), message);
                        System.out.println("jsonexeption" + error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                try {
                    params.put("listingID", listingId);
                } catch (Exception e) {
                    System.out.println("error" + e.toString());
                }
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0F));
        stringRequest.setShouldCache(false);
        AppUtils.getRequestQueue(rootView.getContext()).add(stringRequest);
        stringRequest.setShouldCache(false);
    }

    /**
     * Must run before the startup requests, since userId is sent as the bidder id and the profile
     * id.
     */
    private void getSavedData() {
        // Missing keys come back as "", which never equals "1", so a user with no stored flag is
        // treated as not suspended.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);
        // A missing id is sent to the server as an empty string.
        userId = sharedPreferences.getString("user_id", "");
        // These values are later overwritten by the profile response, which is the server's
        // current status.
        suspended = sharedPreferences.getString("suspended", "");
        // A missing flag comes back as "", which never equals "0", so the user is not blocked as
        // unverified until the profile response sets it.
        verification = sharedPreferences.getString("verification", "");
    }

    /**
     * Needs rootView to be inflated first. Registers this fragment as the click listener for the
     * four interactive views that onClick switches on.
     */
    private void initView() {
        jobNameText = (TextView) rootView.findViewById(R.id.tv_fragment_bid_made_details_tv_job_name_value);
        jobOwnerNameText = (TextView) rootView.findViewById(R.id.tv_fragment_bid_made_details_job_owner_name_value);
        jobDateText = (TextView) rootView.findViewById(R.id.tv_fragment_bid_made_details_tv_job_date_value);
        locationText = (TextView) rootView.findViewById(R.id.tv_bid_made_job_location_value);
        startingPriceText = (TextView) rootView.findViewById(R.id.tv_fragment_bid_made_details_starting_price_value);
        maximumPriceText = (TextView) rootView.findViewById(R.id.tv_fragment_bid_made_details_maximum_price_value);
        acceptOfferNowText = (TextView) rootView.findViewById(R.id.tv_fragment_bid_made_details_accept_job_offer_now_value);
        currentBidText = (TextView) rootView.findViewById(R.id.tv_fragment_bid_made_details_current_bid_value);
        numberOfBidsText = (TextView) rootView.findViewById(R.id.tv_bid_made_number_of_bid_value);
        descriptionText = (TextView) rootView.findViewById(R.id.tv_fragment_bid_made_details_desc_value);
        commentEdit = (EditText) rootView.findViewById(R.id.et_bid_made_job_comment);
        // Keeps the soft keyboard hidden when the screen opens, even though two edit boxes are
        // present.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        bidAmountEdit = (EditText) rootView.findViewById(R.id.et_bid_amount);
        locationButton = (ImageButton) rootView.findViewById(R.id.ib_location);
        commentSendButton = (ImageButton) rootView.findViewById(R.id.btn_bid_made_job_comment_send);
        commentSendButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        placeBidButton = (Button) rootView.findViewById(R.id.btn_fragment_bid_details_place_bid);
        acceptOfferButton = (Button) rootView.findViewById(R.id.btn_fragment_bid_made_details_accept_job_offer);
        acceptOfferButton.setOnClickListener(this);
        placeBidButton.setOnClickListener(this);
    }

    /**
     * Builds a multipart request with text fields only; the file map is empty. It runs through
     * MultipartFileUploaderAsync, with the progress dialog shown from the start until either
     * callback fires.
     */
    private void sendComment(final String comment, final String listingId, final String commentUser) {
        progressDialog = Utils.DialogsUtils.showProgressDialog(getActivity(), "Processing...");
        MultiPart_Key_Value_Model multiPart_key_value_model = new MultiPart_Key_Value_Model();
        HashMap<String, String> stringFileparams = new HashMap<>();
        Map<String, String> stringParams = new HashMap<>();
        stringParams.put("commUser", commentUser);
        stringParams.put("comment", comment);
        stringParams.put("listID", listingId);
        multiPart_key_value_model.setUrl("https://app.example/api/add_comment_for_job.php");
        multiPart_key_value_model.setFileparams(stringFileparams);
        multiPart_key_value_model.setStringparams(stringParams);
        MultipartFileUploaderAsync sendCommentRequest = new MultipartFileUploaderAsync(getActivity(), multiPart_key_value_model, new OnEventListener<String>() {

            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("message_code");
                    String message = jsonObject.getString("message");
                    // The box is cleared and the server's message is shown for any response that
                    // parses, whatever its message_code.
                    commentEdit.setText("");
                    AlertUtility.showAlert(getActivity(), message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                progressDialog.dismiss();
                if (getActivity() == null) return;
                // The exception is wrapped in a VolleyError so AppUtils.getVolleyError can produce
                // the same error text as the Volley requests.
                AlertUtility.showAlert(getActivity(), AppUtils.getVolleyError(getActivity(), new VolleyError(e)));
            }
        });
        sendCommentRequest.execute();
    }

    /**
     * Copies the parsed values into the views. The maximum-price view shows the reserve, and the
     * accept view shows buyNowPrice.
     */
    private void setDatatoView(String listingTitle, String listDate, String address, String city, String postalCode, String state, String country, String startingPrice, String buyNowPrice, String reserve, String description, String currentBid, String numberOfBids, String postedBy) {
        jobNameText.setText(listingTitle);
        jobOwnerNameText.setText(postedBy);
        jobDateText.setText(listDate);
        // City and state are joined with " , ", so city "X" and state "Y" read "X , Y".
        String location = city + " , " + state;
        locationText.setText(location);
        startingPriceText.setText(startingPrice);
        maximumPriceText.setText(reserve);
        acceptOfferNowText.setText(buyNowPrice);
        currentBidText.setText(currentBid);
        numberOfBidsText.setText(numberOfBids);
        // The fee prefix appears only for "4" or "no record found". For example, credits "2" gives
        // "(Fee 2 Credits ) Place your Bid". Any other state shows the plain label.
        if (counterBidCheck.equals("4") || counterBidCheck.equals("no record found")) {
            String text = "(" + "Fee " + credits + " Credits" + " )" + " Place your Bid";
            placeBidButton.setText(text);
        } else {
            String text = "Place your Bid";
            placeBidButton.setText(text);
        }


        // Same condition as the place-bid label. For example, credits "2" and buyNowPrice "500"
        // give "(Fee 2 Credits) Accept Job Offer Now : $ 500", with no space before the bracket.
        // Otherwise the label is "Accept Job Offer Now : $ 500".
        if (counterBidCheck.equals("4") || counterBidCheck.equals("no record found")) {
            String Text = "(" + "Fee " + credits + " Credits" + ")" + " Accept Job Offer Now : $ " + buyNowPrice;
            acceptOfferButton.setText(Text);
        } else {
            String Text = "Accept Job Offer Now : $ " + buyNowPrice;
            acceptOfferButton.setText(Text);
        }
        descriptionText.setText(description);
    }

    /**
     * Posts the user id and, on message_code "1", overwrites verification and suspended with the
     * server's values. It runs without a progress dialog, and a network error shows the raw error
     * text in a toast.
     */
    private void view_profile_service_provider(final String userId) {
        String url = "https://app.example/api/view_profile_contractor.php";
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("resLogin" + response);
                        try {
                            String message;
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("message_code");
                            message = jsonObject.getString("message");
                            if (code.equals("1")) {
                                // The value is discarded, but getString still throws if "userID"
                                // is missing, which skips the flag updates below.
                                jsonObject.getString("userID");
                                verification = jsonObject.getString("verification");
                                suspended = jsonObject.getString("suspended");
                                Log.d("suspended", "suspended" + suspended);
                            } else {
                                message = jsonObject.getString("message");
                                if (getActivity() == null) return;
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage(message).setCancelable(false).
                                        setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }

                        } catch (JSONException e) {
                            System.out.println("jsonexeption" + e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                        System.out.println("jsonexeption" + error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                try {
                    params.put("userID", userId);
                } catch (Exception e) {
                    System.out.println("deverror" + e.toString());
                }
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0F));
        stringRequest.setShouldCache(false);
        AppUtils.getRequestQueue(rootView.getContext()).add(stringRequest);
        stringRequest.setShouldCache(false);
    }

    /**
     * Geocodes free text through Location_Utility, stores the result in the latitude and longitude
     * fields as strings, and returns it. Any exception, including one from reading a null result,
     * goes up to the caller.
     */
    public LatLng getLatLongFromAddress(String youraddress) {
        Location_Utility locationUtility = new Location_Utility();
        LatLng locationLatLng = locationUtility.getLocationFromAddress(getActivity(), youraddress);
        latitude = String.valueOf(locationLatLng.latitude);
        longitude = String.valueOf(locationLatLng.longitude);
        Log.d("LATLONG getting  ", "\t" + latitude + "\t " + "\t lang: " + longitude);
        return locationLatLng;
    }

    /**
     * Returns the listing id set through setListing_id, or null before it is set.
     */
    public String getListing_id() {
        return listingId;
    }

    /**
     * Dispatches on the view id. Bid, accept and comment all pass the same checks: suspended "1"
     * shows the suspension notice, then verification "0" shows the verification notice, and only
     * then does the action run. The location button skips both checks.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        String bidAmount;
        switch (v.getId()) {
            case R.id.btn_fragment_bid_details_place_bid:
                // The suspension check runs first, so a user who is both suspended and unverified
                // sees only the suspension notice.
                if (suspended.equals("1")) {
                    String value = getResources().getString(R.string.suspend_msg);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(value);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                } else if (verification.equals("0")) {
                    String message = getString(R.string.veri_message_short);
                    String title = getString(R.string.app_name);
                    // Uses the framework AlertDialog rather than the support one above. It has the
                    // app name as its title and cannot be cancelled by back or an outside tap.
                    android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(getActivity());
                    builder1.setMessage(message).setTitle(title).setCancelable(false).
                            setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    android.app.AlertDialog alert1 = builder1.create();
                    alert1.show();
                } else {
                    if (checkValidation()) {
                        bidAmount = bidAmountEdit.getText().toString();
                        intent = new Intent(rootView.getContext(), Activity_Confirm_Bid.class);
                        intent.putExtra("listing_id", listingId);
                        intent.putExtra("user_id", userId);
                        intent.putExtra("list_uID", listUserId);
                        intent.putExtra("bid_amount", bidAmount);
                        intent.putExtra("bid_type", bidType);
                        // Forwards the same counter-bid state and credit count that chose the
                        // button label, so both screens work from one server answer.
                        intent.putExtra("counter_bid_check_value", counterBidCheck);
                        intent.putExtra("number_of_credits_needed", credits);
                        startActivity(intent);
                        // Finishing the host activity takes it off the back stack, so going back
                        // from the confirmation screen does not return here.
                        getActivity().finish();
                    }
                }
                break;
            case R.id.btn_fragment_bid_made_details_accept_job_offer:
                if (suspended.equals("1")) {
                    String value = getResources().getString(R.string.suspend_msg);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(value);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                } else if (verification.equals("0")) {
                    String message = getString(R.string.veri_message_short);
                    String title = getString(R.string.app_name);
                    android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(getActivity());
                    builder1.setMessage(message).setTitle(title).setCancelable(false).
                            setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    android.app.AlertDialog alert1 = builder1.create();
                    alert1.show();
                } else {
                    // The buy-now price is used as the amount, and the bid amount box is not read
                    // or validated. Before the details load, buyNowPrice and the other extras are
                    // null.
                    bidAmount = buyNowPrice;
                    intent = new Intent(rootView.getContext(), Activity_Confirm_Bid.class);
                    intent.putExtra("listing_id", listingId);
                    intent.putExtra("user_id", userId);
                    intent.putExtra("list_uID", listUserId);
                    intent.putExtra("bid_amount", bidAmount);
                    intent.putExtra("bid_type", bidType);
                    intent.putExtra("counter_bid_check_value", counterBidCheck);
                    intent.putExtra("number_of_credits_needed", credits);
                    startActivity(intent);
                    getActivity().finish();
                }
                break;

            case R.id.ib_location:
                // latitude is null until the details response or an earlier geocode sets it, so
                // taps before loading do nothing.
                if (latitude == null) return;
                String latitude_new, longitude_new;
                // Both coordinates must be non-empty to open the map directly. Otherwise the
                // address parts are geocoded first.
                if (!latitude.isEmpty() && !latitude.equals("") && !longitude.isEmpty() && !longitude.equals("")) {
                    Intent intent1 = new Intent(getActivity(), MapsActivity.class);
                    intent1.putExtra("lat", latitude);
                    intent1.putExtra("lang", longitude);
                    intent1.putExtra("address", address);
                    intent1.putExtra("city", city);
                    intent1.putExtra("state", state);
                    intent1.putExtra("postal_code", postalCode);
                    getActivity().startActivity(intent1);
                } else {
                    try {
                        // Joins address, city, state and postal code with single spaces, so an
                        // empty part leaves a double space.
                        String locationSearch = address + " " + city + " " + state + " " + postalCode;
                        // getLatLongFromAddress already stores the new coordinates in the fields,
                        // so the next tap takes the direct branch above.
                        LatLng locationLatLng = getLatLongFromAddress(locationSearch);
                        latitude_new = String.valueOf(locationLatLng.latitude);
                        longitude_new = String.valueOf(locationLatLng.longitude);
                        latitude = latitude_new;
                        longitude = longitude_new;
                        Intent intent1 = new Intent(getActivity(), MapsActivity.class);
                        intent1.putExtra("lat", latitude);
                        intent1.putExtra("lang", longitude);
                        intent1.putExtra("address", address);
                        intent1.putExtra("city", city);
                        intent1.putExtra("state", state);
                        intent1.putExtra("postal_code", postalCode);
                        getActivity().startActivity(intent1);

                    } catch (Exception e) {
                        Log.e("Exception", "" + e.getMessage());
                        // Any failure while geocoding or starting the map activity ends here with
                        // a short "Invalid Address" toast.
                        Toast.makeText(rootView.getContext(), "Invalid Address", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.btn_bid_made_job_comment_send:
                // The text is read before the checks but used only when both pass and the box is
                // non-empty.
                commentText = commentEdit.getText().toString();
                if (suspended.equals("1")) {
                    String value = getResources().getString(R.string.suspend_msg);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(value);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                } else if (verification.equals("0")) {
                    String message = getString(R.string.veri_message_short);
                    String title = getString(R.string.app_name);
                    android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(getActivity());
                    builder1.setMessage(message).setTitle(title).setCancelable(false).
                            setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    android.app.AlertDialog alert1 = builder1.create();
                    alert1.show();
                } else {
                    if (checkValidation_comment()) {
                        // The stored user id is sent as the comment author.
                        sendComment(commentText, listingId, userId);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The order matters: saved data first so userId exists, views next because the callbacks write
     * to them, and the requests last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bid_made_details, container, false);
        getSavedData();
        initView();
        if (Utils.isNetworkAvailable(getActivity())) {
            // These two requests run independently. The profile response refreshes verification
            // and suspended, and the counter-bid response triggers the details load, which fills
            // the rest of the data onClick reads.
            view_profile_service_provider(userId);
            check_counter_bid(listingId, userId);
        } else {
            // Offline, nothing is requested, so the listing fields stay null until the fragment is
            // created again.
            Utils.myToast(getActivity());
        }
        return rootView;
    }

    /**
     * Must be called before onCreateView, which sends this id in the counter-bid request and later
     * in the intents.
     */
    public void setListing_id(String listing_id) {
        this.listingId = listing_id;
    }

    /**
     * Only delegates to the superclass; requests already queued are not cancelled when the
     * fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only delegates to the superclass; the data is not reloaded when the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
