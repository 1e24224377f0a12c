/*
 * Loads one listing's details from the server and shows its bid history in a list, with the
 * starting price above it and a "no bid yet" label when there are no bids. The listing id must be
 * passed in through setListing_id before the view is created. onCreateView reads that id and, when
 * a network is available, starts the request at once. The request runs through
 * MultipartFileUploaderAsync, and its success callback parses the JSON, fills bidHistory and
 * builds a new Adapter_Current_Job_Bids each time. The listing title is also stored in the static
 * AppConstant.LISTING_TITLE.
 */
package lorvomex.ubidit.Owner.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import lorvomex.ubidit.MultipartRequest.MultiPart_Key_Value_Model;
import lorvomex.ubidit.MultipartRequest.MultipartFileUploaderAsync;
import lorvomex.ubidit.MultipartRequest.OnEventListener;
import lorvomex.ubidit.Owner.adapter.Adapter_Current_Job_Bids;
import lorvomex.ubidit.Owner.modal.CurrentJob_BidHistory;
import lorvomex.ubidit.R;
import lorvomex.ubidit.application.AppConstant;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Current_job_details_Bid_history extends Fragment {


    /**
     * Root view inflated in onCreateView. The widget fields below are looked up from it and must
     * be set before the callback in getCurrentJobDetails touches them.
     */
    View bidHistoryView;

    ProgressDialog progressDialog;
    Adapter_Current_Job_Bids bidAdapter;
    ArrayList<CurrentJob_BidHistory> bidHistory;
    ListView bidListView;
    /**
     * Filled from the success response. responseListingId holds the id the server sends back and
     * is kept apart from the listingId that was requested.
     */
    String responseListingId;
    String listingId;
    String listUserId, listingTitle, startingPrice;
    TextView noBidYetView;
    TextView startingPriceView;


    /**
     * Sends listingID as a multipart text field with an empty file map and handles the reply
     * asynchronously. getResources() is called first, so the fragment must be attached when this
     * runs.
     */
    public void getCurrentJobDetails(final String listingId, final Activity activity) {

        progressDialog = Utils.DialogsUtils.showProgressDialog(activity, getResources().getString(R.string.processing));

        ArrayList<JSONObject> param_array = new ArrayList<>();

        MultiPart_Key_Value_Model mpm = new MultiPart_Key_Value_Model();

        HashMap<String, String> map_file = new HashMap<>();

        Map<String, String> map_string = new HashMap<>();
        map_string.put("listingID", listingId);

        mpm.setUrl("https://auction.example/api/my_job_details_view.php");
        mpm.setFileparams(map_file);
        mpm.setStringparams(map_string);

        MultipartFileUploaderAsync multipartFileUploaderAsync = new MultipartFileUploaderAsync(activity, mpm, new OnEventListener<String>() {
            @Override
            public void onSuccess(String json) {

                // The dialog is closed before parsing so it goes away even when the reply is not
                // valid JSON.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject mainObject = new JSONObject(json);
                    String message_code = mainObject.getString("message_code");
                    String message = mainObject.getString("message");


                    // message_code is compared as a string, so only a reply of "1" succeeds. Any
                    // other value shows the server's message in an alert and leaves the list
                    // untouched.
                    if (message_code.equals("1")) {

                        responseListingId = mainObject.getString("listingID");
                        listUserId = mainObject.getString("list_uID");
                        listingTitle = mainObject.getString("listing_title");
                        // Each getString throws JSONException when its key is absent. The catch
                        // below only logs, so one missing key skips the rest of this block,
                        // including the price text and the list.
                        startingPrice = mainObject.getString("starting_");

                        startingPriceView.setText(startingPrice);

                        JSONArray jsonArray = mainObject.getJSONArray("job_bid_history");

                        bidHistory=new ArrayList<>();

                        // Rows are added in the array's order, and each bid_date is reformatted by
                        // Utils.getDate_with_time before it is stored. An empty job_bid_history
                        // array gives an empty list that still gets an adapter.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jobObject = jsonArray.getJSONObject(i);

                            CurrentJob_BidHistory bidHistoryObject=new CurrentJob_BidHistory();

                            bidHistoryObject.setBid_date(Utils.getDate_with_time(jobObject.getString("bid_date")));
                            bidHistoryObject.setBidID(jobObject.getString("bidID"));
                            bidHistoryObject.setBid_listing(jobObject.getString("bid_listing"));
                            bidHistoryObject.setBidder_ID(jobObject.getString("bidder_ID"));
                            bidHistoryObject.setOwner_ID(jobObject.getString("owner_ID"));
                            bidHistoryObject.setBid_amount(jobObject.getString("amount"));
                            bidHistoryObject.setBid_type(jobObject.getString("bid_type"));
                            bidHistoryObject.setCounter(jobObject.getString("counter"));
                            bidHistoryObject.setHire(jobObject.getString("hire"));
                            bidHistoryObject.setReject(jobObject.getString("reject"));
                            bidHistoryObject.setDelete(jobObject.getString("delete"));
                            bidHistoryObject.setBidder_name(jobObject.getString("bidder_name"));
                            bidHistoryObject.setBidder_image(jobObject.getString("bidder_image"));


                            bidHistory.add(bidHistoryObject);
                        }

                        // The adapter receives this fragment as well as the list. A tab already
                        // left has no activity to build the rows with.
                        if (getActivity() == null) {
                            return;
                        }
                        bidAdapter = new Adapter_Current_Job_Bids(getActivity(), bidHistory,Fragment_Current_job_details_Bid_history.this);
                        bidListView.setAdapter(bidAdapter);
                        AppConstant.LISTING_TITLE=listingTitle;

                        // Only an empty list turns the label on. With, say, 3 bids the label keeps
                        // the visibility set in the layout.
                        if(bidHistory.size()==0||bidHistory.size()<0) {
                            noBidYetView.setVisibility(View.VISIBLE);
                        }


                    } else {
                        AlertUtility.showAlert(activity, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("JSONException", e.getMessage());
                }

            }

            @Override
            public void onFailure(Exception e) {
                // A network or transport failure only closes the dialog. The user sees no message
                // and the list stays empty.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        multipartFileUploaderAsync.execute();

    }

    public String getListing_id() {
        return listingId;
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView reads the value
     * once and requests with it.
     */
    public void setListing_id(String listingId) {
        this.listingId = listingId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        bidHistoryView = inflater.inflate(R.layout.fragment_current_job_details_bid_history, container, false);
        bidListView = (ListView) bidHistoryView.findViewById(R.id.list_view_current_job_details_bid_history);
        startingPriceView = (TextView) bidHistoryView.findViewById(R.id.tv_stating_price_current_job_bidding_history);
        noBidYetView=(TextView) bidHistoryView.findViewById(R.id.tv_no_bid_yet_current_post);
        LinearLayout ly_bidding_start_price_current_job = (LinearLayout) bidHistoryView.findViewById(R.id.ly_bidding_start_price_current_job);

        listingId = getListing_id();


        // With no connection nothing is requested, so the list, the price and the label keep their
        // layout defaults.
        if (Utils.isNetworkAvailable(getActivity())) {
            getCurrentJobDetails(listingId, getActivity());
        } else {
            String message = getResources().getString(R.string.no_internet_conn_available);
            AlertUtility.showAlert(getActivity(), message);
        }

        return bidHistoryView;
    }


}
