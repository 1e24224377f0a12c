/*
 * Shows the bids a home owner has received on their listings and lets the owner hire, reject or
 * delete each bid. onCreateView inflates the layout, binds the list and the toolbar notification
 * views, and reads the stored user id. When the network is available it then fires two independent
 * Volley POST requests: one fills the toolbar notification badge and the other builds a list of
 * OffersReceived rows for the inner adapter. The adapter draws each row and shows or hides action
 * buttons by bid status. After a successful hire, reject or delete it calls the fragment's
 * referesh, which reissues both requests, as swipe-to-refresh also does.
 */
package lorvomex.ubidit.Owner.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.bumptech.glide.Glide;

import lorvomex.ubidit.Owner.Activity.Activity_Bidder_Details;
import lorvomex.ubidit.Owner.Activity.Activity_Offer_Received_Details;
import lorvomex.ubidit.Owner.modal.OffersReceived;
import lorvomex.ubidit.R;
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

public class Fragment_offers_received extends Fragment implements View.OnClickListener {
    /**
     * Inflated in onCreateView. getSaveData reads its Context and initView looks up the list views
     * inside it, so it must be assigned before either of them runs.
     */
    View rootView;
    ListView offersList;
    ProgressDialog progressDialog;
    /**
     * Owner id loaded by getSaveData. It is sent as userID by both fetch requests and passed to
     * the adapter, which uses it as the owner id in hire, reject and delete requests.
     */
    public String user_id_from_shared;
    /**
     * Replaced by a new list at the start of every getDataweb call, so a refresh never appends to
     * earlier results. The adapter built on success keeps a reference to the list as it was at
     * that time.
     */
    ArrayList<OffersReceived> offers;

    /**
     * Empty-state label. It is made visible when the offers request reports a message_code other
     * than 1, and hidden when a new adapter is set.
     */
    TextView noOffersText;

    SwipeRefreshLayout swipeRefresh;


    /**
     * Rebuilt from scratch on every notification response. Its size becomes the badge number.
     */
    ArrayList<Notification_home_owner> notifications;
    /**
     * Copy of notifications.size() taken after each successful notification response, then turned
     * into the badge text.
     */
    int notificationCount;
    /**
     * Both toolbar views live in the host activity's toolbar, not in this fragment's layout, so
     * they stay in place when this fragment is replaced.
     */
    ImageButton notificationButton;
    TextView notificationCountText;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, which is
     * why state comes from preferences and the server rather than constructor arguments.
     */
    public Fragment_offers_received() {
    }

