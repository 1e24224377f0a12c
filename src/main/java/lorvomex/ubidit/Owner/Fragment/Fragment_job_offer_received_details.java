/*
 * Shows the details of one job listing fetched from a server, lets the user post a comment on it,
 * and opens a map of its location. The host must call setListing_id and setSold before the view is
 * created, because onCreateView reads both. With a network connection, onCreateView posts the
 * listing id to the details endpoint; the asynchronous success callback parses the JSON into this
 * fragment's string fields and then fills the views through setDataToControls. The send button
 * posts the typed comment with the stored user id. The location button starts MapsActivity using
 * coordinates from the response, or geocodes the address fields when those coordinates are empty.
 */
package lorvomex.ubidit.Owner.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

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
import lorvomex.ubidit.application.AppConstant;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.Location_Utility;
import lorvomex.ubidit.utility.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A support-library Fragment that is also the click listener for its own send and location
 * buttons, so one onClick switch handles both buttons by view id.
 */
public class Fragment_job_offer_received_details extends Fragment implements View.OnClickListener {

    /**
     * The inflated layout from onCreateView; initView and both request callbacks look up views and
     * contexts through it, so it must be set before any of them run.
     */
    View rootView;
    ScrollView scrollView;
    TextView titleText, postedDateText, locationText, startPriceText, maximumPriceText, acceptOfferNowText, currentBidText, descriptionText;
    EditText commentEdit;
    ImageButton sendButton, locationButton;
    TableRow startPriceRow, maximumPriceRow, numberOfBidRow, acceptOfferRow;

    private GoogleMap googleMap;

    public String listing_id_from_item;

    /**
     * Listing data filled by the details response and read later by setDataToControls and the
     * location click handler; listingId and sold instead come from the setters, and userId comes
     * from shared preferences.
     */
    String commentText, postedDate, startingPrice, reservePrice, buyItNowPrice, description, address, city, state, postalCode, country, listingStatus,
    userId, listingId, sold,currentBidAmount, jobListingId, ownerId, listingTitle, categoryId, phoneNumber, bidLimit, listDate, latitude,longitude;

    /**
     * Both lists are rebuilt from scratch on every successful details response, so results from an
     * earlier response are never merged into a later one.
     */
    ArrayList<Image_current_job> jobImages;
    ArrayList<Comment_on_job> jobComments;

    /**
     * Shared by both requests; it holds the most recently shown dialog, and each request's
     * callbacks dismiss it on success or failure.
     */
    ProgressDialog progressDialog;




