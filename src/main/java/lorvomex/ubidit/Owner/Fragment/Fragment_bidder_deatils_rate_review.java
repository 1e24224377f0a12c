/*
 * Shows one bidder's profile (name, photo, bids made, average rating and reviews) fetched from a
 * remote endpoint, lets the stored user post a star rating with a review, and opens a dialog for
 * messaging that bidder. The host supplies the bidder id, the listing id and a "no" flag for
 * hiding the review form through the setters before the view is created, and onSaveInstanceState
 * and onCreateView carry them across recreation. onCreateView queues the profile request, binds
 * the views and reads the saved user id and type, and the response handler later fills the string
 * fields and views. Submitting a review posts it and, on success, fetches the profile again so the
 * list and average refresh. The inner message dialog reads the fetched profile id and name plus
 * the saved user id, and all three requests share the progressDialog field.
 */
package lorvomex.ubidit.Owner.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import lorvomex.ubidit.Owner.Activity.Activity_view_more_reviews;
import lorvomex.ubidit.Owner.adapter.Adapter_review;
import lorvomex.ubidit.Owner.modal.Review;
import lorvomex.ubidit.R;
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

/**
 * Acts as its own click listener for the submit button, the send-message text and the view-more
 * link, dispatching on the view id in onClick.
 */
