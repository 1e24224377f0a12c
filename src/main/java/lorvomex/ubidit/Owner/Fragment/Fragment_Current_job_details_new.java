/*
 * Shows a home owner's job listing, with its details, images, comments and bids, and lets the
 * owner comment on it, edit it or see it on a map. The caller passes the listing id and sold flag
 * through the setters before the view is created. onCreateView binds the views and, when a network
 * is available, posts the listing id to the details endpoint through MultipartFileUploaderAsync.
 * The success callback parses the response into fields and lists and then fills the views through
 * setDataToControls. onClick reads those same fields later, so the comment and map actions depend
 * on the async load and the setters having run first.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import lorvomex.ubidit.Activity.MapsActivity;
import lorvomex.ubidit.MultipartRequest.MultiPart_Key_Value_Model;
import lorvomex.ubidit.MultipartRequest.MultipartFileUploaderAsync;
import lorvomex.ubidit.MultipartRequest.OnEventListener;
import lorvomex.ubidit.Owner.Activity.Activity_update_current_job;
import lorvomex.ubidit.Owner.modal.Comment_on_job;
import lorvomex.ubidit.Owner.modal.CurrentJob_BidHistory;
import lorvomex.ubidit.Owner.modal.Image_current_job;
import lorvomex.ubidit.R;
import lorvomex.ubidit.application.AppConstant;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.Location_Utility;
import lorvomex.ubidit.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the details of a current job posted by the home owner.
 */
public class Fragment_Current_job_details_new extends Fragment implements View.OnClickListener {

    EditText commentInput;
    public String listing_id_from_item;
    /**
     * Rows hidden as a group when the server reports the job as sold.
     */
    TableRow startPriceRow,maximumPriceRow,bidCountRow,acceptOfferRow;
    String userId;
    Button editButton;
    ProgressDialog progressDialog;
    /**
     * Filled only by a successful details response; they keep their previous values, or null,
     * until one arrives.
     */
    String listingIdFromResponse,ownerId,listingStatus,listingTitle,postedDate,listDate;
    String startingPrice,reservePrice,buyNowPrice,description,address,city,postalCode
            , state,country,phoneNumber,bidLimit,currentPrice,bidCount,categoryId;
    private GoogleMap googleMap;
    /**
     * listingId comes from setListing_id. soldFlag starts as an empty string so the equals checks
     * in initView work when setSold was never called. latitude and longitude come from the
     * response or from geocoding the address.
     */
    String listingId,latitude,longitude, soldFlag = "",commentText;
    ImageButton locationButton,sendCommentButton;
    TextView listingTitleView,postedDateView,locationView,startPriceView,maximumPriceView,acceptOfferView,descriptionView,currentBidView,bidCountView;
    View rootView;
    /**
     * Rebuilt on each successful load; of the three lists, only bidHistory is read here, for the
     * bid count and current price.
     */
    ArrayList<CurrentJob_BidHistory> bidHistory;
    ArrayList<Image_current_job> jobImages;
    ArrayList<Comment_on_job> jobComments;
    /**
     * Static helper that hides the soft keyboard of the window owning the token; flag 0 adds no
     * extra conditions to the hide request.
     */
    public static void closeKeyboard(Context c, IBinder windowToken) {
        InputMethodManager mgr = (InputMethodManager) c
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(windowToken, 0);
    }

    /* Function to retrieve the saved user id
     * from Shared Preferences
     */
    private void getSavedData() {
        // A missing "user_id" entry yields an empty string, which is later sent as the commenting
        // user.
        SharedPreferences preferences = getActivity().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);