    /**
     * Views are bound before the owner id is read, and both come before any request is sent,
     * because the response callbacks write into the views that initView binds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_offer_received, container, false);
        initView();
        getSaveData();

        // When offline only a toast is shown. The list stays empty until a swipe refresh succeeds.
        if (Utils.isNetworkAvailable(getActivity())) {

            // The two requests run independently and their responses may arrive in either order.
            // Neither depends on the other's result.
            getNotification(user_id_from_shared);
            getDataweb(user_id_from_shared);
        } else {
            Utils.myToast(getActivity());
        }

        return rootView;
    }

    /**
     * This fetches the owner's received offers and replaces the list adapter on success. A
     * message_code other than 1 shows the empty-state text and empties the list.
     */
    private void getDataweb(final String userId) {
        // A new dialog is stored on each call. Both the success and the error listener dismiss it
        // before doing anything else.
        progressDialog = Utils.DialogsUtils.showProgressDialog(getActivity(), "Processing...");
        offers = new ArrayList<>();
        final String url = "https://api-host.example/api/offers_received.php";
        Request<String> postReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        System.out.println("resLogin" + response);

                        try {
                            // getInt and getString throw JSONException when a key is missing, so a
                            // reply without message_code or message skips straight to the catch
                            // block. This happens even on the success path, and no adapter is set.
                            JSONObject jsonObj = new JSONObject(response);
                            int success = jsonObj.getInt("message_code");
                            String message = jsonObj.getString("message");

                            if (success == 1) {
                                JSONArray offersArray = jsonObj.getJSONArray("data");
                                // Every field is read with getString, so one bid missing any of
                                // these keys aborts the whole loop. In that case no adapter is set
                                // and the rows from the previous adapter stay on screen.
                                for (int i = 0; i < offersArray.length(); i++) {
                                    OffersReceived currentOffer = new OffersReceived();
                                    JSONObject offerObj = offersArray.getJSONObject(i);

                                    String bidID = offerObj.getString("bidID");
                                    String jobID = offerObj.getString("bid_listing");
                                    String bidder_ID = offerObj.getString("bidder_ID");
                                    String listing_title = offerObj.getString("listing_title");
                                    String bid_date = offerObj.getString("bid_date");
                                    String bidder_name = offerObj.getString("username");
                                    String bid_amount = offerObj.getString("amount");
                                    String bid_sale_status = offerObj.getString("sold");
                                    String bid_sold_date = offerObj.getString("sold_date");
                                    String bid_sold_price = offerObj.getString("sold_price");
                                    String bid_reject_status = offerObj.getString("reject");
                                    String bid_delete = offerObj.getString("delete");
                                    String job_img = offerObj.getString("job_img");
                                    String rating_status = offerObj.getString("rating_status");


                                    // Only the reformatted date is stored; the raw bid_date string
                                    // from the server is not kept.
                                    bid_date = Utils.getDate_only(bid_date);

                                    currentOffer.setBidID(bidID);
                                    currentOffer.setListingID(jobID);
                                    currentOffer.setBidder_ID(bidder_ID);
                                    currentOffer.setListing_title(listing_title);
                                    currentOffer.setBid_date(bid_date);
                                    currentOffer.setBidder_name(bidder_name);
                                    currentOffer.setBid_amount(bid_amount);
                                    currentOffer.setSold(bid_sale_status);
                                    currentOffer.setSold_date(bid_sold_date);
                                    currentOffer.setSold_price(bid_sold_price);
                                    currentOffer.setReject(bid_reject_status);
                                    currentOffer.setDelete(bid_delete);
                                    currentOffer.setJob_img(job_img);
                                    currentOffer.setRating_status(rating_status);
                                    // Bids whose delete flag is exactly "1" are dropped, and any
                                    // other value keeps the row. For example, three bids flagged
                                    // "0", "1" and "0" give a list of two rows.
                                    if (!bid_delete.equals("1")) {
                                        offers.add(currentOffer);
                                    }
                                }

                                // The response can arrive after the fragment has been detached.
                                // getActivity then returns null, and the method returns before it
                                // touches views or builds an adapter that needs an Activity.
                                if (getActivity() == null) return;
                                noOffersText.setVisibility(View.GONE);
                                // A fresh adapter is created on every successful load, with userId
                                // as the owner id that the hire, reject and delete calls will
                                // send.
                                offersList.setAdapter(new Adapter_Offers_Received_IN_class(getActivity(),
                                        offers, Fragment_offers_received.this, userId));


                            } else {

                                noOffersText.setVisibility(View.VISIBLE);
                                offersList.setAdapter(null);
                                message = jsonObj.getString("message");

                            }
                        } catch ( JSONException e) {
                            // Parse failures are only logged. The progress dialog has already been
                            // dismissed, so the user sees no further feedback.
                            System.out.println("jsonexeption" + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed before the detached check, so it does not stay up when
                // the fragment has gone.
                progressDialog.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), error.toString(),
                        Toast.LENGTH_LONG).show();
                System.out.println("jsonexeption" + error.toString());
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<>();

                try {
                    MyData.put("userID", userId);
                } catch (Exception e) {
                    System.out.println("requesterror" + e.toString());
                }

                return MyData;
            }
        };
        // Each request gets a 30-second timeout and zero retries, so a timed-out or failed request
        // is reported once and never resent. The backoff multiplier has no effect when there are
        // no retries.
        postReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With caching off, every refresh goes to the server instead of reusing an earlier
        // response.
        postReq.setShouldCache(false);
        AppUtils.getRequestQueue(getActivity()).add(postReq);
        postReq.setShouldCache(false);
    }

    /**
     * Fetches the owner's notifications only to count them. Every entry in the array adds one to
     * the badge whatever its nStatus, so three entries show "3".
     */
    private void getNotification(final String userId) {
        final String url = "https://api-host.example/api/check_notifications.php";

        Request<String> postReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Reset before parsing, so a failed or malformed reply leaves an empty
                        // list rather than the previous one.
                        notifications = new ArrayList<>();

                        Log.d("ResNotification", ":\t" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int responseCode = jsonObject.getInt("message_code");
                            if (responseCode == 1) {
                                // On success the server sends "message" as an array of
                                // notification objects, unlike the other endpoints here, where
                                // "message" is a string.
                                JSONArray messageArray = jsonObject.getJSONArray("message");
                                for (int i = 0; i < messageArray.length(); i++) {
                                    Notification_home_owner currentNotification =
                                            new Notification_home_owner();
                                    JSONObject currentNotificationObject = messageArray.getJSONObject(i);

                                    String user_id = currentNotificationObject.getString("nUser");
                                    String text = currentNotificationObject.getString("nText");
                                    String status = currentNotificationObject.getString("nStatus");


                                    currentNotification.setUser_id(user_id);
                                    currentNotification.setText(text);
                                    currentNotification.setStatus(status);

                                    notifications.add(currentNotification);
                                }

                                notificationCount = notifications.size();
                                String notificationCount_string = String.valueOf(notificationCount);
                                // With zero notifications the text is cleared but the visibility
                                // is left as it was, so a badge shown earlier stays visible with
                                // empty text.
                                if (notificationCount == 0) {

                                    notificationCountText.setText("");
                                } else {
                                    notificationCountText.setText(notificationCount_string);
                                    notificationCountText.setVisibility(View.VISIBLE);

                                }


                            } else {
                                // Only this branch checks for a detached fragment, because
                                // building the dialog needs a non-null Activity.
                                if (getActivity() == null) return;
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                String message = jsonObject.getString("message");

                                // The dialog cannot be dismissed by tapping outside it or pressing
                                // back. The OK listener does nothing extra, so the button only
                                // closes the dialog.
                                builder.setMessage(message).setCancelable(false)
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

                // The VolleyError is turned into a readable message by the app's helper before it
                // is shown in an alert.
                String errorMessage = AppUtils.getVolleyError(getActivity(), error);
                AlertUtility.showAlert(getActivity(), errorMessage);

                System.out.println("jsonexeption" + error.toString());
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<>();

                try {
                    MyData.put("userID", userId);
                } catch (Exception e) {
                    System.out.println("requesterror" + e.toString());
                }

                return MyData;
            }
        };
        postReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postReq.setShouldCache(false);
        AppUtils.getRequestQueue(getContext()).add(postReq);
        postReq.setShouldCache(false);


    }

    /**
     * Reads the "user_id" entry from the private "UBID_PREFS" preferences. The value is only held
     * in user_id_from_shared; nothing is written back.
     */
    private void getSaveData() {
        SharedPreferences shared = rootView.getContext().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);
        user_id_from_shared = (shared.getString("user_id", ""));
    }

    /**
     * The toolbar is looked up in the host activity, so that activity's layout must contain
     * R.id.toolbar with the notification button and count views, or these calls fail. The fragment
     * becomes the button's click listener, replacing any listener set before.
     */
    private void initView() {
        Toolbar toolbarMain = (Toolbar) getActivity().findViewById(R.id.toolbar);

        //notification view
        notificationButton = (ImageButton) toolbarMain.findViewById(R.id.ib_notification);
        notificationCountText = (TextView) toolbarMain.findViewById(R.id.tv_notification_count);
        notificationButton.setOnClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh_offer_received);
        offersList = (ListView) rootView.findViewById(R.id.listViewOffersReceived);
        noOffersText = (TextView) rootView.findViewById(R.id.tv_no_offers);

        swipeRefresh.setColorSchemeResources(R.color.colorAccent);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // referesh only queues asynchronous requests, so the swipe spinner is stopped
                // right away rather than when data arrives. The progress dialog from getDataweb
                // shows the loading state instead.
                referesh();
                swipeRefresh.setRefreshing(false);
            }
        });

    }

    /**
     * Repeats the loading done in onCreateView, with an extra guard for a detached fragment. It is
     * called from swipe-to-refresh and from the adapter after a successful hire, reject or delete.
     */
    private void referesh() {

        if (getActivity() == null) return;
        if (Utils.isNetworkAvailable(getActivity())) {

            getNotification(user_id_from_shared);
            getDataweb(user_id_from_shared);
        } else {
            Utils.myToast(getActivity());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar notification button is registered with this listener, so other ids fall
        // through without action.
        if (view.getId() == R.id.ib_notification) {

            // The notification screen replaces this fragment in the owner content frame. The
            // transaction is not added to the back stack, so a back press does not return here
            // through the fragment back stack.
            Fragment newFragment = new FragmentNotification(getActivity());

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

             ft.replace(R.id.content_frame_owner, newFragment);
            ft.commit();

        }
    }

    /**
     * An inner, non-static class, so its request callbacks can call the enclosing fragment's
     * referesh and reload the whole list after an action succeeds.
     */
    public class Adapter_Offers_Received_IN_class extends BaseAdapter {

        private LayoutInflater inflater = null;
        Context context;
        ArrayList<OffersReceived> offers;
        /**
         * The adapter's own progress dialog, separate from the fragment's. Each action method
         * assigns it and dismisses it in both of its listeners.
         */
        ProgressDialog progressDialog;
        private Fragment fragment_offer_received;
        /**
         * Placeholder that Glide shows when a job image fails to load. It is fetched again on
         * every getView call.
         */
        Drawable errorDrawable;
        String ownerId;

        /**
         * Stores the list reference it is given, not a copy. The owner id is the one passed with
         * every hire, reject and delete request.
         */
        public Adapter_Offers_Received_IN_class(Activity home_owner,
                                                ArrayList<OffersReceived> offers, Fragment fragment_offer_received, String ownerId) {
            this.context = home_owner;
            this.offers = offers;
            this.fragment_offer_received = fragment_offer_received;
            this.ownerId = ownerId;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return offers.size();
        }

        @Override
        public Object getItem(int position) {
            return offers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id; the bids have no numeric id here.
            return position;
        }

        /**
         * Defers to BaseAdapter, which returns 0 for every position, so all rows share one view
         * type.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * A new row is inflated on every call and convertView is never reused, so no button
         * visibility or listener can carry over from another bid. The Holder is made fresh each
         * time and never stored as a tag; it only groups local references.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            Holder holder = new Holder();
            errorDrawable = ContextCompat.getDrawable(context, R.drawable.img_not_found);

             Log.d("viewType", "is" + getItemViewType(position));

            View vi;

                vi = inflater.inflate(R.layout.item_offer_received, null);

                holder.listingTitleText = (TextView) vi.findViewById(R.id.tv_offer_received_listingTitle);
                holder.listingTitleText.setText(offers.get(position).getListing_title().toString());

                holder.bidderNameText = (TextView) vi.findViewById(R.id.tv_offer_received_bidder_name);
                holder.bidderNameText.setText(offers.get(position).getBidder_name().toString());

                ImageButton providerInfoButton = (ImageButton) vi.findViewById(R.id.ib_provider_info);
                holder.providerInfoLayout = (LinearLayout) vi.findViewById(R.id.layout_provider_info_offer_received);

                holder.bidDateText = (TextView) vi.findViewById(R.id.tv_offer_received_bidder_namebid_date_value);
                holder.bidDateText.setText(offers.get(position).getBid_date().toString());

                holder.bidAmountText = (TextView) vi.findViewById(R.id.tv_offer_received_bid_amount);
                holder.bidAmountText.setText(offers.get(position).getBid_amount().toString());

                holder.bidStatusText = (TextView) vi.findViewById(R.id.tv_offer_received_bid_status);

                holder.rateButton = (Button) vi.findViewById(R.id.btn_rate_service_provider);
                // The rate button is made visible only when rating_status is exactly "Requested";
                // otherwise it keeps the visibility set in the row layout. The rate button and the
                // provider-info area launch the same bidder-details screen with the same extras.
                if(offers.get(position).getRating_status().equals("Requested"))
                {
                    holder.rateButton.setVisibility(View.VISIBLE);
                }

                holder.rateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context,Activity_Bidder_Details.class);
                        intent.putExtra("bidder_id",offers.get(position).getBidder_ID());
                        intent.putExtra("bid_id",offers.get(position).getBidID());
                        intent.putExtra("listing_id",offers.get(position).getListingID());
                        intent.putExtra("bid_sold_status",offers.get(position).getSold());
                        intent.putExtra("bid_reject_status",offers.get(position).getReject());
                        context.startActivity(intent);
                    }
                });

                holder.deleteButton = (Button) vi.findViewById(R.id.btn_delete_item_offer_received);
                holder.hireButton = (Button) vi.findViewById(R.id.btn_hire_item_offer_received);
                holder.rejectButton = (Button) vi.findViewById(R.id.btn_reject_item_offer_received);

                String bid_sale_status = offers.get(position).getSold();
                String bid_sold_price = offers.get(position).getSold_price();
                String bid_reject_status = offers.get(position).getReject();
                String bid_status = null;

                // Checks run in a fixed order and the first match wins. A bid amount equal to
                // sold_price gives "Offer Accepted" even when reject is "1". The comparison is on
                // exact strings, so "250" and "250.00" do not match. In each matching case all
                // three action buttons are hidden.
                if (offers.get(position).getBid_amount().equals(bid_sold_price)) {
                    holder.rejectButton.setVisibility(View.GONE);
                    holder.hireButton.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);
                    bid_status = "Offer Accepted";

                } else if (bid_reject_status.equals("1")) {
                    holder.rejectButton.setVisibility(View.GONE);
                    holder.hireButton.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);
                    bid_status = "Rejected";

                } else if (bid_sale_status.equals("Y")) {
                    holder.rejectButton.setVisibility(View.GONE);
                    holder.hireButton.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);
                    bid_status = "Completed";

                }
                // When no case matched, bid_status is still null. setText(null) shows an empty
                // status, and the hire, reject and delete buttons stay as the layout defines them.
                holder.bidStatusText.setText(bid_status);

                holder.jobImage = (ImageView) vi.findViewById(R.id.iv_item_offer_received);
                offers.get(position).getBidder_ID().toString();

                holder.fromText = (TextView) vi.findViewById(R.id.tv_from_item);
                holder.fromText.setText(offers.get(position).getBidder_name().toString());


                holder.providerInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Activity_Bidder_Details.class);
                        intent.putExtra("bidder_id",offers.get(position).getBidder_ID());
                        intent.putExtra("bid_id",offers.get(position).getBidID());
                        intent.putExtra("listing_id",offers.get(position).getListingID());
                        intent.putExtra("bid_sold_status",offers.get(position).getSold());
                        intent.putExtra("bid_reject_status",offers.get(position).getReject());
                        context.startActivity(intent);
                    }
                });

                // The image loads through the fragment's activity. It is cropped to fill the view,
                // fades in, and falls back to errorDrawable when the URL fails to load.
                Glide.with(fragment_offer_received.getActivity())
                        .load(offers.get(position).getJob_img())
                        .centerCrop().error(errorDrawable)
                        .crossFade()
                        .into(holder.jobImage);


                // Sends the owner id, the listing id, the bid id and the bidder id in the order
                // sendHire declares them. Position is captured when the row is built and read from
                // this adapter's list at click time.
                holder.hireButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String jobID = offers.get(position).getListingID();
                        String bid_ownerID = offers.get(position).getBidder_ID();
                        String bidID = offers.get(position).getBidID();

                        sendHire(ownerId, jobID, bidID, bid_ownerID);


                    }
                });

                // A reject request needs only the bid id and the owner id.
                holder.rejectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        offers.get(position).getListingID();
                        offers.get(position).getBidder_ID();
                        String bidID = offers.get(position).getBidID();

                        sendReject(bidID, ownerId);


                    }
                });

                // A delete request, like reject, sends only the bid id and the owner id.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        offers.get(position).getListingID();
                        offers.get(position).getBidder_ID();
                        String bidID = offers.get(position).getBidID();

                        deleteOffer(bidID, ownerId);
                    }
                });

                // Tapping anywhere else on the row opens the listing details. The "page" extra
                // tells that screen it was opened from received offers.
                vi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String listingID = offers.get(position).getListingID();
                        String sold = offers.get(position).getSold();
                        Intent intent = new Intent(context, Activity_Offer_Received_Details.class);
                        intent.putExtra("listing_id", listingID);
                        intent.putExtra("sold", sold);
                        intent.putExtra("page", "offer_received");
                        context.startActivity(intent);
                    }
                });

            return vi;
        }


// Bid Reject
        private void sendReject(final String bidID, final String ownerID) {
            progressDialog = Utils.DialogsUtils.showProgressDialog(context,"Processing...");
            final String url = "https://api-host.example/api/reject_bid_from_offers_received.php";

            Request<String> postReq = new StringRequest(Request.Method.POST,url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            System.out.println("Response" + response);

                            try {
                                JSONObject jsonObj = new JSONObject(response);

                                int success = jsonObj.getInt("message_code");
                                String message = jsonObj.getString("message");

                                if (success == 1) {

                                    AlertUtility.showAlert(context,message);
                                    referesh();

                                } else {

                                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                                    String mess = jsonObj.getString("message");

                                    // The OK button has an empty handler, so tapping it only
                                    // closes the dialog; the list is not reloaded after a refused
                                    // action.
                                    builder.setMessage(mess).setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                }
                                            });

                                    android.support.v7.app.AlertDialog alert = builder.create();
                                    alert.show();

                                }
                            } catch ( JSONException e) {
                                System.out.println("jsonexeption" + e.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();

                    Toast.makeText(context,error.toString(),
                            Toast.LENGTH_LONG).show();
                    System.out.println("jsonexeption" + error.toString());
                }
            }
            ) {
                // The body carries the bid under "bidID" and the owner under "owner_ID".
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> MyData = new HashMap<>();

                    try {
                        MyData.put("bidID",bidID);
                        MyData.put("owner_ID",ownerID);

                    } catch (Exception e) {
                        System.out.println("Error" + e.toString());
                    }
                    return MyData;
                }
            };
            postReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            postReq.setShouldCache(false);
            AppUtils.getRequestQueue(context).add(postReq);
            postReq.setShouldCache(false);
        }


        //Hire
        private void sendHire(final String ownerID, final String listingID, final String bidID,final String bidOwnerID) {
            progressDialog = Utils.DialogsUtils.showProgressDialog(context, "Processing...");
            final String url = "https://api-host.example/api/accept_bid_from_offers_received.php";

            Request<String> postReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            System.out.println("Response" + response);

                            try {
                                JSONObject jsonObj = new JSONObject(response);

                                int success = jsonObj.getInt("message_code");
                                String message = jsonObj.getString("message");

                                if (success == 1) {

                                    AlertUtility.showAlert(context,message);
                                    referesh();

                                } else {

                                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                                    String mess = jsonObj.getString("message");

                                    builder.setMessage(mess).setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                }
                                            });

                                    android.support.v7.app.AlertDialog alert = builder.create();
                                    alert.show();

                                }
                            } catch (JSONException e) {
                                System.out.println("jsonexeption" + e.toString());
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();

                    String errorMessage = AppUtils.getVolleyError(context,error);
                    AlertUtility.showAlert(context,errorMessage);

                    System.out.println("jsonexeption" + error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> MyData = new HashMap<>();

                    try {
                        // Maps the owner to job_owner_id, the bidder to contractor_id, the listing
                        // to job_id and the bid to job_bid_id.
                        MyData.put("job_owner_id", ownerID);
                        MyData.put("contractor_id", bidOwnerID);
                        MyData.put("job_id", listingID);
                        MyData.put("job_bid_id", bidID);


                    } catch (Exception e) {
                        System.out.println("Error" + e.toString());
                    }
                    return MyData;
                }
            };
            postReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            postReq.setShouldCache(false);
            AppUtils.getRequestQueue(context).add(postReq);
            postReq.setShouldCache(false);


        }

        //Delete
        private void deleteOffer(final String bidID, final String ownerID) {
            progressDialog = Utils.DialogsUtils.showProgressDialog(context, "Processing...");
            final String url = "https://api-host.example/api/delete_bid_from_offers_received.php";

            Request<String> postReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            System.out.println("Response" + response);
                            try {
                                JSONObject jsonObj = new JSONObject(response);

                                int success = jsonObj.getInt("message_code");
                                String message = jsonObj.getString("message");

                                if (success == 1) {

                                    AlertUtility.showAlert(context, message);

                                    referesh();

                                } else {
                                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                                    String mess = jsonObj.getString("message");

                                    builder.setMessage(mess).setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {


                                                }
                                            });

                                    android.support.v7.app.AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            } catch ( JSONException e) {
                                System.out.println("jsonexeption" + e.toString());
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();

                    // On a network error the user gets both an alert with the readable message and
                    // a toast with the raw error text.
                    String errorMessage = AppUtils.getVolleyError(context, error);
                    AlertUtility.showAlert(context, errorMessage);

                    Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
                    System.out.println("jsonexeption" + error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> MyData = new HashMap<>();

                    try {
                        // Same body keys as the reject request: "bidID" and "owner_ID".
                        MyData.put("bidID", bidID);
                        MyData.put("owner_ID", ownerID);
                    } catch (Exception e) {
                        System.out.println("Error" + e.toString());
                    }
                    return MyData;
                }
            };
            postReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            postReq.setShouldCache(false);
            AppUtils.getRequestQueue(context).add(postReq);
            postReq.setShouldCache(false);


        }


        /**
         * Groups one row's view references while getView builds that row. It holds no data of its
         * own and is not reused across calls.
         */
        public class Holder {
            TextView listingTitleText, bidderNameText, bidDateText, bidAmountText, bidStatusText, fromText;
            ImageView jobImage;
            LinearLayout providerInfoLayout;
            Button hireButton, rejectButton, deleteButton, rateButton;
        }
    }
}
