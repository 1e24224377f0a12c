/*
 * Shows the jobs awarded to the signed-in provider as a list, and a notification count badge in
 * the host activity's toolbar. onCreateView finds the views, reads the user id and type from
 * shared preferences, and then, if the network is up, posts the user id to a jobs endpoint and a
 * notifications endpoint with Volley. The jobs reply is parsed into JobAwarded objects and handed
 * to the inner BaseAdapter. The adapter builds each row, opens detail screens on tap, and posts a
 * rate-me request whose success reloads the list through getJobAwardedFromServer1. The views and
 * userId must be set before any request is sent, because the reply handlers write to those views
 * and the requests send userId.
 */
package lorvomex.ubidit.provider.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.bumptech.glide.Glide;

import lorvomex.ubidit.R;
import lorvomex.ubidit.provider.Activity.Activity_Home_owner_details;
import lorvomex.ubidit.provider.Activity.Activity_Job_Awarded_Details;
import lorvomex.ubidit.provider.Model.JobAwarded;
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

/**
 * Acts as click listener only for the toolbar notification button, which initView registers;
 * onClick swaps the notification fragment into the content frame.
 */
public class Fragment_job_awarded extends Fragment implements View.OnClickListener {
    ListView jobsListView;
    /**
     * Both are filled by getSavedData from preferences and are empty strings when the keys are
     * absent; userType is passed on to the notification fragment.
     */
    String userId, userType;
    View rootView;
    /**
     * Badge view in the host activity's toolbar, not in this fragment's layout; getNotification
     * writes the count into it.
     */
    TextView notificationCountView;
    ImageButton notificationButton;
    TextView noJobsText;
    /**
     * Replaced with a new list on every notifications reply, so counts from earlier replies never
     * add up.
     */
    ArrayList<Notification_home_owner> notifications;
    /**
     * Equals the size of the last parsed notifications array; every entry counts, whatever its
     * nStatus.
     */
    int notificationCount;

