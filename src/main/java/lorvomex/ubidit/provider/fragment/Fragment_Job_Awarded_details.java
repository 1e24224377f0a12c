/*
 * A support-library fragment that shows a contractor one awarded listing and lets them open its
 * location on a map or post a comment on it. onCreateView reads the user's flags from shared
 * preferences, then queues two POST requests: one for the listing details and one for the user's
 * profile. After that it binds the views. Volley runs the response callbacks later, so the text
 * views already exist when setDatatoView fills them. The callbacks store address, coordinates and
 * account flags in fields, and the two click handlers read those fields. The listing id must be
 * set through setListing_id before the view is created.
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
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.AppUtils;
import lorvomex.ubidit.utility.Location_Utility;
import lorvomex.ubidit.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for both image buttons, so all clicks go through the
 * single onClick switch on view id.
 */
public class Fragment_Job_Awarded_details extends Fragment implements View.OnClickListener {

    public TextView tv_job_title;
    public TextView tv_job_sold_date;
    public TextView tv_job_owner_name;
    public TextView tv_sold_price, tv_job_location;
    public TextView tv_description;
    /**
     * Shared string state. The details response writes listingId, the location fields, soldDate,
     * bidCount and currentPrice. Preferences and the profile response write userId, suspended and
     * verification. Each stays null until its source has run.
     */
    String listingId, userId, currentPrice, commentText, suspended, verification, bidCount, soldDate, address,
            city, state, postalCode, country, latitude, longitude;
    View rootView;
    ImageButton locationButton, sendButton;
    EditText commentInput;
    ProgressDialog progressDialog;
    private GoogleMap googleMap;
    /**
     * These three lists are rebuilt from scratch on every successful details response, so old
     * entries never carry over between loads.
     */
    ArrayList<Image_current_job> jobImages;
    ArrayList<Comment_on_job> jobComments;
    ArrayList<CurrentJob_BidHistory> bidHistory;

    /**
     * Android needs a public no-argument constructor to re-create fragments, so the listing id is
     * supplied afterwards through the setter rather than here.
     */
    public Fragment_Job_Awarded_details() {


    }