    /**
     * Static, so any caller with a context can use it; it hides the soft keyboard attached to the
     * given window token, passing 0 as the flags.
     */
    public static void closeKeyboard(Context c, IBinder windowToken) {
        InputMethodManager mgr = (InputMethodManager) c.getSystemService(c.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Reads the user id from the private "UBID_PREFS" preferences, falling back to an empty string
     * when the key is absent; sendComment later sends it as commUser.
     */
    private void getSavedData(){
        SharedPreferences prefs = getActivity().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);
        userId = prefs.getString("user_id","");
    }

    /**
     * Must run after rootView is inflated, since every lookup goes through it; it also registers
     * this fragment as the click listener for both image buttons.
     */
    private void initView(){
        startPriceRow = (TableRow) rootView.findViewById(R.id.table_row_start_price);
        maximumPriceRow = (TableRow) rootView.findViewById(R.id.table_row_maximum);
        numberOfBidRow = (TableRow) rootView.findViewById(R.id.table_row_number_of_bid);
        acceptOfferRow = (TableRow) rootView.findViewById(R.id.table_row_accept_offer);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView_offer_job_details_home_owner);
        scrollView.scrollTo(0, scrollView.getBottom());

        titleText = (TextView) rootView.findViewById(R.id.tv_value_job_title_offer_received_home_owner);
        postedDateText = (TextView) rootView.findViewById(R.id.tv_offer_received_posted_date_value);
        locationText = (TextView) rootView.findViewById(R.id.tv_offer_received_loacation_value);
        startPriceText = (TextView) rootView.findViewById(R.id.tv_offer_received_start_price_value);
        maximumPriceText = (TextView) rootView.findViewById(R.id.tv_offer_received_maximum_price_value);
        acceptOfferNowText = (TextView) rootView.findViewById(R.id.tv_offer_received_accept_job_offer_now_value);
        currentBidText = (TextView) rootView.findViewById(R.id.tv_offer_received_current_bid_value1);
        descriptionText = (TextView) rootView.findViewById(R.id.tv_offer_received_desc_value);
        commentEdit = (EditText) rootView.findViewById(R.id.et_offer_received_comment);
        // Applies to the whole activity window, not only this fragment, so the keyboard stays
        // hidden when the screen opens until the user focuses the comment box.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        locationButton = (ImageButton) rootView.findViewById(R.id.ib_location);
        sendButton = (ImageButton) rootView.findViewById(R.id.btn_offer_received_comment_send);
        sendButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);

    }

    /**
     * Posts a comment as a multipart request with no files and three string fields: commUser,
     * comment and listID. A progress dialog is shown before the request starts and dismissed in
     * both callbacks.
     */
    private void sendComment(String commentText,String listingId,String userId){
        progressDialog = Utils.DialogsUtils.showProgressDialog(rootView.getContext(), getResources().getString(R.string.processing));

        List<File> _fileList = new ArrayList<>();
        MultiPart_Key_Value_Model commentModel = new MultiPart_Key_Value_Model();

        Map<String, String> fileparams = new HashMap<String, String>();
        Map<String, String> stringparams = new HashMap<String, String>();
        stringparams.put("commUser",userId);
        stringparams.put("comment", commentText);
        stringparams.put("listID", listingId);

        commentModel.setUrl("https://app.example/api/add_comment_for_job.php");
        commentModel.setFileparams(fileparams);
        commentModel.setStringparams(stringparams);

        new MultipartFileUploaderAsync(rootView.getContext(), commentModel, new OnEventListener<String>() {
            @Override
            public void onFailure(Exception e) {
                // A failure only dismisses the dialog: no message is shown and the typed comment
                // stays in the box.
                if(progressDialog.isShowing())progressDialog.dismiss();
            }

            @Override
            public void onSuccess(String object) {
                if(progressDialog.isShowing())progressDialog.dismiss();
                try{
                    // The edit box is cleared and the server message is shown whatever
                    // message_code holds; if the body is not valid JSON, the exception is logged
                    // and the typed text is kept.
                    JSONObject jsonObject = new JSONObject(object);
                    String message_code = jsonObject.getString("message_code");
                    String message = jsonObject.getString("message");
                    commentEdit.setText("");
                    AlertUtility.showAlert(rootView.getContext(),message);

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }).execute();

    }

    /**
     * Copies the parsed values into the views; the location line joins address, city and state
     * with single spaces. The caller passes the reserve price as maximum_price and the buy-it-now
     * price as accept_job.
     */
    private void setDataToControls(String title,String posted_date,String start_price,String maximum_price,String accept_job,String desc,
                                   String loaction,String city,String pin,String state,String country,String listing_status,String current_bid_amount){
        titleText.setText(title);
        postedDateText.setText(posted_date);
        locationText.setText(loaction + " " + city + " " + state);
        startPriceText.setText(start_price);
        maximumPriceText.setText(maximum_price);
        acceptOfferNowText.setText(accept_job);
        // A sold value of "Y" or "y" marks the job as closed: the description is replaced by the
        // closed-job text, and the four price and bid rows are hidden. Any other value shows the
        // description. sold must be non-null here, so setSold has to be called first.
        if(sold.equals("Y")|| sold.equals("y")){
            descriptionText.setText(getResources().getString(R.string.public_job_closed));
            startPriceRow.setVisibility(View.GONE);
            maximumPriceRow.setVisibility(View.GONE);
            numberOfBidRow.setVisibility(View.GONE);
            acceptOfferRow.setVisibility(View.GONE);
        }else{
            descriptionText.setText(desc);
        }
        currentBidText.setText(current_bid_amount);
    }

    /**
     * Public and takes the activity explicitly, so the dialog and error alert use that activity
     * rather than the fragment's context; the request sends only listingID.
     */
    public void getCurrentJobDetails(String listing_id, final Activity activity){
        progressDialog = Utils.DialogsUtils.showProgressDialog(activity, "Processing...");

        List<File> _fileList = new ArrayList<>();
        MultiPart_Key_Value_Model detailsModel = new MultiPart_Key_Value_Model();

        Map<String, String> fileparams = new HashMap<String, String>();
        Map<String, String> stringparams = new HashMap<String, String>();
        stringparams.put("listingID",listing_id);

        detailsModel.setUrl("https://app.example/api/my_job_details_view.php");
        detailsModel.setFileparams(fileparams);
        detailsModel.setStringparams(stringparams);

        new MultipartFileUploaderAsync(activity, detailsModel, new OnEventListener<String>() {
            @Override
            public void onFailure(Exception e) {
                // On failure the dialog is dismissed and nothing else happens, so the views keep
                // their layout defaults.
                if(progressDialog.isShowing())progressDialog.dismiss();
            }

            @Override
            public void onSuccess(String object) {
                if(progressDialog.isShowing())progressDialog.dismiss();
                // The dialog is dismissed first, so it never stays up. If the fragment is no
                // longer attached, it returns before touching resources or views, which would
                // otherwise fail on a detached fragment.
                if (!isAdded()) return;
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    String message_code = jsonObject.getString("message_code");
                    String message = jsonObject.getString("message");
                    // A message_code of "1" means the details are present; any other code shows
                    // the server message through the activity. Every field is read with getString,
                    // so a missing key throws JSONException and skips the rest of the parsing.
                    if(message_code.equals("1")){

                        jobListingId = jsonObject.getString("listingID");
                        ownerId = jsonObject.getString("list_uID");
                        listingTitle = jsonObject.getString("listing_title");
                        startingPrice = jsonObject.getString("starting_");
                        reservePrice = jsonObject.getString("reserve");
                        buyItNowPrice = jsonObject.getString("bin");
                        description = jsonObject.getString("listing_description");
                        categoryId = jsonObject.getString("list_catID");
                        address = jsonObject.getString("address");
                        city = jsonObject.getString("city");
                        postalCode = jsonObject.getString("postal_code");
                        state = jsonObject.getString("state");
                        country = jsonObject.getString("country");
                        phoneNumber = jsonObject.getString("phone_number");
                        bidLimit = jsonObject.getString("bid_limit");
                        listingStatus = jsonObject.getString("listing_status");
                        listDate = jsonObject.getString("list_date");
                        latitude = jsonObject.getString("latitude");
                        longitude = jsonObject.getString("longitude");


                        // The raw list_date is reformatted by Utils.getDate_only for display as
                        // the posted date.
                        postedDate = Utils.getDate_only(listDate);


                        // job images
                        JSONArray jsonArray = jsonObject.getJSONArray("job_images");
                        // Each entry of job_images becomes an Image_current_job holding its four
                        // string fields, in server order.
                        jobImages = new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            Image_current_job job = new Image_current_job();
                            String jobImg = jsonObject1.getString("job_img");
                            String attachID = jsonObject1.getString("attachID");
                            String listID = jsonObject1.getString("listID");
                            String attachFile = jsonObject1.getString("att_file");

                            job.setListID(listID);
                            job.setJob_img(jobImg);
                            job.setAttachID(attachID);
                            job.setAtt_file(attachFile);
                            jobImages.add(job);
                        }


                        // bid history
                        JSONArray jobBidHistory = jsonObject.getJSONArray("job_bid_history");
                        // The bid history is kept only in this local list; each bid_date is
                        // reformatted by Utils.getDate_with_time before it is stored.
                        ArrayList<CurrentJob_BidHistory> bidHistories = new ArrayList<>();
                        for(int i=0;i<jobBidHistory.length();i++){
                            JSONObject jsonObject1 = jobBidHistory.getJSONObject(i);
                            CurrentJob_BidHistory currentJob_bidHistory = new CurrentJob_BidHistory();

                            String bid_Date = jsonObject1.getString("bid_date");
                            String bidID = jsonObject1.getString("bidID");
                            String bidListing = jsonObject1.getString("bid_listing");
                            String bidderID = jsonObject1.getString("bidder_ID");
                            String ownerID = jsonObject1.getString("owner_ID");
                            String amount = jsonObject1.getString("amount");
                            String bidType = jsonObject1.getString("bid_type");
                            String counter = jsonObject1.getString("counter");
                            String hire = jsonObject1.getString("hire");
                            String reject = jsonObject1.getString("reject");
                            String delete = jsonObject1.getString("delete");
                            String bidderName = jsonObject1.getString("bidder_name");
                            String bidderImage = jsonObject1.getString("bidder_image");

                            currentJob_bidHistory.setBid_date(Utils.getDate_with_time(bid_Date));
                            currentJob_bidHistory.setBidID(bidID);
                            currentJob_bidHistory.setBid_listing(bidListing);
                            currentJob_bidHistory.setBidder_ID(bidderID);
                            currentJob_bidHistory.setOwner_ID(ownerID);
                            currentJob_bidHistory.setBid_amount(amount);
                            currentJob_bidHistory.setBid_type(bidType);
                            currentJob_bidHistory.setCounter(counter);
                            currentJob_bidHistory.setHire(hire);
                            currentJob_bidHistory.setReject(reject);
                            currentJob_bidHistory.setDelete(delete);
                            currentJob_bidHistory.setBidder_name(bidderName);
                            currentJob_bidHistory.setBidder_image(bidderImage);


                            bidHistories.add(currentJob_bidHistory);


                        }

                        // Requires at least one bid in job_bid_history: the first entry in server
                        // order supplies the amount shown as the current bid.
                        currentBidAmount = bidHistories.get(0).getBid_amount();

                        // comments

                        JSONArray jobComment = jsonObject.getJSONArray("job_comments");
                        jobComments = new ArrayList<>();
                        for(int i=0;i<jobComment.length();i++){
                            JSONObject jsonObject1 = jobComment.getJSONObject(i);
                            Comment_on_job comment = new Comment_on_job();

                            // comm_date arrives as a numeric string; it is parsed to a long and
                            // formatted by Utils.getDate with the pattern MM/dd/yyyy before it is
                            // stored on the comment.
                            String comm_date = Utils.getDate(Long.parseLong(jsonObject1.getString("comm_date")), "MM/dd/yyyy");
                            String comment_ = jsonObject1.getString("comment");
                            String commID = jsonObject1.getString("commID");
                            String commUser = jsonObject1.getString("commUser");
                            String listID = jsonObject1.getString("listID");

                            comment.setComm_date(comm_date);
                            comment.setComment(comment_);
                            comment.setCommID(commID);
                            comment.setCommUser(commUser);
                            comment.setListID(listID);
                            jobComments.add(comment);

                        }

                        // The assignment inside the argument list also stores the title in the
                        // static AppConstant.LISTING_TITLE, where other code can read it, and
                        // passes the same value on as the title.
                        setDataToControls(AppConstant.LISTING_TITLE = listingTitle,postedDate,startingPrice,reservePrice,buyItNowPrice,description,address,city,postalCode,state
                                ,country,listingStatus,currentBidAmount);

                    }else{
                        // Non-success codes show the server's message through the activity passed
                        // in, not through the fragment.
                        AlertUtility.showAlert(activity,message);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Geocodes a free-text address through Location_Utility with the activity as context. As a
     * side effect it stores the result in the latitude and longitude fields, so a later tap on the
     * location button takes the direct branch without geocoding again.
     */
    public LatLng getLatLongFromAddress(String address){
        Location_Utility location = new Location_Utility();
        LatLng latLng = location.getLocationFromAddress(getActivity(), address);

        latitude = String.valueOf(latLng.latitude);
        longitude = String.valueOf(latLng.longitude);
        Log.d("LATLONG getting  ", "\t" + latitude + "\t \t lang: " + longitude);
        return latLng;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The view must be inflated before initView, and listingId and sold must be read before
        // the fetch. The method returns the view at once, and the text is filled in later when the
        // asynchronous response arrives.
        rootView = inflater.inflate(R.layout.fragment_job_offer_received_details,container,false);
        initView();
        listingId = getListing_id();
        sold = getSold();
        getSavedData();
        // Without a network connection no request is sent, and the screen keeps its layout
        // defaults until it is created again.
        if (Utils.isNetworkAvailable(getActivity())) {
            getCurrentJobDetails(listingId,getActivity());
        } else {
            AlertUtility.showAlert(getActivity(), getResources().getString(R.string.no_internet_conn_available));
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_offer_received_comment_send:
                // The text is sent as typed, with no check for empty input, and the keyboard is
                // closed only after the request has started.
                commentText = commentEdit.getText().toString();
                if (Utils.isNetworkAvailable(getActivity())) {
                    sendComment(commentText,listingId,userId);
                    closeKeyboard(getActivity(), commentEdit.getWindowToken());
                } else {
                    AlertUtility.showAlert(getActivity(), getResources().getString(R.string.no_internet_conn_available));
                }
                break;
            case R.id.ib_location:
                // latitude and longitude are assigned only by a successful details response or by
                // getLatLongFromAddress. Until then there is no place to show and the tap does
                // nothing.
                if (latitude == null) return;
                // Both coordinates must be non-empty to use them directly. For example, latitude
                // "12.5" with longitude "" falls through to geocoding the address.
                if(!latitude.isEmpty() && !latitude.equals("") && !longitude.isEmpty() && !longitude.equals("")){
                    Intent i = new Intent(getActivity(),MapsActivity.class);
                    // MapsActivity receives the coordinates under the keys "lat" and "lang", plus
                    // the address parts, each as a separate string extra.
                    i.putExtra("lat",latitude);
                    i.putExtra("lang",longitude);
                    i.putExtra("address",address);
                    i.putExtra("city",city);
                    i.putExtra("state",state);
                    i.putExtra("postal_code",postalCode);

                    getActivity().startActivity(i);
                }else{
                    try{
                        // The query joins address, city, state and postal code with single spaces.
                        // Any exception thrown while geocoding or starting the activity is caught,
                        // logged, and reported with a short "Invalid Address" toast.
                        LatLng latLng = getLatLongFromAddress(address + " " + city + " " + state + " " + postalCode);
                        latitude = String.valueOf(latLng.latitude);
                        longitude = String.valueOf(latLng.longitude);
                        Intent i = new Intent(getActivity(),MapsActivity.class);
                        i.putExtra("lat",latitude);
                        i.putExtra("lang",longitude);
                        i.putExtra("address",address);
                        i.putExtra("city",city);
                        i.putExtra("state",state);
                        i.putExtra("postal_code",postalCode);

                        getActivity().startActivity(i);
                    }catch (Exception e){
                        Log.e("Exception", "" + e.getMessage());
                        Toast.makeText(rootView.getContext(),"Invalid Address",Toast.LENGTH_SHORT).show();
                    }

                }


                break;

        }
    }
    /**
     * Both lifecycle overrides only call through to the superclass; they add no behaviour of their
     * own.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Must be called before the view is created; onCreateView reads this value through
     * getListing_id and sends it in the details request.
     */
    public void setListing_id(String listing_id){
        this.listingId = listing_id;
    }

    public String getListing_id(){
        return this.listingId;
    }


    /**
     * The value is compared with "Y" and "y" in setDataToControls, so it must be set to a non-null
     * string before the details response arrives.
     */
    public void setSold(String sold){
        this.sold = sold;
    }
    public String getSold(){
        return this.sold;
    }



}