    /**
     * Posts userID and turns the "message" array of the reply into Notification_home_owner
     * objects, then shows how many there are on the toolbar badge. For example, a reply holding
     * three entries sets the badge text to "3" and makes it visible.
     */
    private void getNotification(final String userId) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://bids.example/api/check_notifications.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // Runs before parsing, so even a malformed reply leaves the list empty rather than
                // holding stale entries.
                notifications = new ArrayList<>();
                Log.d("ResNotification", ":\t" + res);
                try {
                    JSONObject object = new JSONObject(res);
                    int message_code = object.getInt("message_code");
                    // A message_code of 1 means "message" holds an array; any other code means
                    // "message" is a plain string, and the badge keeps whatever it showed before.
                    if (message_code == 1) {
                        JSONArray msg_Array_main = object.getJSONArray("message");
                        for (int i = 0; i < msg_Array_main.length(); i++) {
                            Notification_home_owner p = new Notification_home_owner();

                            JSONObject msg_obj = msg_Array_main.getJSONObject(i);
                            String nUser = msg_obj.getString("nUser");
                            String nText = msg_obj.getString("nText");
                            String nStatus = msg_obj.getString("nStatus");
                            p.setUser_id(nUser);
                            p.setText(nText);
                            p.setStatus(nStatus);

                            notifications.add(p);
                        }


                        notificationCount = notifications.size();
                        String not_count = String.valueOf(notificationCount);
                        // The zero branch only empties the text; unlike the other branch, it does
                        // not change the badge's visibility.
                        if (notificationCount == 0) {
                            //Clear notification count if it is zero
                            notificationCountView.setText("");
                        } else {
                            notificationCountView.setText(not_count);
                            notificationCountView.setVisibility(View.VISIBLE);
                        }


                    } else {
                        String msg = object.getString("message");

                    }
                } catch (JSONException ex) {
                    System.out.println("jsonexeption" + ex.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The reply can arrive after the fragment has left its activity, and the alert
                // needs that activity as its context, so the handler stops here in that case.
                if (getActivity() == null) return;
                String msg = AppUtils.getVolleyError(getActivity(), error);
                AlertUtility.showAlert(getActivity(), msg);
                System.out.println("jsonexeption" + error.toString());
            }
        }) {

            // Volley calls this while building the POST body, so the userId captured when the
            // request was made is sent as the form field userID.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                try {

                    params.put("userID", userId);

                } catch (Exception ex) {
                    System.out.println("error" + ex.toString());

                }

                return params;
            }
        };
        // 30-second timeout and zero retries, so a slow server produces one error callback instead
        // of a repeated POST.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        // getActivity is non-null here because the only caller is onCreateView, while the fragment
        // is attached.
        AppUtils.getRequestQueue(getActivity()).add(request);
        request.setShouldCache(false);


    }

    /**
     * Reads from the private "UBID_PREFS" file; a missing key yields an empty string, and that
     * empty string is then sent as userID.
     */
    private void getSavedData() {
        SharedPreferences prefs = rootView.getContext().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);

        userId = prefs.getString("user_id", "");
        userType = prefs.getString("user_type", "");


    }

    /**
     * The toolbar belongs to the host activity, so it is looked up through getActivity. The host
     * layout must contain the toolbar with both provider ids, or the findViewById results are null
     * and the later calls on them fail.
     */
    private void initView() {
        Toolbar toolbar = ((Toolbar) getActivity().findViewById(R.id.toolbar));
        notificationButton = (ImageButton) toolbar.findViewById(R.id.ib_notification_provider);
        notificationCountView = (TextView) toolbar.findViewById(R.id.tv_notification_count_provider);
        notificationButton.setOnClickListener(this);

        jobsListView = (ListView) rootView.findViewById(R.id.listViewJobsAwarded);
        noJobsText = (TextView) rootView.findViewById(R.id.tv_no_job_awarded);
    }

    /**
     * Order matters: initView fills the views that the reply handlers write to, and getSavedData
     * sets the userId that both requests send.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_job_awarded, container, false);
        initView();
        getSavedData();
        // When offline, the only result is a toast: no list, no badge update, and no empty-state
        // text.
        if (Utils.isNetworkAvailable(getActivity())) {
            getJobAwardedFromServer(userId, rootView.getContext());
            getNotification(userId);
        } else {
            Utils.myToast(getActivity());
        }

        return rootView;
    }

    /**
     * Binds a list of JobAwarded items to rows of item_job_awarded and owns the rate-me request a
     * row can trigger. On success, that request reloads the list through the outer fragment.
     */
    public class AdapterFragmentJobAwarded_In_Class extends BaseAdapter {
        private LayoutInflater inflater = null;
        /**
         * Fetched again on every getView call; Glide shows it when a job image fails to load.
         */
        Drawable notFoundDrawable;


        ArrayList<JobAwarded> jobs;
        Context context;
        private Fragment fragment;
        /**
         * Set only by the five-argument constructor; the three-argument one leaves it null.
         */
        String userId;


        /**
         * Leaves userId null, so a reload after rating gets no id through this field.
         */
        public AdapterFragmentJobAwarded_In_Class(Activity activity, ArrayList<JobAwarded> list, Fragment parentFragment) {
            super();
            context = activity;
            jobs = list;
            fragment = parentFragment;

            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        /**
         * Same as the three-argument constructor, plus it stores userId for use after a successful
         * rating.
         */
        public AdapterFragmentJobAwarded_In_Class(Activity activity, ArrayList<JobAwarded> list, Fragment parentFragment, Fragment_job_awarded fragment_job_awarded, String userId) {
            context = activity;
            jobs = list;
            fragment = parentFragment;
            this.userId = userId;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return jobs.size();
        }

        @Override
        public Object getItem(int position) {
            return jobs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions are the row ids, so the ids are not stable when the list changes.
            return position;
        }

        /**
         * BaseAdapter returns 0 here, so every row shares one view type; the value is only logged.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * View references for one row; a new Holder is made on each getView call and is never
         * stored as the view's tag.
         */
        public class Holder {

            TextView titleText, homeOwnerNameText, statusText, bidValueText, bidFeeText;
            ImageView jobImage;
            LinearLayout homeOwnerInfoLayout;
            Button rateMeButton;
        }

        /**
         * Inflates a new row on every call instead of reusing convertView. Position is captured as
         * final, so each click listener reads the job at that index from jobs at click time.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder = new Holder();
            int viewType = getItemViewType(position);
            Log.d("viewType", "is" + viewType);

            // With a null parent, the row is not attached here; the ListView attaches the view
            // that is returned.
            convertView = inflater.inflate(R.layout.item_job_awarded, null);
            notFoundDrawable = ContextCompat.getDrawable(context, R.drawable.img_not_found);


            holder.titleText = (TextView) convertView.findViewById(R.id.tvJobsAwardedTitle);
            holder.titleText.setText(jobs.get(position).getJobAwardedTitle());

            holder.rateMeButton = (Button) convertView.findViewById(R.id.btn_rate_me_item_job_awarded);
            String rating_status = jobs.get(position).getRating_status().toString();
            // The match is exact and case-sensitive: only "Given" or "Requested" hide the button,
            // and any other value, such as an empty string, leaves it visible.
            if (rating_status.equals("Given") || rating_status.equals("Requested")) {

                holder.rateMeButton.setVisibility(View.GONE);
            }
            holder.rateMeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The three ids sent to rateMe come from the same job: its listing, the
                    // winning bidder and the listing owner's userID.
                    String listing_id = jobs.get(position).getListingID();
                    String sold_bidder_id = jobs.get(position).getSold_bidder_id();
                    String user_id = jobs.get(position).getUserID();
                    if (Utils.isNetworkAvailable(context)) {
                        rateMe(listing_id, sold_bidder_id, user_id);

                    } else {
                        Utils.myToast(context);
                    }


                }
            });

            holder.homeOwnerNameText = (TextView) convertView.findViewById(R.id.tv_Jobs_Awarded_home_owner_name);
            holder.homeOwnerInfoLayout = (LinearLayout) convertView.findViewById(R.id.layout_homeowner_info_job_awarded);
            holder.homeOwnerNameText.setText(jobs.get(position).getJob_awarded_home_owner_name().toString());
            // Tapping the home-owner area opens the owner's details screen. It passes the job's
            // address parts and its userID as home_owner_id.
            holder.homeOwnerInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String home_owner_id = jobs.get(position).getUserID().toString();
                    Intent grid = new Intent(context, Activity_Home_owner_details.class);
                    grid.putExtra("address", jobs.get(position).getAddress());
                    grid.putExtra("city", jobs.get(position).getCity());
                    grid.putExtra("state", jobs.get(position).getState());
                    grid.putExtra("country", jobs.get(position).getCountry());
                    grid.putExtra("postal_code", jobs.get(position).getPostal_code());
                    grid.putExtra("home_owner_id", home_owner_id);
                    context.startActivity(grid);

                }
            });


            holder.bidValueText = (TextView) convertView.findViewById(R.id.tv_bid_value);
            holder.bidValueText.setText(jobs.get(position).getSold_price().toString());

            holder.bidFeeText = (TextView) convertView.findViewById(R.id.tv_offer_received_beed_fee);
            holder.bidFeeText.setText(jobs.get(position).getJobAwardedBidFee().toString());

            holder.statusText = (TextView) convertView.findViewById(R.id.tv_bid_status);
            // Fixed text, because every item in this list is an awarded job.
            holder.statusText.setText("Job Awarded");

            holder.jobImage = (ImageView) convertView.findViewById(R.id.iv_item_job_awarded);
            // Glide is bound to the parent fragment's activity, centre-crops the image to fill the
            // view, and falls back to notFoundDrawable when loading fails.
            Glide.with(fragment.getActivity())
                    .load(jobs.get(position).getJob_img())
                    .centerCrop()
                    .error(notFoundDrawable)
                    .crossFade()
                    .into(holder.jobImage);

            // A tap anywhere else on the row opens the job details screen, keyed only by listing
            // id. The rate button and owner area handle their own taps.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String listing_id = jobs.get(position).getListingID();
                    Intent grid = new Intent(context, Activity_Job_Awarded_Details.class);
                    grid.putExtra("listing_id", listing_id);

                    context.startActivity(grid);

                }
            });

            return convertView;
        }


        /**
         * Posts listingID, sold_bidder_id and list_uID. On message_code 1 it reloads the list and
         * shows the server's message; for any other code it shows the message in a dialog that
         * must be closed with OK.
         */
        private void rateMe(final String listing_id, final String sold_bidder_id, final String list_uId) {

            StringRequest request = new StringRequest(Request.Method.POST, " https://bids.example/api/request_email_to_rate_me.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String res) {

                    System.out.println("resLogin" + res);
                    try {

                        JSONObject object = new JSONObject(res);
                        int message_code = object.getInt("message_code");
                        // "message" is read before branching, so a reply without it throws
                        // JSONException, and the user sees nothing beyond the log.
                        String msg = object.getString("message");

                        if (message_code == 1) {
                            // The reload fetches rating_status again from the server, so the rate
                            // button's visibility is recomputed for every row.
                            getJobAwardedFromServer1(userId, context);
                            Log.d("userid", "is: " + userId);

                            AlertUtility.showAlert(context, msg);

                        } else {
                            String msg1 = object.getString("message");
                            AlertDialog.Builder dlg = new AlertDialog.Builder(context);
                            // The empty handler is enough because an AlertDialog button closes the
                            // dialog by itself; setCancelable(false) stops back presses and
                            // outside taps from closing it.
                            dlg.setMessage(msg1).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                            final AlertDialog alert = dlg.create();
                            alert.show();

                        }
                    } catch (JSONException e) {
                        System.out.println("jsonexeption" + e.toString());
                    }

                }
            }, new Response.ErrorListener() {
                // Uses the adapter's stored context instead of getActivity, so this path has no
                // detached-fragment check.
                @Override
                public void onErrorResponse(VolleyError error) {
                    String msg = AppUtils.getVolleyError(context, error);
                    AlertUtility.showAlert(context, msg);
                    System.out.println("jsonexeption" + error.toString());
                }
            }) {

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    try {

                        params.put("listingID", listing_id);
                        params.put("sold_bidder_id", sold_bidder_id);
                        params.put("list_uID", list_uId);


                    } catch (Exception ex) {

                        System.out.println("alexerror" + ex.toString());

                    }

                    return params;
                }
            };
            // Same policy as the other requests: a 30-second timeout and a single attempt.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setShouldCache(false);
            AppUtils.getRequestQueue(context).add(request);
            request.setShouldCache(false);

        }


    }


    /**
     * Shows a progress dialog and posts userID. On message_code 1 it builds a JobAwarded per
     * element of "data" and installs a new adapter; any other code shows the empty-state text. The
     * dialog is dismissed first in both the reply and error listeners, so a parse failure never
     * leaves it on screen.
     */
    public void getJobAwardedFromServer(final String userId, final Context context) {
        final ProgressDialog progressDialog = Utils.DialogsUtils.showProgressDialog(context, "Processing...");


        StringRequest request = new StringRequest(Request.Method.POST, "https://bids.example/api/jobs_awarded_to_me.php", new Response.Listener<String>() {
            // Never assigned, so the adapter receives null here
            String userId;
            // A field of the listener object, which is created once per request, so each request
            // fills a fresh list.
            ArrayList<JobAwarded> jobs = new ArrayList<>();


            @Override
            public void onResponse(String res) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                System.out.println("res" + res);
                String bid_id, user_id, listing_id, listing_title, bid_date, home_owner_name, first_name,
                        last_name, phone_number, email, address, city, state, postal_code, country, starting, amount, rating_status, sold,
                        sold_date, bid_type, bid_fee, sold_bidder_id, sold_price, job_img;
                try {
                    JSONObject object = new JSONObject(res);
                    int message_code = object.getInt("message_code");
                    String msg = object.getString("message");

                    if (message_code == 1) {
                        JSONArray array = object.getJSONArray("data");
                        // getString throws if any key is missing, so a single incomplete element
                        // aborts the whole reply: the exception is caught below, and no adapter is
                        // set.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object2 = array.getJSONObject(i);
                            JobAwarded awarded = new JobAwarded();

                            bid_id = object2.getString("bidID");
                            user_id = object2.getString("userID");
                            listing_id = object2.getString("listingID");
                            listing_title = object2.getString("listing_title");
                            bid_date = object2.getString("bid_date");
                            home_owner_name = object2.getString("username");
                            first_name = object2.getString("first_name");

                            last_name = object2.getString("last_name");
                            phone_number = object2.getString("phone_number");
                            email = object2.getString("email");
                            address = object2.getString("address");
                            city = object2.getString("city");

                            state = object2.getString("state");
                            country = object2.getString("country");
                            postal_code = object2.getString("postal_code");
                            starting = object2.getString("starting_");
                            amount = object2.getString("amount");

                            rating_status = object2.getString("rating_status");
                            sold = object2.getString("sold");
                            sold_date = object2.getString("sold_date");
                            bid_type = object2.getString("bid_type");
                            bid_fee = object2.getString("bid_fee");

                            sold_bidder_id = object2.getString("sold_bidder_id");
                            sold_price = object2.getString("sold_price");
                            job_img = object2.getString("job_img");

                            awarded.setJobAwardedTitle(listing_title);
                            awarded.setJob_img(job_img);
                            awarded.setJob_awarded_bid_amount(amount);
                            awarded.setSold_price(sold_price);
                            awarded.setListingID(listing_id);
                            awarded.setJob_awarded_home_owner_name(home_owner_name);
                            awarded.setSold(sold);
                            awarded.setJobAwardedBidFee(bid_fee);
                            awarded.setRating_status(rating_status);
                            // The date is stored in the shortened form returned by
                            // Utils.getDate_only, not as the raw bid_date string.
                            String date = Utils.getDate_only(bid_date);
                            awarded.setBid_date(date);
                            Log.d("job_awarded_date", "is: " + date);
                            awarded.setUserID(user_id);
                            awarded.setSold_bidder_id(sold_bidder_id);
                            awarded.setCity(city);
                            awarded.setState(state);
                            awarded.setAddress(address);
                            awarded.setCountry(country);
                            awarded.setPostal_code(postal_code);


                            jobs.add(awarded);

                        }
                        // The adapter constructor needs the activity to get a LayoutInflater, so
                        // installation is skipped if the fragment has been detached by the time
                        // the reply arrives.
                        if (getActivity() == null) return;
                        Fragment_job_awarded fragment_job_awarded = new Fragment_job_awarded();
                        // The outer fragment is passed as the parent, so Glide in each row loads
                        // against this fragment's activity.
                        jobsListView.setAdapter(new AdapterFragmentJobAwarded_In_Class(getActivity(), jobs, Fragment_job_awarded.this, fragment_job_awarded, userId));

                    } else {
                        // This text is only ever made visible here; a later successful reply does
                        // not hide it again.
                        noJobsText.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException ex) {
                    System.out.println("jsonexeption" + ex.toString());
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Same detach guard as in getNotification, because the alert needs the activity as
                // its context.
                if (getActivity() == null) return;
                String msg = AppUtils.getVolleyError(getActivity(), error);
                AlertUtility.showAlert(getActivity(), msg);
                System.out.println("jsonexeption" + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                try {
                    // This userId is the method parameter captured by the request, not the
                    // listener's field declared above.
                    params.put("userID", userId);

                } catch (Exception ex) {
                    System.out.println("error" + ex.toString());

                }

                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        AppUtils.getRequestQueue(context).add(request);
    }


    /**
     * Parses the same reply the same way as getJobAwardedFromServer, with three differences. A
     * message_code other than 1 changes nothing on screen, the error alert uses the passed context
     * without a detach check, and getParams sends the fragment's own userId instead of the
     * argument. The adapter calls it after a successful rating.
     */
    public void getJobAwardedFromServer1(final String userId, final Context context) {
        final ProgressDialog progressDialog = Utils.DialogsUtils.showProgressDialog(context, "Processing...");


        StringRequest request = new StringRequest(Request.Method.POST, "https://bids.example/api/jobs_awarded_to_me.php", new Response.Listener<String>() {
            // Never assigned, so the adapter receives null here
            String userId;
            ArrayList<JobAwarded> jobs = new ArrayList<>();


            @Override
            public void onResponse(String res) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                System.out.println("res" + res);
                String bid_id, user_id, listing_id, listing_title, bid_date, home_owner_name, first_name,
                        last_name, phone_number, email, address, city, state, postal_code, country, starting, amount, rating_status, sold,
                        sold_date, bid_type, bid_fee, sold_bidder_id, sold_price, job_img;
                try {
                    JSONObject object = new JSONObject(res);
                    int message_code = object.getInt("message_code");
                    String msg = object.getString("message");

                    if (message_code == 1) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object2 = array.getJSONObject(i);
                            JobAwarded awarded = new JobAwarded();

                            bid_id = object2.getString("bidID");
                            user_id = object2.getString("userID");
                            listing_id = object2.getString("listingID");
                            listing_title = object2.getString("listing_title");
                            bid_date = object2.getString("bid_date");
                            home_owner_name = object2.getString("username");
                            first_name = object2.getString("first_name");

                            last_name = object2.getString("last_name");
                            phone_number = object2.getString("phone_number");
                            email = object2.getString("email");
                            address = object2.getString("address");
                            city = object2.getString("city");

                            state = object2.getString("state");
                            country = object2.getString("country");
                            postal_code = object2.getString("postal_code");
                            starting = object2.getString("starting_");
                            amount = object2.getString("amount");

                            rating_status = object2.getString("rating_status");
                            sold = object2.getString("sold");
                            sold_date = object2.getString("sold_date");
                            bid_type = object2.getString("bid_type");
                            bid_fee = object2.getString("bid_fee");

                            sold_bidder_id = object2.getString("sold_bidder_id");
                            sold_price = object2.getString("sold_price");
                            job_img = object2.getString("job_img");

                            awarded.setJobAwardedTitle(listing_title);
                            awarded.setJob_img(job_img);
                            awarded.setJob_awarded_bid_amount(amount);
                            awarded.setSold_price(sold_price);
                            awarded.setListingID(listing_id);
                            awarded.setJob_awarded_home_owner_name(home_owner_name);
                            awarded.setSold(sold);
                            awarded.setJobAwardedBidFee(bid_fee);
                            awarded.setRating_status(rating_status);
                            String date = Utils.getDate_only(bid_date);
                            awarded.setBid_date(date);
                            Log.d("job_awarded_date", "is: " + date);
                            awarded.setUserID(user_id);
                            awarded.setSold_bidder_id(sold_bidder_id);
                            awarded.setCity(city);
                            awarded.setState(state);
                            awarded.setAddress(address);
                            awarded.setCountry(country);
                            awarded.setPostal_code(postal_code);

                            jobs.add(awarded);


                        }
                        // Same guard as the first loader: the adapter cannot be built without an
                        // attached activity.
                        if (getActivity() == null) return;
                        Fragment_job_awarded fragment_job_awarded = new Fragment_job_awarded();
                        jobsListView.setAdapter(new AdapterFragmentJobAwarded_In_Class(getActivity(), jobs, Fragment_job_awarded.this, fragment_job_awarded, userId));

                    }
                } catch (JSONException ex) {
                    System.out.println("jsonexeption" + ex.toString());
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Uses the context passed by the adapter, so the alert is shown even when
                // getActivity would be null.
                String msg = AppUtils.getVolleyError(context, error);
                AlertUtility.showAlert(context, msg);
                System.out.println("jsonexeption" + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                try {
                    // Reading the outer field means the id loaded from preferences is sent,
                    // whatever value the caller passed as userId.
                    Log.d("user_id", "is: " + Fragment_job_awarded.this.userId);
                    params.put("userID", Fragment_job_awarded.this.userId);

                } catch (Exception ex) {
                    System.out.println("error" + ex.toString());

                }

                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        AppUtils.getRequestQueue(context).add(request);
    }


    /**
     * Reacts only to the toolbar notification button; any other view id is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_notification_provider) {


            // The notification fragment receives the host activity and the userType read from
            // preferences.
            FragmentNotification_Provider fragmentNotification_provider = new FragmentNotification_Provider(getActivity(), userType);
            // The transaction replaces content_frame without adding to the back stack, so pressing
            // back does not bring this list back.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragmentNotification_provider);
            transaction.commit();


        }


    }
}