    public String getListing_id() {
        return this.listingId;
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView reads this value
     * once to build the details request.
     */
    public void setListing_id(String listing_id) {
        this.listingId = listing_id;

    }

    /**
     * Posts the listing id and parses the reply into fields, lists and view text. The listener and
     * the error listener both dismiss the progress dialog opened here, so it closes on every
     * outcome Volley reports.
     */
    private void getJobAwardedDetails(final String listingID) {

        progressDialog = Utils.DialogsUtils.showProgressDialog(getActivity(),
                "Processing...");

        Request<String> request = new StringRequest(
                Request.Method.POST,
                "https://auction.example/api/view_job_details_by_contractor.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();

                        System.out.println("resLogin" + response);
                        String listingID;
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // getInt also accepts a numeric string, and the result is turned back
                            // into text. A reply of 1 or "1" therefore both give "1" and take the
                            // success branch.
                            String message_code = jsonObject.getInt("message_code") + "";
                            String message = jsonObject.getString("message");

                            if (message_code.equals("1")) {

                                // Every key read with getString is required. A missing one throws
                                // JSONException, jumps to the catch, and skips setDatatoView, so
                                // the views keep their layout text.
                                listingID = jsonObject.getString("listingID");
                                String list_uID = jsonObject.getString("list_uID");
                                String posted_by = jsonObject.getString("posted_by");
                                String listing_title = jsonObject.getString("listing_title");
                                String starting_ = jsonObject.getString("starting_");
                                String reserve = jsonObject.getString("reserve");
                                String bin = jsonObject.getString("bin");
                                String listing_description = jsonObject.getString("listing_description");
                                String list_catID = jsonObject.getString("list_catID");
                                // Address parts and coordinates go into fields rather than locals
                                // because the location button reads them later to start the map
                                // screen.
                                address = jsonObject.getString("address");
                                city = jsonObject.getString("city");
                                postalCode = jsonObject.getString("postal_code");
                                state = jsonObject.getString("state");
                                country = jsonObject.getString("country");
                                String phone_number = jsonObject.getString("phone_number");
                                String bid_limit = jsonObject.getString("bid_limit");
                                String listing_status = jsonObject.getString("listing_status");
                                String list_date = jsonObject.getString("list_date");
                                String list_expires = jsonObject.getString("list_expires");

                                String sold = jsonObject.getString("sold");
                                String sold_bidder_id = jsonObject.getString("sold_bidder_id");
                                String sold_date = jsonObject.getString("sold_date");
                                String sold_price = jsonObject.getString("sold_price");
                                latitude = jsonObject.getString("latitude");
                                longitude = jsonObject.getString("longitude");

                                // The formatted sold date is kept in a field and also passed to
                                // setDatatoView for the date text view.
                                soldDate = Utils.getDate_only(sold_date);
                                Log.d("job_awarded_date ", " sold date  is: " + soldDate);

                                JSONArray jsonArrayJobImages = jsonObject
                                        .getJSONArray("job_images");
                                jobImages = new ArrayList<Image_current_job>();


                                // Each image entry must carry job_img, attachID, listID and
                                // att_file. The order of the JSON array is kept in the list.
                                for (int i = 0; i < jsonArrayJobImages.length(); i++) {
                                    JSONObject jsonObjectDetail = jsonArrayJobImages
                                            .getJSONObject(i);


                                    Image_current_job jobimages = new Image_current_job();

                                    String job_img = jsonObjectDetail
                                            .getString("job_img");
                                    String attachID = jsonObjectDetail
                                            .getString("attachID");
                                    String listID = jsonObjectDetail
                                            .getString("listID");
                                    String att_file = jsonObjectDetail
                                            .getString("att_file");


                                    jobimages.setListID(listID);
                                    jobimages.setJob_img(job_img);
                                    jobimages.setAttachID(attachID);
                                    jobimages.setAtt_file(att_file);


                                    jobImages.add(jobimages);

                                }


                                JSONArray jsonArrayBidHistory = jsonObject
                                        .getJSONArray("job_bid_history");
                                bidHistory = new ArrayList<CurrentJob_BidHistory>();
                                // The bid count is stored as text. For example, three history
                                // entries give "3".
                                bidCount = jsonArrayBidHistory.length() + "";

                                for (int i = 0; i < jsonArrayBidHistory.length(); i++) {
                                    JSONObject jsonObjectDetail = jsonArrayBidHistory
                                            .getJSONObject(i);


                                    CurrentJob_BidHistory bid_hist = new CurrentJob_BidHistory();

                                    String timestamp = jsonObjectDetail
                                            .getString("bid_date");
                                    // bid_date must be a numeric timestamp. Long.parseLong
                                    // converts it before Utils.getDate formats it with a day-first
                                    // pattern that includes a 12-hour time and AM/PM marker.
                                    String formatteddate = Utils.getDate(Long.parseLong(timestamp), "dd/MM/yyyy hh:mm:ss a");

                                    bid_hist.setBid_date(formatteddate);
                                    bid_hist.setBidID(jsonObjectDetail
                                            .getString("bidID"));
                                    bid_hist.setBid_listing(jsonObjectDetail
                                            .getString("bid_listing"));
                                    bid_hist.setBidder_ID(jsonObjectDetail
                                            .getString("bidder_ID"));
                                    bid_hist.setOwner_ID(jsonObjectDetail
                                            .getString("owner_ID"));
                                    bid_hist.setBid_amount(jsonObjectDetail
                                            .getString("amount"));
                                    bid_hist.setBid_type(jsonObjectDetail
                                            .getString("bid_type"));
                                    bid_hist.setCounter(jsonObjectDetail
                                            .getString("counter"));
                                    bid_hist.setHire(jsonObjectDetail
                                            .getString("hire"));
                                    bid_hist.setReject(jsonObjectDetail
                                            .getString("reject"));
                                    bid_hist.setDelete(jsonObjectDetail
                                            .getString("delete"));


                                    bidHistory.add(bid_hist);

                                }

                                // The current price is the amount of the first history entry, or
                                // the starting value when there are no bids. For example, amounts
                                // 500 then 450 give "500", and an empty history gives starting_.
                                if (jsonArrayBidHistory.length() != 0)
                                    currentPrice = bidHistory.get(0).getBid_amount();
                                else
                                    currentPrice = starting_;


                                JSONArray jsonArrayCommentOnJob = jsonObject
                                        .getJSONArray("job_comments");
                                jobComments = new ArrayList<Comment_on_job>();

                                for (int i = 0; i < jsonArrayCommentOnJob.length(); i++) {
                                    JSONObject jsonObjectDetail = jsonArrayCommentOnJob
                                            .getJSONObject(i);


                                    Comment_on_job job_comment = new Comment_on_job();

                                    String timestamp = jsonObjectDetail
                                            .getString("comm_date");
                                    // Comment dates use a month-first pattern with no time. Like
                                    // bid dates, they must be numeric timestamps.
                                    String formatteddate = Utils.getDate(Long.parseLong(timestamp), "MM/dd/yyyy");

                                    job_comment.setComm_date(formatteddate);
                                    job_comment.setComment(jsonObjectDetail
                                            .getString("comment"));
                                    job_comment.setCommID(jsonObjectDetail
                                            .getString("commID"));
                                    job_comment.setCommUser(jsonObjectDetail
                                            .getString("commUser"));
                                    job_comment.setListID(jsonObjectDetail
                                            .getString("listID"));
                                    jobComments.add(job_comment);


                                }


                                // This runs only after every array parsed without error, so the
                                // views are filled all at once or not at all.
                                setDatatoView(listing_title, soldDate, address, city, postalCode, state, country, starting_, bin, reserve, listing_description,
                                        currentPrice, sold_price, posted_by, sold_bidder_id);
                            } else {
                                // Any other message_code shows the server's message. The dialog
                                // cannot be cancelled, and its OK button only closes it.
                                message = jsonObject.getString("message");
                                // A response can arrive after the fragment is detached. Then
                                // getActivity returns null and building the dialog would fail, so
                                // the method returns early.
                                if (getActivity() == null) return;
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        getActivity());
                                builder.setMessage(message)
                                        .setCancelable(false)
                                        .setPositiveButton(
                                                "OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int id) {
                                                    }
                                                });


                                AlertDialog alert = builder.create();
                                alert.show();

                            }



                        } catch (JSONException e) {

                            // Parse failures are only printed. The dialog is already gone and
                            // nothing on screen changes.
                            System.out.println("jsonexeption" + e.toString());
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The dialog is dismissed before the detached check, so it closes even
                        // when no toast can be shown.
                        progressDialog.dismiss();
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), error.toString(),
                                Toast.LENGTH_LONG).show();
                        System.out.println("jsonexeption" + error.toString());
                    }
                }) {
            // Volley sends this map as the form-encoded POST body, so the server receives a single
            // listingID field.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();

                try {

                    map.put("listingID", listingID);

                } catch (Exception e) {
                    System.out.println("arsherror" + e.toString());

                }
                return map;
            }
        };
        // Sets a 30-second timeout with zero retries, so a slow server yields one error callback
        // instead of a repeated POST.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        AppUtils.getRequestQueue(getActivity()).add(request);
        request.setShouldCache(false);

    }


    /**
     * Reads the stored user id and account flags. Missing keys become empty strings, so these
     * fields are non-null after this runs.
     */
    private void getSavedData() {
        SharedPreferences shared = getActivity().getSharedPreferences(
                "UBID_PREFS", Context.MODE_PRIVATE);
        userId = shared.getString("user_id", "");
        suspended = shared.getString("suspended", "");
        verification = shared.getString("verification", "");

    }

    private void initView(View view) {
        tv_job_title = (TextView) view.findViewById(R.id.tv_value_job_title_job_awarded_contractor);
        tv_job_sold_date = (TextView) view.findViewById(R.id.tv_date_job_awarded_contractor_value);
        tv_job_owner_name = (TextView) view.findViewById(R.id.tv_home_owner_name_job_awarded_contractor_value);
        tv_job_location = (TextView) view.findViewById(R.id.tv_job_awarded_loacation_value);
        tv_sold_price = (TextView) view.findViewById(R.id.tv_sold_price_value_job_awarded_contractor);
        tv_description = (TextView) view.findViewById(R.id.tv_job_awarded_desc_value);
        commentInput = (EditText) view.findViewById(R.id.et_job_awarded_comment);

        // Keeps the soft keyboard hidden when the screen opens, even though it contains a comment
        // field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        locationButton = (ImageButton) view.findViewById(R.id.ib_location);
        locationButton.setOnClickListener(this);
        sendButton = (ImageButton) view.findViewById(R.id.btn_job_Awarded_comment_send);
        sendButton.setOnClickListener(this);
    }

    /**
     * Only title, owner name, sold price, sold date, location and description are written to
     * views. The other arguments are accepted but not displayed here.
     */
    private void setDatatoView(String listing_title, String soldDate, String address, String city, String postalCode,
                               String state, String country, String starting_, String bin, String reserve, String listing_description,
                               String currentPrice, String sold_price, String posted_by, String sold_bidder_id) {

        tv_job_title.setText(listing_title);
        tv_job_owner_name.setText(posted_by);
        tv_sold_price.setText(sold_price);
        tv_job_sold_date.setText(soldDate);
        // The street address is only shown to the contractor who won the job
        String detailedAddress = "";
        if (sold_bidder_id.equals(userId))
            detailedAddress = address + ", ";
        // City and state are always shown. For example, the winner sees "A, C, S" for address A,
        // city C and state S, while anyone else sees "C, S".
        detailedAddress += city + ", " + state;
        tv_job_location.setText(detailedAddress);
        tv_description.setText(listing_description);


    }


    /**
     * Fetches the user's profile and, on success, replaces the suspended and verification flags
     * read from preferences, so the send button uses the server's values once this reply lands. No
     * progress dialog is shown for this request.
     */
    private void view_profile_service_provider(final String userIDD) {
        Request<String> request = new StringRequest(
                Request.Method.POST,
                "https://auction.example/api/view_profile_contractor.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("resLogin" + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String message_code = jsonObject
                                    .getString("message_code");
                            String message = jsonObject.getString("message");

                            if (message_code.equals("1")) {

                                // The value is discarded. The call still requires the key, so a
                                // reply without it goes to the catch and both flags keep their
                                // preference values.
                                jsonObject.getString("userID");

                                suspended = jsonObject
                                        .getString("suspended");
                                verification = jsonObject
                                        .getString("verification");

                            } else {
                                message = jsonObject.getString("message");
                                if (getActivity() == null) return;
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        getActivity());
                                builder.setMessage(message)
                                        .setCancelable(false)
                                        .setPositiveButton(
                                                "OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int id) {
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
                        Toast.makeText(getActivity(), error.toString(),
                                Toast.LENGTH_LONG).show();
                        System.out.println("jsonexeption" + error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();

                try {

                    map.put("userID", userIDD);

                } catch (Exception e) {
                    System.out.println("arsherror" + e.toString());

                }
                return map;
            }
        };
        // Uses the same single-attempt, 30-second policy as the details request.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        AppUtils.getRequestQueue(getActivity()).add(request);
        request.setShouldCache(false);

    }

    /**
     * Posts the comment as a multipart form with no files and three text fields: user, comment
     * text and listing id. The uploader reports back through onSuccess or onFailure, and both
     * close the progress dialog.
     */
    private void sendComment(String commentText, String listingID, String userID) {
        progressDialog = Utils.DialogsUtils.showProgressDialog(getActivity(),
                "Processing...");

        MultiPart_Key_Value_Model multiPartkeyValueModel = new MultiPart_Key_Value_Model();
        HashMap<String, String> mapFileParams = new HashMap<String, String>();
        Map<String, String> stringParams = new HashMap<String, String>();
        stringParams.put("commUser", userID);
        stringParams.put("comment", commentText);
        stringParams.put("listID", listingID);
        multiPartkeyValueModel.setUrl("https://auction.example/api/add_comment_for_job.php");
        multiPartkeyValueModel.setFileparams(mapFileParams);
        multiPartkeyValueModel.setStringparams(stringParams);

        new MultipartFileUploaderAsync(getActivity(),
                multiPartkeyValueModel, new OnEventListener<String>() {
            @Override
            public void onSuccess(String res) {

                progressDialog.dismiss();


                try {
                    JSONObject jsonObject = new JSONObject(res);

                    String message_code = jsonObject
                            .getString("message_code");

                    String message = jsonObject.getString("message");
                    // The input is cleared and the server's message is shown without checking
                    // message_code. The user sees the reply text whatever the outcome was.
                    commentInput.setText("");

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
                // the same user-facing text used for Volley failures.
                AlertUtility.showAlert(getActivity(), AppUtils.getVolleyError(getActivity(), new VolleyError(e)));
            }
        }).execute();

    }

    /**
     * Geocodes a free-text address through Location_Utility and also stores the result in the
     * latitude and longitude fields. If the utility returns null, reading its fields throws, and
     * the caller's catch turns that into the invalid-address toast.
     */
    public LatLng getLatLongFromAddress(String youraddress) {

        LatLng p1 = new Location_Utility().getLocationFromAddress(getActivity(), youraddress);

        latitude = p1.latitude + "";
        longitude = p1.longitude + "";
        Log.d("LATLONG getting  ", "\t" + latitude + "\t \t lang: " + longitude);
        return p1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_location:
                // latitude stays null until the details response arrives, so a tap before then
                // does nothing.
                if (latitude == null) return;
                // If the server supplied both coordinates, they go to MapsActivity unchanged. The
                // extra keys "lat" and "lang" are the ones passed to that screen, together with
                // the address parts.
                if (!latitude.isEmpty() && !latitude.equals("") && !longitude.isEmpty() && !longitude.equals("")) {
                    Intent iLoc = new Intent(getActivity(), MapsActivity.class);
                    iLoc.putExtra("lat", latitude);
                    iLoc.putExtra("lang", longitude);
                    iLoc.putExtra("address", address);
                    iLoc.putExtra("city", city);
                    iLoc.putExtra("state", state);
                    iLoc.putExtra("postal_code", postalCode);
                    getActivity().startActivity(iLoc);
                } else {
                    // No coordinates from the server: geocode the address instead
                    try {
                        // The address parts are joined with spaces into one query string for the
                        // geocoder. Any exception in this block, including from geocoding, ends in
                        // the toast below instead of opening the map.
                        LatLng latlongd = getLatLongFromAddress(address + " " + city + " " + state + " " + postalCode);
                        latitude = String.valueOf(latlongd.latitude);
                        longitude = String.valueOf(latlongd.longitude);
                        Intent iLoc = new Intent(getActivity(), MapsActivity.class);
                        iLoc.putExtra("lat", latitude);
                        iLoc.putExtra("lang", longitude);
                        iLoc.putExtra("address", address);
                        iLoc.putExtra("city", city);
                        iLoc.putExtra("state", state);
                        iLoc.putExtra("postal_code", postalCode);
                        getActivity().startActivity(iLoc);
                    } catch (Exception ex) {
                        Log.e("Exception", "" + ex.getMessage());
                        Toast.makeText(getActivity(), "Invalid Address", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.btn_job_Awarded_comment_send:
                // The keyboard is hidden first, so it closes whichever dialog or request follows.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // A suspended flag of "1" blocks commenting and shows the suspension message. It
                // takes priority over the verification check.
                if (suspended.equals("1")) {
                    String message = this.getResources().getString(R.string.suspend_msg);
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity());
                    builder.setMessage(message);
                    builder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();

                                }
                            });

                    AlertDialog alert1 = builder.create();
                    alert1.show();
                } else {
                    // A verification flag of "0" shows the short verification message titled with
                    // the app name. This dialog comes from the framework AlertDialog, not the
                    // support one used elsewhere.
                    if (verification.equals("0")) {

                        String message = getString(R.string.veri_message_short);
                        String title = getString(R.string.app_name);
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                getActivity());
                        builder.setMessage(message)
                                .setTitle(title)
                                .setCancelable(false)
                                .setPositiveButton(
                                        "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                            }
                                        });



                        android.app.AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // Only when the account is neither suspended nor unverified and a network
                        // is available is the current field text sent, together with the stored
                        // listing and user ids.
                        if (Utils.isNetworkAvailable(getActivity())) {
                            commentText = commentInput.getText().toString();
                            sendComment(commentText, listingId, userId);
                        } else {
                            Utils.myToast(getActivity());
                        }

                    }
                }


                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_job_awarded_details, container, false);

        // The order matters: the listing id and preference values must be in place before the two
        // requests capture them as parameters. initView can run afterwards only because the
        // responses are delivered later.
        listingId = getListing_id();
        getSavedData();
        getJobAwardedDetails(listingId);
        view_profile_service_provider(userId);
        initView(view);




        return view;
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
