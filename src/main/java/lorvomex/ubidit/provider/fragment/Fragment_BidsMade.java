/*
 * Lists the bids the signed-in provider has made and shows a notification count in the activity's
 * toolbar. onCreateView inflates the layout and wires the toolbar notification button and
 * pull-to-refresh. It then reads user_id and user_type from the UBID_PREFS preferences and, when a
 * network is available, posts the user id to the notification and bids endpoints. Each bid entry
 * becomes a BidMade with the number of counter bids it has left; bids whose delete flag is "1" are
 * dropped, and the rest go to Adapter_Fragment_Bids_Made. The bids request runs again on every
 * onResume and on every pull-to-refresh. Tapping the notification button swaps the content frame
 * to the provider notification fragment.
 */
package lorvomex.ubidit.provider.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import lorvomex.ubidit.R;
import lorvomex.ubidit.provider.Adapter.Adapter_Fragment_Bids_Made;
import lorvomex.ubidit.provider.Model.BidMade;
import lorvomex.ubidit.provider.Model.Notification_home_owner;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.AppUtils;
import lorvomex.ubidit.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_BidsMade extends Fragment implements View.OnClickListener {
    View rootView;
    ListView listView;
    TextView noRecordView;
    /**
     * Filled by getSavedData. Each is an empty string when its key is absent from preferences, and
     * null until getSavedData runs.
     */
    String userId, userType;

    //notification
    ImageButton notificationButton;
    /**
     * This view and the button belong to the activity's toolbar, not to this fragment's layout, so
     * they are found through getActivity().
     */
    TextView notificationCountView;
    /**
     * Rebuilt on every notification reply. Only its size is used, as the badge count.
     */
    ArrayList<Notification_home_owner> notifications;
    int notificationCount;

    SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Posts userID to the notification endpoint. With message_code 1 the "message" key holds an
     * array of notifications; with any other code the same key holds text, which is shown in a
     * dialog.
     */
    private void getNotification(final String userID) {

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://backend.example/api/check_notifications.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Reset before parsing, so a reply that fails to parse leaves an empty list and
                // the badge keeps its previous text.
                notifications = new ArrayList<>();

                Log.d("ResNotification", ":\t" + response);

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    int message_code = jsonObject.getInt("message_code");
                    if (message_code == 1) {

                        JSONArray jsonArray = jsonObject.getJSONArray("message");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            Notification_home_owner current_notification = new Notification_home_owner();
                            JSONObject jo = jsonArray.getJSONObject(i);

                            // Every entry needs nUser, nText and nStatus, or getString throws and
                            // the badge is not updated.
                            current_notification.setUser_id(jo.getString("nUser"));
                            current_notification.setText(jo.getString("nText"));
                            current_notification.setStatus(jo.getString("nStatus"));

                            notifications.add(current_notification);
                        }

                        // The count is every entry returned, whatever its nStatus. Three entries
                        // give the text "3" and make the badge visible.
                        notificationCount = notifications.size();
                        String notification = String.valueOf(notificationCount);

                        // Zero clears the text but leaves the badge's visibility as it already
                        // was.
                        if (notificationCount == 0){

                            notificationCountView.setText("");

                        }
                        else {
                            notificationCountView.setText(notification);
                            notificationCountView.setVisibility(View.VISIBLE);
                        }


                    } else {

                        String message = jsonObject.getString("message");
                        // Skips the dialog when the fragment was detached before the reply, since
                        // the builder needs an activity.
                        if (getActivity() == null) return;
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

                    System.out.println("jsonexeption" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (getActivity() == null) return;
                String result = AppUtils.getVolleyError(getActivity(), error);
                AlertUtility.showAlert(getActivity(), result);

                System.out.println("jsonexeption" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                try {
                    // The form body has the single key userID, taken from the value read out of
                    // preferences.
                    map.put("userID", userID);

                } catch (Exception e) {
                    System.out.println("error" + e.toString());

                }
                return map;
            }
        };
        // A 30000 ms timeout with 0 retries gives one attempt per call.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        strReq.setShouldCache(false);
        AppUtils.getRequestQueue(getActivity()).add(strReq);
        strReq.setShouldCache(false);
    }


    //------------------------------Server request---------------------//

    private void getBidsMadeFromServer(final String UserId) {

        // Shown before the request is queued and closed in both listeners. It is final so the
        // anonymous listeners can reach it.
        final ProgressDialog progressDialog = Utils.DialogsUtils.showProgressDialog(getActivity(), "Processing...");

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://backend.example/api/bids_you_made.php", new Response.Listener<String>() {
            // Belongs to this listener instance, so each request builds its own list and a reload
            // cannot mix rows from an earlier reply.
            ArrayList<BidMade> bids = new ArrayList<>();

            @Override
            public void onResponse(String response) {

                if (progressDialog.isShowing()) {

                    progressDialog.dismiss();
                }
                System.out.println("res" + response);

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    int message_code = jsonObject.getInt("message_code");
                    // "message" must be present even on success, because getString throws when the
                    // key is missing and the reply is then dropped.
                    String message = jsonObject.getString("message");

                    if (message_code == 1) {

                        // The entries arrive under "data".
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jo = jsonArray.getJSONObject(i);
                            BidMade current_bid = new BidMade();

                            // Every key read below must be present in each entry. One missing key
                            // throws JSONException, and the catch drops the whole reply without
                            // setting an adapter or showing the empty label.
                            String bidID = jo.getString("bidID");

                            String listingID = jo.getString("listingID");
                            String listing_title = jo.getString("listing_title");
                            String date = jo.getString("bid_date");
                            String name_home_owner = jo.getString("username");
                            String starting_price = jo.getString("starting_");
                            String bid_amount = jo.getString("amount");
                            String sold = jo.getString("sold");
                            String sold_date = jo.getString("sold_date");
                            String bid_type = jo.getString("bid_type");
                            String sold_bidder_id = jo.getString("sold_bidder_id");
                            String counter_by_provider = jo.getString("counter");
                            String reject_by_home_owner = jo.getString("reject");
                            String delete_by_provider = jo.getString("delete");
                            String image = jo.getString("job_img");
                            String bid_fee = jo.getString("bid_fee");


                            current_bid.setBidTitle(listing_title);
                            current_bid.setBid_image(image);
                            current_bid.setBid_amount(bid_amount);
                            current_bid.setHome_owner_name(name_home_owner);
                            current_bid.setBid_reject(reject_by_home_owner);
                            current_bid.setBid_delete(delete_by_provider);
                            current_bid.setSold(sold);
                            current_bid.setListing_id(listingID);
                            current_bid.setBid_fee(bid_fee);

                            // The stored date is reduced by Utils.getDate_only before it is set on
                            // the bid.
                            date = Utils.getDate_only(date);
                            current_bid.setBid_date(date);
                            // Four counter bids are allowed in total.
                            if (counter_by_provider.equals("")) {

                                // An empty counter means no counter bids used yet, so all four
                                // remain.
                                counter_by_provider = String.valueOf(4);
                            } else {

                                // A non-numeric value throws NumberFormatException, which goes to
                                // the catch below like a missing key, and no adapter is set.
                                counter_by_provider = String.valueOf(4 - Integer.parseInt(counter_by_provider));

                            }
                            // The value is stored as a string. For counter "1" it is "3", for "4"
                            // it is "0", and a count above four gives a negative result; for
                            // example, "5" gives "-1".
                            current_bid.setRemainining_counter_bid(counter_by_provider);
                            // Only a delete flag of exactly "1" hides a bid. "0", an empty string
                            // or any other value keeps it, and rejected or sold bids stay in the
                            // list.
                            if (!delete_by_provider.equals("1")) {

                                bids.add(current_bid);
                            }
                        }

                        // Skips binding when the fragment was detached while the request was in
                        // flight, since the adapter needs an activity.
                        if (getActivity() == null) return;
                        // The fragment itself is passed so the adapter can refer back to it. A new
                        // adapter replaces the old one on each load.
                        listView.setAdapter(new Adapter_Fragment_Bids_Made(getActivity(), bids, Fragment_BidsMade.this));

                    } else {

                        // Shown only when message_code is not 1. A successful reply with an empty
                        // data array, or one where every bid is deleted, gives an empty list with
                        // the label unchanged.
                        noRecordView.setVisibility(View.VISIBLE);

                    }


                } catch (JSONException | NumberFormatException e) {

                    // Parse and number errors are only logged. The dialog was already dismissed
                    // above, so nothing on screen changes.
                    System.out.println("jsonexeption" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (progressDialog.isShowing()) {

                    progressDialog.dismiss();
                }

                if (getActivity() == null) return;
                // AppUtils turns the VolleyError into display text, shown only while an activity
                // is attached.
                String result = AppUtils.getVolleyError(getActivity(), error);
                AlertUtility.showAlert(getActivity(), result);

                System.out.println("jsonexeption" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                try {
                    // The single key userID carries the id read from preferences.
                    map.put("userID", UserId);
                } catch (Exception e) {
                    System.out.println("error" + e.toString());

                }
                return map;
            }
        };
        // One attempt with a 30-second timeout, the same as the notification request.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        strReq.setShouldCache(false);
        AppUtils.getRequestQueue(getActivity()).add(strReq);
    }

    //---------------------Volley Second Request---------------//
    private void getBidsMadeFromServer_2(final String UserId) {

        // Same endpoint, parameters, parsing and filtering as getBidsMadeFromServer.
        final ProgressDialog progressDialog = Utils.DialogsUtils.showProgressDialog(getActivity(), "Processing...");

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://backend.example/api/bids_you_made.php", new Response.Listener<String>() {
            // A separate list for this listener instance, as in getBidsMadeFromServer.
            ArrayList<BidMade> bids = new ArrayList<>();

            @Override
            public void onResponse(String response) {

                if (progressDialog.isShowing()) {

                    progressDialog.dismiss();
                }
                System.out.println("res" + response);

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    int message_code = jsonObject.getInt("message_code");
                    String message = jsonObject.getString("message");

                    if (message_code == 1) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jo = jsonArray.getJSONObject(i);
                            BidMade current_bid = new BidMade();

                            String bidID = jo.getString("bidID");

                            String listingID = jo.getString("listingID");
                            String listing_title = jo.getString("listing_title");
                            String date = jo.getString("bid_date");
                            String name_home_owner = jo.getString("username");
                            String starting_price = jo.getString("starting_");
                            String bid_amount = jo.getString("amount");
                            String sold = jo.getString("sold");
                            String sold_date = jo.getString("sold_date");
                            String bid_type = jo.getString("bid_type");
                            String sold_bidder_id = jo.getString("sold_bidder_id");
                            String counter_by_provider = jo.getString("counter");
                            String reject_by_home_owner = jo.getString("reject");
                            String delete_by_provider = jo.getString("delete");
                            String image = jo.getString("job_img");
                            String bid_fee = jo.getString("bid_fee");


                            current_bid.setBidTitle(listing_title);
                            current_bid.setBid_image(image);
                            current_bid.setBid_amount(bid_amount);
                            current_bid.setHome_owner_name(name_home_owner);
                            current_bid.setBid_reject(reject_by_home_owner);
                            current_bid.setBid_delete(delete_by_provider);
                            current_bid.setSold(sold);
                            current_bid.setListing_id(listingID);
                            current_bid.setBid_fee(bid_fee);

                            date = Utils.getDate_only(date);
                            current_bid.setBid_date(date);
                            // Four counter bids are allowed in total.
                            if (counter_by_provider.equals("")) {

                                counter_by_provider = String.valueOf(4);
                            } else {

                                // For example, counter "2" gives "2" remaining. A non-numeric
                                // value throws NumberFormatException, which the catch below
                                // absorbs like a JSON error.
                                counter_by_provider = String.valueOf(4 - Integer.parseInt(counter_by_provider));

                            }
                            current_bid.setRemainining_counter_bid(counter_by_provider);
                            if (!delete_by_provider.equals("1")) {

                                bids.add(current_bid);
                            }
                        }

                        if (getActivity() == null) return;
                        listView.setAdapter(new Adapter_Fragment_Bids_Made(getActivity(), bids, Fragment_BidsMade.this));

                    } else {

                        noRecordView.setVisibility(View.VISIBLE);

                    }


                } catch (JSONException | NumberFormatException e) {

                    System.out.println("jsonexeption" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (progressDialog.isShowing()) {

                    progressDialog.dismiss();
                }

                if (getActivity() == null) return;
                String result = AppUtils.getVolleyError(getActivity(), error);
                AlertUtility.showAlert(getActivity(), result);

                System.out.println("jsonexeption" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                try {
                    map.put("userID", UserId);
                } catch (Exception e) {
                    System.out.println("error" + e.toString());

                }
                return map;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        strReq.setShouldCache(false);
        AppUtils.getRequestQueue(getActivity()).add(strReq);
    }

    private void getSavedData() {

        // A private preference file. Missing keys give empty strings, which are then sent as
        // userID as they stand.
        SharedPreferences prefs = rootView.getContext().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", "");
        userType = prefs.getString("user_type", "");
    }

    private void initView() {

        // Needs the hosting activity's layout to contain the toolbar and both child ids.
        // findViewById returns null otherwise, and the following calls then throw.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        notificationButton = (ImageButton) toolbar.findViewById(R.id.ib_notification_provider);
        notificationCountView = (TextView) toolbar.findViewById(R.id.tv_notification_count_provider);

        // Clicks go to this fragment's onClick, which switches on the view id.
        notificationButton.setOnClickListener(this);


        listView = (ListView) rootView.findViewById(R.id.listViewBidsMade);
        noRecordView = (TextView) rootView.findViewById(R.id.tv_no_record);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh_bid_made);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // The spinner is stopped as soon as the request is queued, not when the reply arrives. The
        // progress dialog shown by the request marks the loading instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                referesh();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    private void referesh() {

        // Pull-to-refresh reaches the same bids request used at start-up, through setDataToList.
        setDataToList();
    }

    private void setDataToList() {

        // Depends on userId already being read by getSavedData; before that, the parameter is
        // null.
        getBidsMadeFromServer(userId);
    }

    @Override
    public void onClick(View v) {
        // Perform action on click
        switch (v.getId()) {
            case R.id.ib_notification_provider: {

                // The fragment gets the activity and the user type read from preferences.
                Fragment fragment = new FragmentNotification_Provider(getActivity(), userType);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Replace removes this fragment from content_frame. Without addToBackStack, the
                // back key does not return to it.
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.commit();
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_bids_made, container, false);
        // Both initView and getSavedData need rootView, so they run after the inflate and before
        // any request that sends userId.
        initView();
        getSavedData(); // get user id and type from shared preferences.
        // The connectivity check guards only these first requests. Refresh and onResume post
        // without it.
        if (Utils.isNetworkAvailable(getActivity())) {
            getNotification(userId);
            setDataToList();
        } else {

            // Utils.myToast is the only feedback when no network is found here.
            Utils.myToast(getActivity());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume follows onCreateView, so on first display the bids request is posted both there
        // and here. Each later resume posts it again, each time with its own progress dialog.
        getBidsMadeFromServer(userId);
    }
}