public class Fragment_bidder_deatils_rate_review extends Fragment
implements View.OnClickListener {


    /**
     * Profile values copied from the last successful profile response, the ids from the setters,
     * the saved user id and type, and the text and rating read from the form on submit; each stays
     * null until its source has run.
     */
    String ip,username,email,phoneNumber,about,photo,verification,approved,companyName,street,city
    ,state,zipCode,insuranceName,license,licenseNo,averageRating,listingId,bidderId,bidsMade
    ,userId, userType,profileUserId,profileUserType,reviewText,ratingValue,showSubmitReviewLayout;
    TextView contractorName,sendMessageButton,bidsMadeValue,viewMoreReviews,reviewsLabel;
    Button  submitButton;
    View rootView;
    EditText reviewInput;
    RatingBar averageRatingBar,ratingBarToRate;
    ListView reviewsList;
    /**
     * Review rows kept after filtering; rebuilt on each profile response and handed to a new
     * Adapter_review.
     */
    ArrayList<Review> reviews;
    RelativeLayout submitReviewLayout;
    /**
     * One progress dialog reference reused by every request here, including the message dialog's,
     * so each request replaces the previous reference and each handler dismisses whichever dialog
     * is current.
     */
    ProgressDialog progressDialog;
    ImageView profileImage;
    /**
     * Used by Glide both as the placeholder while loading and as the error image when the photo
     * fails to load; set in initV.
     */
    Drawable defaultAvatar;



    /**
     * Runs both checks without short-circuiting, so a missing review and a missing rating can each
     * show their own message; returns true only if both pass. Expects ratingValue to have been set
     * by onClick just before.
     */
    private boolean checkValidation() {
        boolean ret_val = Validations.hasText(reviewInput, "Please Enter review");
        // String.valueOf on an unrated bar's 0f gives "0.0", so this catches "no star picked"; a
        // picked value such as 3.5f becomes "3.5" and passes.
        if(ratingValue.equals("0.0")){
            AlertUtility.showAlert(rootView.getContext(), "Please Select Rating");
            ret_val=  false;
        }
        return ret_val;
    }
    /**
     * Posts userID and, when message_code is 1, copies the profile into the fields, rebuilds the
     * filtered review list and refreshes the name, bid count, photo, average stars and list. Any
     * other code, or JSON that fails to parse, leaves the screen as it was, while a network error
     * shows the text from AppUtils in an alert. Called from onCreateView with bidderId and again
     * after a successful review.
     */
    private void getProviderDetails(final String userID) {
        progressDialog =  Utils.DialogsUtils.showProgressDialog(getActivity(), getResources().getString(R.string.processing));
        reviews = new ArrayList<>();
        String URL = "https://marketplace.example/api/contractor_profile.php";
        StringRequest strRequest = new StringRequest(Request.Method.POST,URL,new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before the detach check so it is closed even when the
                // fragment has gone; after that, a null getActivity() means the views and context
                // must not be touched.
                if(progressDialog.isShowing()) progressDialog.dismiss();
                if (getActivity() == null) return;
                System.out.println("resLogin_review"+response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // getInt and getString throw JSONException when a key is missing, which jumps
                    // to the catch and skips every view update below.
                    int mcode = jsonObj.getInt("message_code");
                    String msg = jsonObj.getString("message");
                    if(mcode==1) {



                        // profileUserId becomes the recipient in the message dialog and username
                        // its heading, so a message is addressed only after this response has
                        // succeeded.
                        profileUserId = jsonObj.getString("userID");
                        profileUserType = jsonObj.getString("user_type");
                        ip= jsonObj.getString("ip");
                        username= jsonObj.getString("username");
                        email= jsonObj.getString("email");
                        phoneNumber= jsonObj.getString("phone_number");
                        about= jsonObj.getString("about");
                        photo= jsonObj.getString("photo");
                        verification= jsonObj.getString("verification");
                        approved= jsonObj.getString("approved");
                        companyName= jsonObj.getString("company_name");
                        street= jsonObj.getString("street");
                        city= jsonObj.getString("city");
                        state= jsonObj.getString("state_of_perform_work");
                        zipCode= jsonObj.getString("zip_code");
                        insuranceName= jsonObj.getString("insurance_name");
                        license= jsonObj.getString("license");
                        licenseNo= jsonObj.getString("license_no");
                        averageRating= jsonObj.getString("average_rating");
                        bidsMade= jsonObj.getString("bids_made");

                        JSONArray reviewsJA=jsonObj.getJSONArray("reviews");
                        reviews= new ArrayList<>();
                        for (int j=0; j<reviewsJA.length(); j++) {
                            JSONObject mJsonObject = reviewsJA.getJSONObject(j);
                            Review review = new Review();
                            review.setContractor_id(mJsonObject.getString("contractor_id"));
                            review.setUser_id(mJsonObject.getString("user_id"));
                            review.setHomeowner_name(mJsonObject.getString("homeowner_name"));
                            review.setReview(mJsonObject.getString("review"));
                            review.setReview_id(mJsonObject.getString("review_id"));
                            Log.d("review_id", review.getReview_id());
                            // Rows whose homeowner_name reads "null" are dropped, so the checks
                            // below count only named reviews: for 5 returned entries with one
                            // unnamed, 4 stay, the reviews label shows and the view-more link is
                            // visible.
                            if (!mJsonObject.getString("homeowner_name").equals("null"))
                                reviews.add(review);
                        }
                        Log.d("size", String.valueOf(reviews.size()));
                        // the view more link is shown only from 4 reviews on

                        if(reviews.size()<=0)reviewsLabel.setVisibility(View.INVISIBLE);
                        else reviewsLabel.setVisibility(View.VISIBLE);
                        // No kept rows hide the label; 1 to 3 rows show the label but hide the
                        // link.
                        if (reviews.size() < 4) {
                            viewMoreReviews.setVisibility(View.INVISIBLE);
                        } else {
                            viewMoreReviews.setVisibility(View.VISIBLE);
                        }
                        bidsMadeValue.setText(bidsMade);
                        contractorName.setText(username);
                        // Glide shows defaultAvatar while loading and on failure, center-crops and
                        // cross-fades. Both listener callbacks return false, so Glide still
                        // applies the error image or sets the loaded image itself.
                        Glide.with(Fragment_bidder_deatils_rate_review.this.getActivity()).load(photo)
                                .error(defaultAvatar)
                                .centerCrop()
                                .crossFade().placeholder(defaultAvatar).listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                                .into(profileImage);
                        // The text "false" leaves the bar as it was; any other value goes through
                        // Float.parseFloat, e.g. "4.5" sets a rating of 4.5f.
                        if(!averageRating.equals("false"))
                            averageRatingBar.setRating(Float.parseFloat(averageRating));
                        // A new adapter is set on each response so the list shows the freshly
                        // built reviews list, not an earlier one.
                        reviewsList.setAdapter(new Adapter_review(getActivity(),reviews));
                    }else{
                        String message = jsonObj.getString("message");

                    }

                } catch (JSONException e) {
                    System.out.println("jsonexeption"+ e.toString());
                }

            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same order as the success path: dismiss first, then stop if the fragment has
                // been detached.
                if(progressDialog.isShowing())progressDialog.dismiss();
                if (getActivity() == null) return;
                String msg = AppUtils.getVolleyError(getActivity(), error);
                AlertUtility.showAlert(getActivity(), msg);
                System.out.println("jsonexeption"+ error.toString());
            }
        }){
            // Volley calls this when building the POST body; userID is a captured final parameter,
            // so the value passed in is sent even if bidderId changes later.
            @Override
            protected Map<String,String> getParams(){

                Map<String,String> params = new HashMap<String, String>();
                try {
                params.put("userID", userID);
            } catch (Exception e) {
                System.out.println("error"+e.toString());
            }
                return params;
            }
        } ;
        // 30-second timeout with zero retries, so Volley does not resend a POST that times out;
        // every request in this class uses the same policy.
        strRequest.setRetryPolicy(new DefaultRetryPolicy( 30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        strRequest.setShouldCache(false);
        // The request goes onto the shared queue from AppUtils, and its handlers run later.
        AppUtils.getRequestQueue(getActivity()).add(strRequest);
        strRequest.setShouldCache(false);
    }




    /**
     * userId is sent as homeowner_id on submit and as fromID from the message dialog, and userType
     * picks the dialog's button label.
     */
    private void getSavedData() {
        // userId and userType default to empty text when nothing is saved.
        SharedPreferences prefs= this.getActivity().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);
        // Reads the stored user id from UBID_PREFS.
        userId =prefs.getString("user_id", "");
        userType =prefs.getString("user_type", "");
        prefs.getString("profile_photo", "");
        prefs.getString("about", "");
    }
    /**
     * Binds the views and registers this fragment as their click listener. showSubmitReviewLayout
     * must already be set, from the setter or the saved state, because equals is called on it. Any
     * value other than "no" keeps the review form visible.
     */
    private void initV() {
        submitReviewLayout = (RelativeLayout) rootView.findViewById(R.id.layout_submit_review);
        if (showSubmitReviewLayout.equals("no")){
            submitReviewLayout.setVisibility(View.GONE);
        }
        // Set before any photo request can finish, so Glide has a placeholder and error image.
        defaultAvatar = ContextCompat.getDrawable(getActivity(), R.drawable.awtar);
        profileImage=(ImageView) rootView.findViewById(R.id.iv_view_profile_home_owner);
        contractorName = (TextView) rootView.findViewById(R.id.tv_contractor_name_revie_and_rating_1);
        sendMessageButton = (TextView) rootView.findViewById(R.id.tv_send_message_bidder1);
        bidsMadeValue = (TextView) rootView.findViewById(R.id.tv_contractor_bid_made_value);
        TextView listingStatedValue = (TextView) rootView.findViewById(R.id.tv_contractor_listing_started_value);
        reviewInput = (EditText) rootView.findViewById(R.id.et_review_bidder);
        averageRatingBar = (RatingBar) rootView.findViewById(R.id.ratingBar_bidder);
        ratingBarToRate = (RatingBar) rootView.findViewById(R.id.ratingBar_bidder_to_rate);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit_review);
        reviewsList = (ListView) rootView.findViewById(R.id.list_view_reviews);
        viewMoreReviews = (TextView) rootView.findViewById(R.id.tv_view_more_reviews);
        reviewsLabel=(TextView) rootView.findViewById(R.id.tv_reviews);


        submitButton.setOnClickListener(this);
        ratingBarToRate.setOnClickListener(this);
        sendMessageButton.setOnClickListener(this);
        viewMoreReviews.setOnClickListener(this);
    }
    /**
     * Posts the review, the star value and the ids. onClick passes the form text, the rating text,
     * userId as homeowner_id, bidderId as contractor_id and listingId. On message_code 1 it shows
     * the server message, fetches the profile again so the new review and average appear, and
     * clears the form. Any other code shows the server message in a dialog that only OK closes.
     */
    private void submit_review(final String review,
                               final String rating,final String homeOwnerId,final String contractorId,
                               final String listingId){
        progressDialog =  Utils.DialogsUtils.showProgressDialog(getActivity(), getResources().getString(R.string.processing));
        String URL = "https://marketplace.example/api/add_review_and_rating.php";
        StringRequest strRequest = new StringRequest(Request.Method.POST,URL,new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                if(progressDialog.isShowing()) progressDialog.dismiss();
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int mcode = jsonObj.getInt("message_code");
                    String msg = jsonObj.getString("message");
                    if(mcode==1) {
                        AlertUtility.showAlert(getActivity(), msg);
                        // The refetch uses contractorId, the same bidder id the screen was loaded
                        // with, and opens its own progress dialog.
                        getProviderDetails(contractorId);
                        // Clearing the text and setting the bar to 0 returns the form to a state
                        // checkValidation rejects, so the same review is not sent again without
                        // new input.
                        reviewInput.setText("");
                        ratingBarToRate.setRating(0);
                       }else{
                        String message = jsonObj.getString("message");
                        // setCancelable(false) stops back or an outside tap from closing it; the
                        // OK handler is empty because the button closes the dialog on its own.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }

                } catch (JSONException e) {
                    System.out.println("jsonexeption"+ e.toString());
                }

            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if(progressDialog.isShowing())progressDialog.dismiss();
                if (getActivity() == null) return;
                String msg = AppUtils.getVolleyError(getActivity(), error);
                AlertUtility.showAlert(getActivity(), msg);
                System.out.println("jsonexeption"+ error.toString());
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                try {
                    params.put("homeowner_id", homeOwnerId);
                    params.put("contractor_id", contractorId);
                    params.put("rating",rating);
                    params.put("review",review);
                    params.put("listingID",listingId);

                } catch (Exception e) {
                    System.out.println("Error"+e.toString());
                }
                return params;
            }
        } ;
        // Same single-try, 30-second policy as the profile request.
        strRequest.setRetryPolicy(new DefaultRetryPolicy( 30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        strRequest.setShouldCache(false);
        AppUtils.getRequestQueue(getActivity()).add(strRequest);
        strRequest.setShouldCache(false);
    }
   /**
    * These accessors hold the host's inputs; set them before the fragment's view is created, since
    * onCreateView fetches with bidderId and initV reads the show flag.
    */
   public String getBidder_id() {
        return bidderId;
    }

    public void setBidder_id(String bidderId) {
        this.bidderId = bidderId;
    }

    public String getListing_id() {
        return listingId;
    }

    /**
     * listingId goes out as listingID with each submitted review.
     */
    public void setListing_id(String listingId) {
        this.listingId = listingId;
    }

    public String getShow_submit_review_layout() {
        return showSubmitReviewLayout;
    }

    /**
     * Pass "no" to hide the review form; the value must not be null when the view is created.
     */
    public void setShow_submit_review_layout(String showSubmitReviewLayout) {
        this.showSubmitReviewLayout = showSubmitReviewLayout;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id among the views initV registered; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.btn_submit_review:
                // The rating is read as text, e.g. 4f becomes "4.0", and both values are stored in
                // fields so checkValidation can inspect them.
                ratingValue = String.valueOf(ratingBarToRate.getRating());
                reviewText = reviewInput.getText().toString();
                if (checkValidation()){
                    submit_review(reviewText,ratingValue,userId,bidderId,listingId);
                    Log.d("listing_id", "listing_id is: \t" + listingId);
                }
                break;
            // Built on the host activity; as an inner class it reads this fragment's fields when
            // it is created and when it sends.
            case R.id.tv_send_message_bidder1:
                new CustomDialogClass(getActivity()).show();
                break;
            case R.id.tv_view_more_reviews:
                // Only the bidder id goes along, as the bidder_id extra, not the loaded list.
                Intent intent = new Intent(rootView.getContext(), Activity_view_more_reviews.class);
                intent.putExtra("bidder_id", bidderId);
                startActivity(intent);
                break;

        }
    }


    /**
     * Restores the setter values after recreation and starts the profile request only when a
     * network is available; otherwise it shows an alert and leaves the profile unfilled. It then
     * binds the views and reads the saved user data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate
                (R.layout.fragment_fragment_bidder_deatils_rate_review, container, false);
        // A fresh fragment has no saved state and keeps its setter values; a recreated one gets
        // them back from onSaveInstanceState.
        if (savedInstanceState != null) {
            bidderId = savedInstanceState.getString("bidder_id");
            listingId = savedInstanceState.getString("listing_id");
            showSubmitReviewLayout = savedInstanceState.getString("show_submit_review_layout");
        }
        if (Utils.isNetworkAvailable(getActivity())) {
            getProviderDetails(bidderId);
        } else {
            String noNetMessage = getResources().getString(R.string.no_internet_conn_available);
            AlertUtility.showAlert(getActivity(), noNetMessage);
        }
        // The request above is only queued, so the views bound here are in place before its
        // response handler uses them.
        initV();
        getSavedData();
        return rootView;
    }

    /**
     * The values from the setters are kept here, so a fragment the system recreates through the
     * empty constructor gets them back in onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bidder_id", bidderId);
        outState.putString("listing_id", listingId);
        outState.putString("show_submit_review_layout", showSubmitReviewLayout);
    }

    /**
     * Message dialog. As an inner class it shares the fragment's progressDialog and reviews fields
     * and reads username, profileUserId, userId and userType from it.
     */
    public class CustomDialogClass extends Dialog implements
            View.OnClickListener {

        public Activity activity;
        public Button no,btn_send_message;
        public Dialog dialog;
        public String subject,message;
        public EditText et_subject,et_message;
        /**
         * Prefix written before the bidder's username in the dialog heading, e.g. "to  " followed
         * by the fetched name.
         */
        String dialogName="to  ";
        TextView txt_dia_name;

        public CustomDialogClass(Activity activity) {
            super(activity);
            this.activity = activity;
        }
        /**
         * Runs both length checks so each failing field shows its own message; returns true only
         * if both pass.
         */
        private boolean checkValidation() {
            boolean ret_val = Validations.check_text_length_5(et_subject, "Subject min 5 characters");
            if(!Validations.check_text_length_10(et_message, "Subject min 10 characters "))ret_val= false;
            return ret_val;
        }
        /**
         * Posts subject and body from fromID to toID. On message_code 1 it closes this dialog and
         * shows the server message. Any other code shows the message in a dialog closed with OK
         * and leaves this dialog open for another try.
         */
        private void sendMessage(final String subject,final String message,final String toID,final String fromID) {
            progressDialog = Utils.DialogsUtils.showProgressDialog(getActivity(), "Processing..." );
            reviews = new ArrayList<>();
            String URL = "https://marketplace.example/api/send_message.php";
            StringRequest strRequest = new StringRequest(Request.Method.POST,URL,new Response.Listener<String>(){
                @Override
                public void onResponse(String response) {
                    if(progressDialog.isShowing()) progressDialog.dismiss();
                    if (getActivity() == null) return;
                    System.out.println("resLogin"+response);
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        int mcode = jsonObj.getInt("message_code");
                        String msg = jsonObj.getString("message");
                        if(mcode==1) {
                         dismiss();
                         AlertUtility.showAlert(getContext(), msg);
                        }else{
                            String message = jsonObj.getString("message");
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(message)
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }

                    } catch (JSONException e) {
                        System.out.println("jsonexeption"+ e.toString());
                    }

                }
            }, new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(progressDialog.isShowing())progressDialog.dismiss();
                    if (getActivity() == null) return;
                    String msg = AppUtils.getVolleyError(getActivity(), error);
                    AlertUtility.showAlert(getActivity(), msg);
                    System.out.println("jsonexeption"+ error.toString());
                }
            }){
                @Override
                protected Map<String,String> getParams(){

                    Map<String,String> params = new HashMap<String, String>();
                    try {
                        params.put("fromID", fromID);
                        params.put("toID", toID);
                        params.put("subject",subject);
                        params.put("body",message);

                    } catch (Exception e) {
                        System.out.println("error"+e.toString());

                    }
                    return params;
                }
            } ;
            strRequest.setRetryPolicy(new DefaultRetryPolicy( 30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            strRequest.setShouldCache(false);
            AppUtils.getRequestQueue(getActivity()).add(strRequest);
            strRequest.setShouldCache(false);
        }
        /**
         * Copies both inputs into fields for validation and sending; et_subject and et_message are
         * bound only in onCreate, so this works only once the dialog has been shown.
         */
        public void  getData(){
            subject= et_subject.getText().toString();
            message= et_message.getText().toString();
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_send_message:
                    getData();
                    if (checkValidation()){
                        // The recipient is profileUserId from the last profile response, and the
                        // sender is the stored userId.
                        sendMessage(subject, message,profileUserId,userId);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Builds a titleless dialog from its layout, heads it with "to  " plus the bidder's
         * username, and labels the send button by the stored user type.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_dialog_to_send_message);
            et_subject= (EditText) findViewById(R.id.et_subject);
            et_message= (EditText) findViewById(R.id.et_message);
            txt_dia_name = (TextView) findViewById(R.id.txt_dia_name);
            txt_dia_name.setText(dialogName+username);
            btn_send_message = (Button) findViewById(R.id.btn_send_message);
            // A user type of exactly "contractor" gets "Contact User"; any other value, including
            // the empty default, gets "Contact Provider".
            if (userType.equals("contractor")){btn_send_message.setText("Contact User");}
            else {btn_send_message.setText("Contact Provider");}
            btn_send_message.setOnClickListener(this);

        }
    }

}
