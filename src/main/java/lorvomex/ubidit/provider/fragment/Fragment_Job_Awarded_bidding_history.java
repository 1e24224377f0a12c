/*
 * Shows the bid history and starting price of one job listing. onCreateView finds the list and
 * price views, then posts the listing id set earlier through setListing_id to the job-details
 * endpoint while a progress dialog is up. Each entry of the response's job_bid_history becomes a
 * CurrentJob_BidHistory object, and the list goes to an Adapter_Current_Job_Bids. The starting_
 * field is written to the price label as received.
 */
package lorvomex.ubidit.provider.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import lorvomex.ubidit.Owner.adapter.Adapter_Current_Job_Bids;
import lorvomex.ubidit.Owner.modal.CurrentJob_BidHistory;
import lorvomex.ubidit.R;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.AppUtils;
import lorvomex.ubidit.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Job_Awarded_bidding_history extends Fragment {
    View rootView;
    ListView listView;
    TextView startingPriceView;
    /**
     * Rebuilt from scratch on every successful response and then handed to a new adapter.
     */
    ArrayList<CurrentJob_BidHistory> bidHistory;
    /**
     * Built from the activity, the bid list and this fragment, and replaced on each successful
     * fetch.
     */
    Adapter_Current_Job_Bids adapter;
    /**
     * Must be set through setListing_id before onCreateView, which reads it once to start the
     * fetch.
     */
    String listingId;

    /**
     * Uses the same endpoint and listingID parameter as the comments fragment, but reads starting_
     * and job_bid_history. A progress dialog stays up until the response or the error arrives.
     */
    private void getJobAwardedDetails(final String listingId)
    {
        // The dialog is shown with the activity as its context before the request is queued, and
        // it stays up until one of the two listeners runs.
        progressDialog= Utils.DialogsUtils.showProgressDialog(getActivity(),"Processing...");
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://jobs-portal.example/api/view_job_details_by_contractor.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first so the dialog closes even if parsing fails below.
                        progressDialog.dismiss();
                        System.out.println("resLogin"+response);

                        try {


                            JSONObject jsonObj = new JSONObject(response);

                            int message_code=jsonObj.getInt("message_code");
                            String message=jsonObj.getString("message");

                            if (message_code==1)
                            {
                                // Read before the array. If any expected key is missing, here or
                                // in a bid, a JSONException skips the adapter and the price
                                // update, and the error is only printed.
                                String startingPrice=jsonObj.getString("starting_");
                                JSONArray jsonArray=jsonObj.getJSONArray("job_bid_history");
                                bidHistory=new ArrayList<CurrentJob_BidHistory>();
                                for (int i = 0; i <jsonArray.length() ; i++) {
                                    JSONObject bidObj=jsonArray.getJSONObject(i);

                                    CurrentJob_BidHistory jobBids=new CurrentJob_BidHistory();
                                    // The raw bid_date string is converted by
                                    // Utils.getDate_with_time before it is stored.
                                    jobBids.setBid_date(Utils.getDate_with_time(bidObj.getString("bid_date")));
                                    jobBids.setBidID(bidObj.getString("bidID"));
                                    jobBids.setBid_listing(bidObj.getString("bid_listing"));
                                    jobBids.setBidder_ID(bidObj.getString("bidder_ID"));
                                    jobBids.setOwner_ID(bidObj.getString("owner_ID"));
                                    // The server's amount key is stored as the bid amount, and
                                    // bidder_photo further down becomes the bidder image.
                                    jobBids.setBid_amount(bidObj.getString("amount"));
                                    jobBids.setBid_type(bidObj.getString("bid_type"));
                                    jobBids.setCounter(bidObj.getString("counter"));
                                    jobBids.setHire(bidObj.getString("hire"));
                                    jobBids.setReject(bidObj.getString("reject"));
                                    jobBids.setDelete(bidObj.getString("delete"));
                                    jobBids.setBidder_name(bidObj.getString("bidder_name"));
                                    jobBids.setBidder_image(bidObj.getString("bidder_photo"));
                                    bidHistory.add(jobBids);
                                }
                                // Checked after parsing but before the adapter is built, because
                                // the adapter needs the activity as its context and a detached
                                // fragment has none.
                                if (getActivity() == null) return;
                                adapter=new Adapter_Current_Job_Bids(getActivity(),bidHistory,Fragment_Job_Awarded_bidding_history.this);
                                listView.setAdapter(adapter);
                                // The starting price is shown exactly as the server sent it, with
                                // no formatting.
                                startingPriceView.setText(startingPrice);



                            }else
                            {
                                String msg=jsonObj.getString("message");

                                // Same detach guard before a dialog is built on the activity.
                                if (getActivity() == null) return;
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage(msg)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismissed before the detach check, so the dialog is closed even when no
                        // alert can be shown.
                        progressDialog.dismiss();
                        if (getActivity() == null) return;
                        // AppUtils.getVolleyError turns the Volley error into the message that
                        // AlertUtility shows.
                        AlertUtility.showAlert(getActivity(), AppUtils.getVolleyError(getActivity(), error));
                        System.out.println("jsonexeption" + error.toString());
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                try
                {
                    params.put("listingID", listingId);
                }
                catch (Exception e)
                {
                    System.out.println("paramserror" + e.toString());
                }



                return params;
            }
        };
        // 30 second timeout with zero retries and a 1.0 backoff multiplier, so a failed POST is
        // not sent again.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        // Caching is off, so every time the view is created a fresh bid list is fetched.
        postRequest.setShouldCache(false);
        RequestQueue requestQueue= AppUtils.getRequestQueue(getActivity());
        requestQueue.add(postRequest);
        postRequest.setShouldCache(false);

    }
    /**
     * Shared between getJobAwardedDetails and its two listeners, which dismiss it.
     */
    ProgressDialog progressDialog;
    private void initView()
    {
        listView=(ListView)rootView.findViewById(R.id.list_view_job_awarded_details_bid_history);
        startingPriceView=(TextView)rootView.findViewById(R.id.tv_stating_price_job_awarded_bidding_history);

    }
    public String getListing_id() {
        return listingId;
    }
    public void setListing_id(String listing_id) {
        this.listingId = listing_id;
    }
    /**
     * The layout is inflated, views are bound, and then the fetch starts, so the callbacks always
     * find listView and startingPriceView set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_job_awarded_bidding_history, container, false);

        initView();
        String listing_id=getListing_id();
        getJobAwardedDetails(listing_id);
        return rootView;
    }

}