        userId = preferences.getString("user_id", "");
    }
    /**
     * Needs rootView to be inflated already; it must run before the details callback because
     * setDataToControls writes into the views bound here.
     */
    private void initView() {
        startPriceRow = (TableRow) rootView.findViewById(R.id.table_row_start_price_current_post);
        maximumPriceRow = (TableRow) rootView.findViewById(R.id.table_row_maximum_current_post);
        bidCountRow = (TableRow) rootView.findViewById(R.id.table_row_number_of_bid_current_post);
        acceptOfferRow = (TableRow) rootView.findViewById(R.id.table_row_accept_offer_current_post);
        listingTitleView = (TextView) rootView.findViewById(R.id.tv_value_job_title_current_job_home_owner);
        postedDateView = (TextView) rootView.findViewById(R.id.tv_current_job_posted_date_value);
        TextView jobTitle = (TextView) rootView.findViewById(R.id.tv_job_title_current_job_home_owner);
        locationView = (TextView) rootView.findViewById(R.id.tv_current_job_loacation_value);
        startPriceView = (TextView) rootView.findViewById(R.id.tv_current_job_start_price_value);
        maximumPriceView = (TextView) rootView.findViewById(R.id.tv_current_job_maximum_price_value);

        acceptOfferView = (TextView) rootView.findViewById(R.id.tv_current_job_accept_job_offer_now_value);
        descriptionView = (TextView) rootView.findViewById(R.id.tv_current_job_desc_value);
        currentBidView = (TextView) rootView.findViewById(R.id.tv_current_job_current_bid_value1);
        bidCountView = (TextView) rootView.findViewById(R.id.tv_current_post_no_of_bids_value1);
        commentInput = (EditText) rootView.findViewById(R.id.et_current_job_comment);
        // Keeps the keyboard closed on entry even though the screen contains the comment EditText.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        editButton = (Button) rootView.findViewById(R.id.btn_current_job_edit);
        locationButton = (ImageButton) rootView.findViewById(R.id.ib_location);
        sendCommentButton = (ImageButton)rootView.findViewById(R.id.btn_current_job_comment_send);
        sendCommentButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        Log.d("Sold","is:\t"+soldFlag);
        // Uses the flag given through setSold, before any server data arrives; setDataToControls
        // repeats the check with the server's value.
        if(soldFlag.equals("Y") || soldFlag.equals("y")){
            editButton.setVisibility(View.INVISIBLE);
            descriptionView.setText(getResources().getString(R.string.public_job_closed));
        }
        editButton.setOnClickListener(this);
    }

    /**
     * Method to send comment to job
     */
    private void sendComment(String comment , String listing_id , String user_id) {

        // Stored in the shared progressDialog field, which getCurrentJobDetails also overwrites,
        // so whichever request started last owns it.
        progressDialog = Utils.DialogsUtils.showProgressDialog(rootView.getContext(), "Submitting comment");
        ArrayList<MultiPart_Key_Value_Model> dataPrats = new ArrayList<>();
        MultiPart_Key_Value_Model myModel = new MultiPart_Key_Value_Model();
        HashMap<String, String> filepath = new HashMap<String, String>();
        Map<String, String> stringParams = new HashMap<String, String>();
        stringParams.put("commUser", user_id);
        stringParams.put("comment", comment);
        stringParams.put("listID", listing_id);
        String URL = "https://jobs.example/api/add_comment_for_job.php";
        myModel.setUrl(URL);
        // An empty file map makes the multipart request carry only the string fields.
        myModel.setFileparams(filepath);
        myModel.setStringparams(stringParams);
        MultipartFileUploaderAsync multipartFileUploaderAsync = new MultipartFileUploaderAsync(rootView.getContext(), myModel, new OnEventListener<String>() {
            @Override
            public void onSuccess(String object) {
                // Dismissing only while showing avoids acting on a dialog that is already closed.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                try {
                    JSONObject object1 = new JSONObject(object);
                    // The value is fetched but not compared, so the server message is shown
                    // whatever the code is; a missing key still throws into the catch.
                    object1.getString("message_code");
                    String message = object1.getString("message");
                    // Cleared only once the response parses; on a JSON error the typed comment
                    // remains.
                    commentInput.setText("");

                    AlertUtility.showAlert(rootView.getContext(),message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Exception obj) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

        // Starts the request asynchronously; the callbacks above run after it completes.
        multipartFileUploaderAsync.execute();
    }

    /**
     * Shows the job details in the views; hides the price rows when the job is sold.
     */
    private void setDataToControls(String listingTitle, String postedDate, String startPrice, String maximumPrice, String acceptJobNow, String desc, String address, String city, String postalCode, String state, String country, String listingStatus, String currentBid, String numberOfBid, String soldFlag) {
        listingTitleView.setText(listingTitle);
        postedDateView.setText(postedDate);
        locationView.setText(address+", "+city+", "+state);
        startPriceView.setText(startPrice);
        maximumPriceView.setText(maximumPrice);
        acceptOfferView.setText(acceptJobNow);

        // When sold, the description is replaced by the closed-job text and the four price and bid
        // rows are hidden. The current bid and bid count views are still filled below.
        if(soldFlag.equals("Y") || soldFlag.equals("y")){
            descriptionView.setText(getResources().getString(R.string.public_job_closed));
            startPriceRow.setVisibility(View.GONE);
            maximumPriceRow.setVisibility(View.GONE);
            acceptOfferRow.setVisibility(View.GONE);
            bidCountRow.setVisibility(View.GONE);
        }else{
            descriptionView.setText(desc);
        }

        currentBidView.setText(currentBid);
        bidCountView.setText(numberOfBid);
    }
    /**
     * Loads the details, images, comments and bid history of the given listing.
     */
    public void getCurrentJobDetails(String listingId , Activity activity) {

        progressDialog = Utils.DialogsUtils.showProgressDialog(activity, "Getting Job Details...");
        ArrayList<MultiPart_Key_Value_Model> dataPrats = new ArrayList<>();
        MultiPart_Key_Value_Model myModel = new MultiPart_Key_Value_Model();
        HashMap<String, String> filepath = new HashMap<String, String>();
        Map<String, String> stringParams = new HashMap<String, String>();
        stringParams.put("listingID", listingId);
        String URL = "https://jobs.example/api/my_job_details_view.php";
        myModel.setUrl(URL);
        myModel.setFileparams(filepath);
        myModel.setStringparams(stringParams);
        MultipartFileUploaderAsync multipartFileUploaderAsync = new MultipartFileUploaderAsync(activity, myModel, new OnEventListener<String>() {
            @Override
            public void onSuccess(String object) {
                // Dismissed before parsing, so a parse error leaves no dialog open.
                progressDialog.dismiss();

                try {
                    JSONObject object1 = new JSONObject(object);
                    String message_code = object1.getString("message_code");
                    String message = object1.getString("message");
                    // Only a code of "1" counts as success; any other code shows the server
                    // message and leaves the views unchanged.
                    if (message_code.equals("1")) {
                        listingIdFromResponse = object1.getString("listingID");
                        ownerId = object1.getString("list_uID");
                        listingTitle = object1.getString("listing_title");
                        // getString throws JSONException for any absent key, which abandons the
                        // whole parse at that point.
                        startingPrice = object1.getString("starting_");
                        reservePrice = object1.getString("reserve");
                        buyNowPrice = object1.getString("bin");
                        // Overwrites the flag given through setSold with the server's value.
                        soldFlag = object1.getString("sold");
                        description = object1.getString("listing_description");
                        categoryId = object1.getString("list_catID");
                        address = object1.getString("address");
                        city = object1.getString("city");
                        postalCode = object1.getString("postal_code");
                        state = object1.getString("state");
                        country =object1.getString("country");
                        phoneNumber = object1.getString("phone_number");
                        bidLimit = object1.getString("bid_limit");
                        listingStatus = object1.getString("listing_status");
                        listDate = object1.getString("list_date");
                        latitude = object1.getString("latitude");
                        longitude = object1.getString("longitude");
                        // The displayed date is derived from list_date by Utils.getDate_only.
                        postedDate = Utils.getDate_only(listDate);
                        // Each array is required; a missing one aborts the parse before any view
                        // is updated.
                        JSONArray jobImagesArray = object1.getJSONArray("job_images");
                        jobImages = new ArrayList<>();
                        // Each image entry is copied into an Image_current_job model in server
                        // order.
                        for (int i = 0; i<jobImagesArray.length(); i++){
                            JSONObject temObj = jobImagesArray.getJSONObject(i);
                            Image_current_job image_current_job = new Image_current_job();
                            String job_img = temObj.getString("job_img");
                            String attach_id = temObj.getString("attachID");
                            String list_id = temObj.getString("listID");
                            String att_file = temObj.getString("att_file");
                            image_current_job.setListID(list_id);
                            image_current_job.setJob_img(job_img);
                            image_current_job.setAttachID(attach_id);
                            image_current_job.setAtt_file(att_file);
                            jobImages.add(image_current_job);
                        }
                        //job_comments
                        JSONArray jobCommentsArray = object1.getJSONArray("job_comments");
                        jobComments = new ArrayList<>();
                        for (int i = 0; i<jobCommentsArray.length(); i++){
                            JSONObject tempObj1 = jobCommentsArray.getJSONObject(i);
                            Comment_on_job comment_on_job = new Comment_on_job();
                            String comm_date = tempObj1.getString("comm_date");
                            String comment = tempObj1.getString("comment");
                            String commID = tempObj1.getString("commID");
                            String comm_user = tempObj1.getString("commUser");
                            String listID = tempObj1.getString("listID");
                            // Comment dates are converted with Utils.getDate_with_time before
                            // storage.
                            comment_on_job.setComm_date(Utils.getDate_with_time(comm_date));
                            comment_on_job.setComment(comment);
                            comment_on_job.setCommID(commID);
                            comment_on_job.setCommUser(comm_user);
                            comment_on_job.setListID(listID);
                            jobComments.add(comment_on_job);
                        }
                        JSONArray jobBidHistoryArray = object1.getJSONArray("job_bid_history");
                        bidHistory = new ArrayList<>();
                        for (int i = 0; i<jobBidHistoryArray.length(); i++) {
                            JSONObject obj = jobBidHistoryArray.getJSONObject(i);

                            CurrentJob_BidHistory currentJob_bidHistory = new CurrentJob_BidHistory();
                            String bid_date = obj.getString("bid_date");
                            String bidID = obj.getString("bidID");
                            String bidder_ID = obj.getString("bidder_ID");
                            String owner_id = obj.getString("owner_ID");
                            String bid_amount = obj.getString("amount");
                            String bid_listing = obj.getString("bid_listing");
                            String bid_type = obj.getString("bid_type");
                            String counter = obj.getString("counter");
                            String hire = obj.getString("hire");
                            String reject = obj.getString("reject");
                            String delete = obj.getString("delete");
                            String bidder_name = obj.getString("bidder_name");
                            String bidder_image = obj.getString("bidder_image");


                            // Bid dates go through the same date-time conversion as comment dates;
                            // the other bid fields are stored as raw strings.
                            currentJob_bidHistory.setBid_date(Utils.getDate_with_time(bid_date));
                            currentJob_bidHistory.setBidID(bidID);
                            currentJob_bidHistory.setBid_listing(bid_listing);
                            currentJob_bidHistory.setBidder_ID(bidder_ID);
                            currentJob_bidHistory.setOwner_ID(owner_id);
                            currentJob_bidHistory.setBid_amount(bid_amount);
                            currentJob_bidHistory.setBid_type(bid_type);
                            currentJob_bidHistory.setCounter(counter);
                            currentJob_bidHistory.setHire(hire);
                            currentJob_bidHistory.setReject(reject);
                            currentJob_bidHistory.setDelete(delete);
                            currentJob_bidHistory.setBidder_name(bidder_name);
                            currentJob_bidHistory.setBidder_image(bidder_image);

                            bidHistory.add(currentJob_bidHistory);
                        }

                        // Both branches give the list size as text. For example, three bids give
                        // "3" and an empty list gives "0".
                        if (bidHistory.size() == 0) {
                            bidCount = String.valueOf(0);
                        } else {
                            bidCount = String.valueOf(bidHistory.size());
                        }


                        // With no bids the current price is the starting price. Otherwise it is
                        // the amount of whichever bid the server lists first. For example, bids
                        // listed as 250 then 200 show 250.
                        if (bidHistory.size() == 0) {
                            currentPrice = startingPrice;
                        } else {
                            currentPrice = bidHistory.get(0).getBid_amount();
                        }
                        // The title is also stored in AppConstant.LISTING_TITLE as a side effect
                        // of building the argument list, so that shared value changes on every
                        // successful load. A tab already left has no resources to show them with.
                        if (getActivity() == null) {
                            // Fields parsed above stay set even when returning here, so later
                            // clicks still see them.
                            return;
                        }
                        // reservePrice fills the maximum price view and buyNowPrice fills the
                        // accept-offer view.
                        setDataToControls(
                                AppConstant.LISTING_TITLE = listingTitle,
                                postedDate,
                                startingPrice,
                                reservePrice,
                                buyNowPrice,
                                description,
                                address,city,postalCode,state,country,listingStatus,currentPrice,bidCount,soldFlag);


                    } else {
                        AlertUtility.showAlert(activity, message);
                    }

                } catch (JSONException e) {
                    // A parse error only prints the trace; the views keep whatever they showed
                    // before.
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(Exception obj) {
                // A failed request shows no message; it only closes the dialog.
                progressDialog.dismiss();
            }
        });

        multipartFileUploaderAsync.execute();

    }


    /*Method to get the Lat lang from address*/
    public LatLng getLatLongFromAddress(String address) {

        LatLng p1 = null;
        Location_Utility mapUtility = new Location_Utility();

        try {
            p1 = mapUtility.getLocationFromAddress(getActivity(), address);
            latitude = String.valueOf(p1.latitude);
            longitude = String.valueOf(p1.longitude);
            Log.d("LATLONG getting  ", "\t" + latitude + "\t \t lang: " + longitude);
        } catch (Exception ex) {
            Log.e("ExceptionLoc", ex.getMessage());
            Toast.makeText(rootView.getContext(), "Invalid Address", Toast.LENGTH_SHORT).show();
        }

        return p1;
    }
    /**
     * Returns the id stored by setListing_id; onCreateView reads it through this getter.
     */
    public String getListing_id() {
        return listingId;
    }
    /**
     * Returns the flag from setSold, or from the server once a load has succeeded.
     */
    public String getSold() {
        return soldFlag;
    }
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; only the three listeners registered in initView
        // reach here.
        switch (v.getId()) {
            case R.id.btn_current_job_comment_send: {
                //check for internet
                if(Utils.isNetworkAvailable(getActivity())){
                    // Sends the raw input text, the listing id from setListing_id and the user id
                    // read from preferences.
                    commentText = commentInput.getText().toString();
                    sendComment(commentText,listingId,userId);
                    // The keyboard is closed right after the request starts, not after it
                    // completes.
                    closeKeyboard(getActivity(), commentInput.getWindowToken());
                    break;
                }else {
                    // Without a network no request is made and an alert explains why.
                    String message = getResources().getString(R.string.no_internet_conn_available);;
                    AlertUtility.showAlert(getActivity(), message);
                    break;
                }

            }
            case R.id.btn_current_job_edit: {
                Intent intent = new Intent(getActivity(), Activity_update_current_job.class);
                intent.putExtra("listing_id",listingId);
                startActivity(intent);
                // Finishing the host activity means Back from the update screen does not return to
                // this one.
                getActivity().finish();
            }
            // Ends the edit case so that it does not fall through into the location case.
            break;
            case R.id.ib_location:
                /*
                 * if latitude and longitude are not empty, redirecting
                 * to another screen where user can see the location on Google Map,
                 * else looking the location up from the address.
                 * An invalid address shows a message.
                 */
                try {
                    // Stored coordinates are used directly when both values are non-empty.
                    if ((!latitude.isEmpty()) && (!latitude.equals("")) && (!longitude.isEmpty()) && (!longitude.equals(""))) {
                        Intent intent = new Intent(getActivity(), MapsActivity.class);
                        intent.putExtra("lat", latitude);
                        // MapsActivity receives the longitude under the key "lang" together with
                        // the address parts.
                        intent.putExtra("lang", longitude);
                        intent.putExtra("address", address);
                        intent.putExtra("city", city);
                        intent.putExtra("state", state);
                        intent.putExtra("postal_code", postalCode);

                        getActivity().startActivity(intent);

                    } else {

                        /*If no location is stored for the job, using the job's address*/

                        /*Call back method to  get latitude and longitude from address*/
                        LatLng latLng = getLatLongFromAddress(address + " " + city + " " + state +
                                " " + postalCode);
                        // Writing the result back to the fields lets the next click take the first
                        // branch without geocoding again.
                        latitude = String.valueOf(latLng.latitude);
                        longitude = String.valueOf(latLng.longitude);

                        Intent intent = new Intent(getActivity(), MapsActivity.class);
                        intent.putExtra("lat", latitude);
                        intent.putExtra("lang", longitude);
                        intent.putExtra("address", address);
                        intent.putExtra("city", city);
                        intent.putExtra("state", state);
                        intent.putExtra("postal_code", postalCode);

                        getActivity().startActivity(intent);

                    }
                } catch (Exception ex) {
                    // Any exception from either branch is caught here and shown as an "Invalid
                    // Address" toast.
                    Toast.makeText(getActivity(), "Invalid Address", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_current_job_details_new, container, false);

        // Values are read from the setters' fields, so setListing_id and setSold must have been
        // called before the view is created.
        listingId = getListing_id(); // get listing id from the item on listing
        soldFlag = getSold(); // check is that awarded.
        initView();
        // Without a network the details are never requested, so the views stay empty until the
        // fragment's view is created again.
        if(Utils.isNetworkAvailable(getActivity())) {
            getCurrentJobDetails(listingId ,getActivity());
        }else{

            String message = getResources().getString(R.string.no_internet_conn_available);;
            AlertUtility.showAlert(getActivity(), message);
        }
        // Runs after the request starts; userId is only read when a comment is sent, which needs a
        // user click.
        getSavedData();
        return rootView;
    }

    /**
     * Only calls the superclass; nothing is saved or stopped on pause.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only calls the superclass; the details are not reloaded on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must be called before the view is created, because onCreateView uses this id for the details
     * request.
     */
    public void setListing_id(String listing_id) {
        listingId = listing_id;
    }
    /**
     * Read by initView for the first sold check; a successful load later replaces it with the
     * server's value.
     */
    public void setSold(String sold) {
        soldFlag = sold;
    }
}
