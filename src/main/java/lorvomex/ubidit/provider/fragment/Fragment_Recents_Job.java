/*
 * Shows a provider's list of recent jobs, lets the user narrow it by keyword, location and
 * category, and shows a notification count in the activity toolbar. onCreateView binds the views,
 * reads the saved user id and type, then starts three server calls: categories, recent jobs and
 * notifications. Each response is parsed from JSON into model objects and handed to an adapter or
 * a view, so results show up only when their reply arrives. The category picker dialog reads the
 * fetched categories and writes the chosen id into the category field, which the next search
 * sends. Swipe-to-refresh reloads the unfiltered recent-jobs list.
 */
package lorvomex.ubidit.provider.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import lorvomex.ubidit.MultipartRequest.MultiPart_Key_Value_Model;
import lorvomex.ubidit.MultipartRequest.MultipartFileUploaderAsync;
import lorvomex.ubidit.MultipartRequest.OnEventListener;
import lorvomex.ubidit.Owner.modal.Catagory;
import lorvomex.ubidit.R;
import lorvomex.ubidit.application.AppConstant;
import lorvomex.ubidit.provider.Adapter.Adapter_Fragment_Recent_Job;
import lorvomex.ubidit.provider.Model.Notification_home_owner;
import lorvomex.ubidit.provider.Model.RecentJob;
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
 * Also serves as the click listener for three views: the category label, the search button and the
 * toolbar notification button, told apart in onClick by view id.
 */
public class Fragment_Recents_Job extends Fragment implements View.OnClickListener {
    View rootView;
    TextView categoryView, noRecordView, notificationCountView;
    EditText locationEdit, keywordEdit;
    ListView recentJobsList;
    /**
     * categoryArray and categories are filled side by side from the same category response. Both
     * stay null until the first successful reply, which is why onClick checks categories before
     * opening the picker.
     */
    Catagory[] categoryArray;
    ArrayList<Catagory> categories;
    /**
     * category holds a category id chosen in the picker, not its title. keyword and location are
     * copied from the edit texts when search is clicked. An empty value means that filter is left
     * out of the search request.
     */
    String category = "", keyword = "", location = "";
    SwipeRefreshLayout swipeRefresh;
    Button searchButton;
    /**
     * The progress dialogs are kept in fields so the asynchronous response and error listeners can
     * dismiss the one their request opened.
     */
    ProgressDialog recentJobsDialog;
    ProgressDialog searchDialog;
    /**
     * Read from shared preferences by getSavedData; each is an empty string when nothing was
     * saved.
     */
    String userId, userType;
    ImageButton notificationButton;
    ArrayList<Notification_home_owner> notifications;
    int notificationCount;
    /**
     * Scratch values for one job row, overwritten on every pass of the parsing loops. After a loop
     * ends they hold only the last row's values.
     */
    String listingId, listUserId, listingTitle, startingPrice, reservePrice, currentBid, buyItNowPrice, listingDescription, categoryId, address, city, postalCode, state, country, bidLimit, listingStatus, listDate, jobImage, formattedListDate;


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public Fragment_Recents_Job() {
    }

    /**
     * The order matters: initView must run first because the other steps write into its views.
     * getSavedData must come before the three requests because each one sends userId.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recents_job, container, false);
        initView();
        getSavedData();
        getCatagory();
        setDataToList();
        getNotification(userId);
        return rootView;
    }


    /**
     * Posts userID as a multipart string field with no file parts. Only a message_code of "1"
     * replaces the category collections. Any other code, or a failure, leaves them as they were,
     * which on first load means null.
     */
    private void getCatagory() {

        final MultiPart_Key_Value_Model multiPart_key_value_model = new MultiPart_Key_Value_Model();
        HashMap<String, String> fileparams = new HashMap<>();
        Map<String, String> stringparams = new HashMap<>();
        stringparams.put("userID", userId);

        multiPart_key_value_model.setUrl("https://auction-api.example/api/get_all_categories.php");
        multiPart_key_value_model.setFileparams(fileparams);
        multiPart_key_value_model.setStringparams(stringparams);
        new MultipartFileUploaderAsync(getActivity(), multiPart_key_value_model, new OnEventListener<String>() {
            @Override
            public void onSuccess(String object) {
                try {
                    JSONObject object1 = new JSONObject(object);
                    String messageCode = object1.getString("message_code");
                    String messageType = object1.getString("message");
                    // Here the code is compared as a string, while the other endpoints in this
                    // class read message_code as an int.
                    if (messageCode.equals("1")) {
                        JSONArray arr = object1.getJSONArray("data");
                        // A new array and list replace the old ones before the loop, so a repeated
                        // call does not duplicate entries. If parsing fails partway, the list
                        // keeps only the rows read before the failure.
                        categoryArray = new Catagory[arr.length()];
                        categories = new ArrayList<Catagory>();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj1 = arr.getJSONObject(i);
                            Catagory category = new Catagory();
                            category.setCat_ID(obj1.getString("catID"));
                            category.setCategory_title(obj1.getString("category"));
                            category.setCategory_slug(obj1.getString("slug"));
                            category.setCategory_parent_id(obj1.getString("parentID"));
                            category.setCategory_image(obj1.getString("image"));
                            categoryArray[i] = category;
                            categories.add(category);

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        }).execute();


    }

    /**
     * Copies whatever is typed in the two edit texts at this moment; onClick calls it just before
     * search_job, so the search uses the current text.
     */
    private void getData() {
        location = locationEdit.getText().toString();
        keyword = keywordEdit.getText().toString();
    }

    /**
     * Asks the server for the user's notifications and shows how many came back in the toolbar
     * count view.
     */
    private void getNotification(final String userID) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://auction-api.example/api/check_notifications.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A fresh list on each response, so the count reflects only this reply and
                        // never adds to an earlier one.
                        notifications = new ArrayList<>();
                        Log.d("ResNotification", ":\t" + response);
                        try {
                            JSONObject object1 = new JSONObject(response);
                            int messageCode = object1.getInt("message_code");
                            // With code 1, "message" is an array of notification objects. With any
                            // other code it is read as a plain string and the count view is left
                            // unchanged.
                            if (messageCode == 1) {
                                JSONArray arr = object1.getJSONArray("message");
                                for (int i = 0; i < arr.length(); i++) {
                                    Notification_home_owner notification_home_owner = new Notification_home_owner();
                                    JSONObject obj1 = arr.getJSONObject(i);
                                    notification_home_owner.setUser_id(obj1.getString("nUser"));
                                    notification_home_owner.setText(obj1.getString("nText"));
                                    notification_home_owner.setStatus(obj1.getString("nStatus"));
                                    notifications.add(notification_home_owner);
                                }
                                // The count is the number of array entries, so three notifications
                                // show "3". An empty array clears the text but does not change the
                                // view's visibility.
                                notificationCount = notifications.size();
                                String count = String.valueOf(notificationCount);
                                if (notificationCount == 0) {
                                    notificationCountView.setText("");
                                } else {
                                    notificationCountView.setText(count);
                                    notificationCountView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                String message = object1.getString("message");
                            }

                        } catch (JSONException e) {
                            System.out.println("jsonexeption" + e.toString());


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A screen already left has no activity to show the error in.
                        if (getActivity() == null) return;
                        String errorType = AppUtils.getVolleyError(getActivity(), error);

                        AlertUtility.showAlert(getActivity(), errorType);
                        System.out.println("jsonexeption" + error.toString());
                    }
                }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                try {

                    params.put("userID", userID);


                } catch (Exception e) {
                    System.out.println("error" + e.toString());
                }
                return params;
            }
        };


        // A 30,000 ms timeout with zero retries, so a slow or failing call reaches the error
        // listener once and is never resent.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Response caching is turned off so every call fetches fresh data from the server.
        postRequest.setShouldCache(false);
        RequestQueue requestQueue = AppUtils.getRequestQueue(getActivity());
        requestQueue.add(postRequest);
        postRequest.setShouldCache(false);

    }

    /**
     * Opens a progress dialog, then posts userID for the full recent-jobs list. The response
     * listener closes the dialog, fills a new adapter on success, and shows the no-record view
     * otherwise.
     */
    private void getRecentJobFromServer(final String userID) {
        recentJobsDialog = Utils.DialogsUtils.showProgressDialog(getActivity(), "Getting Recent Jobs...");
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://auction-api.example/api/all_recent_jobs.php",
                new Response.Listener<String>() {
                    // This list belongs to the listener object, and each call builds a new
                    // listener, so every request starts from an empty list.
                    ArrayList<RecentJob> recentJobs = new ArrayList<>();

                    @Override
                    public void onResponse(String response) {
                        if (recentJobsDialog.isShowing()) {
                            recentJobsDialog.dismiss();
                        }
                        System.out.println("res" + response);
                        try {
                            JSONObject object1 = new JSONObject(response);
                            int messageCode = object1.getInt("message_code");
                            String messageType = object1.getString("message");
                            // With code 1 the "data" array is parsed. With any other code the
                            // no-record view is shown, but the current adapter and its rows stay
                            // on screen.
                            if (messageCode == 1) {
                                JSONArray arr = object1.getJSONArray("data");
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj1 = arr.getJSONObject(i);
                                    RecentJob recentJob = new RecentJob();


                                    // Every key is read with getString, which throws JSONException
                                    // when the key is absent. One bad row therefore jumps to the
                                    // catch, and nothing from this response reaches the list.
                                    listingId = obj1.getString("listingID");
                                    listUserId = obj1.getString("list_uID");
                                    listingTitle = obj1.getString("listing_title");
                                    startingPrice = obj1.getString("starting_");
                                    reservePrice = obj1.getString("reserve");
                                    currentBid = obj1.getString("current_bid");
                                    buyItNowPrice = obj1.getString("bin");
                                    listingDescription = obj1.getString("listing_description");
                                    categoryId = obj1.getString("list_catID");
                                    address = obj1.getString("address");
                                    city = obj1.getString("city");
                                    postalCode = obj1.getString("postal_code");
                                    state = obj1.getString("state");
                                    country = obj1.getString("country");
                                    String phoneNumber = obj1.getString("phone_number");
                                    bidLimit = obj1.getString("bid_limit");
                                    listingStatus = obj1.getString("listing_status");
                                    listDate = obj1.getString("list_date");
                                    jobImage = obj1.getString("job_img");
                                    formattedListDate = Utils.getDate(Long.parseLong(listDate), "MM/dd/yyyy");


                                    // Only the title, prices, address, city, state, image and
                                    // listing id are copied into the model that the adapter
                                    // receives.
                                    recentJob.setRecentJobTitle(listingTitle);
                                    recentJob.setRecent_job_start_price(startingPrice);
                                    recentJob.setAccept_offer_price(buyItNowPrice);
                                    recentJob.setCurrent_bid(currentBid);
                                    recentJob.setRecentJob_location(address);
                                    recentJob.setCity(city);
                                    recentJob.setState(state);


                                    recentJob.setRecentJob_image(jobImage);

                                    recentJob.setListing_id(listingId);
                                    recentJobs.add(recentJob);


                                }

                                noRecordView.setVisibility(View.GONE);
                                // A new adapter replaces the old one each time. It is given this
                                // fragment so the adapter can call back into it.
                                recentJobsList.setAdapter(new Adapter_Fragment_Recent_Job(getActivity(), recentJobs, Fragment_Recents_Job.this));
                            } else {
                                noRecordView.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            Log.e("jsonexeption", e.toString());


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is dismissed before the detached check so it does not stay
                        // open when the fragment has already left its activity.
                        recentJobsDialog.dismiss();
                        if (getActivity() == null) return;
                        String errorType = AppUtils.getVolleyError(getActivity(), error);

                        AlertUtility.showAlert(getActivity(), errorType);
                        System.out.println("jsonexeption" + error.toString());
                    }
                }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                try {

                    params.put("userID", userID);


                } catch (Exception e) {
                    System.out.println("error" + e.toString());
                }
                return params;
            }
        };


        postRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.setShouldCache(false);
        RequestQueue requestQueue = AppUtils.getRequestQueue(getActivity());
        requestQueue.add(postRequest);
    }

    /**
     * Uses rootView's context, so it must run after the layout is inflated. Missing keys give
     * empty strings, which are then sent as userID.
     */
    private void getSavedData() {
        SharedPreferences pref = rootView.getContext().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);
        userId = pref.getString("user_id", "");
        userType = pref.getString("user_type", "");


    }

    /**
     * The toolbar, the notification button and the count view are looked up in the host activity,
     * not in this fragment's layout. The activity must already contain them when this fragment
     * creates its view, or the casts and listener calls fail.
     */
    private void initView() {
        //==================================Toolbar=====================================
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        notificationButton = (ImageButton) toolbar.findViewById(R.id.ib_notification_provider);
        notificationCountView = (TextView) toolbar.findViewById(R.id.tv_notification_count_provider);
        notificationButton.setOnClickListener(this);
        recentJobsList = (ListView) rootView.findViewById(R.id.listViewRecentJobs);
        categoryView = (TextView) rootView.findViewById(R.id.tv_catagory_recent_job);
        locationEdit = (EditText) rootView.findViewById(R.id.et_location_recent_job);
        keywordEdit = (EditText) rootView.findViewById(R.id.et_keyword_recent_job);
        noRecordView = (TextView) rootView.findViewById(R.id.tv_no_record);
        searchButton = (Button) rootView.findViewById(R.id.btn_search_recent_job);
        searchButton.setOnClickListener(this);
        categoryView.setOnClickListener(this);
        //========================SwipeToRefresh===========================================
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh_recent_job);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        // The spinner is stopped as soon as the request is queued, not when the reply arrives; the
        // progress dialog shows the wait instead.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                referesh();


                swipeRefresh.setRefreshing(false);


            }
        });
        //========================Swipe To Refresh End========================================

    }

    /**
     * Only reloads the unfiltered list; the keyword, location and category typed or chosen earlier
     * are not applied again.
     */
    private void referesh() {
        setDataToList();

    }

    /**
     * Parses replies just like getRecentJobFromServer, but sends the optional filters too. On a
     * non-success code it clears the list instead of keeping the old rows.
     */
    private void search_job(final String userID, final String search_term, final String category, final String location) {
        searchDialog = Utils.DialogsUtils.showProgressDialog(getActivity(), getResources().getString(R.string.processing));
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://auction-api.example/api/search_in_recent_jobs.php",
                new Response.Listener<String>() {
                    ArrayList<RecentJob> recentJobs = new ArrayList<>();

                    @Override
                    public void onResponse(String response) {
                        if (searchDialog.isShowing()) {
                            searchDialog.dismiss();
                        }
                        System.out.println("res" + response);
                        try {
                            JSONObject object1 = new JSONObject(response);
                            int messageCode = object1.getInt("message_code");
                            String messageType = object1.getString("message");
                            if (messageCode == 1) {
                                JSONArray arr = object1.getJSONArray("data");
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj1 = arr.getJSONObject(i);
                                    RecentJob recentJob = new RecentJob();


                                    listingId = obj1.getString("listingID");
                                    listUserId = obj1.getString("list_uID");
                                    listingTitle = obj1.getString("listing_title");
                                    startingPrice = obj1.getString("starting_");
                                    reservePrice = obj1.getString("reserve");
                                    currentBid = obj1.getString("current_bid");
                                    buyItNowPrice = obj1.getString("bin");
                                    listingDescription = obj1.getString("listing_description");
                                    categoryId = obj1.getString("list_catID");
                                    address = obj1.getString("address");
                                    city = obj1.getString("city");
                                    postalCode = obj1.getString("postal_code");
                                    state = obj1.getString("state");
                                    country = obj1.getString("country");
                                    String phoneNumber = obj1.getString("phone_number");
                                    bidLimit = obj1.getString("bid_limit");
                                    listingStatus = obj1.getString("listing_status");
                                    listDate = obj1.getString("list_date");
                                    jobImage = obj1.getString("job_img");
                                    formattedListDate = Utils.getDate(Long.parseLong(listDate), "MM/dd/yyyy");


                                    recentJob.setRecentJobTitle(listingTitle);
                                    recentJob.setRecent_job_start_price(startingPrice);
                                    recentJob.setAccept_offer_price(buyItNowPrice);
                                    recentJob.setCurrent_bid(currentBid);
                                    recentJob.setCity(city);
                                    recentJob.setState(state);

                                    recentJob.setRecentJob_location(address);
                                    recentJob.setRecentJob_image(jobImage);
                                    recentJob.setListing_id(listingId);
                                    recentJobs.add(recentJob);


                                }


                                noRecordView.setVisibility(View.GONE);
                                recentJobsList.setAdapter(new Adapter_Fragment_Recent_Job(getActivity(), recentJobs, Fragment_Recents_Job.this));

                            } else {
                                noRecordView.setVisibility(View.VISIBLE);
                                recentJobsList.setAdapter(new Adapter_Fragment_Recent_Job(getActivity(), recentJobs, Fragment_Recents_Job.this));

                            }

                        } catch (JSONException e) {
                            System.out.println("jsonexeption " + e.toString());


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Checks isShowing before dismissing, the same as the success path.
                        if (searchDialog.isShowing()) {
                            searchDialog.dismiss();
                        }
                        if (getActivity() == null) return;
                        String errorType = AppUtils.getVolleyError(getActivity(), error);

                        AlertUtility.showAlert(getActivity(), errorType);
                        System.out.println("jsonexeption" + error.toString());
                    }
                }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                try {

                    params.put("userID", userID);
                    if (category != null && !category.equals(""))
                        params.put("category", category);
                    if (location != null && !location.equals(""))
                        params.put("location", location);
                    if (search_term != null && !search_term.equals(""))
                        params.put("search_term", search_term);

                } catch (Exception e) {
                    System.out.println("error" + e.toString());
                }
                return params;
            }
        };


        postRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.setShouldCache(false);
        RequestQueue requestQueue = AppUtils.getRequestQueue(getActivity());
        requestQueue.add(postRequest);
    }


    /**
     * Entry point for both the first load and swipe-to-refresh.
     */
    private void setDataToList() {
        getRecentJobFromServer(userId);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. Ids other than the three cases do nothing.
        switch (v.getId()) {
            case R.id.tv_catagory_recent_job: {
                // A new dialog is built on every click from the categories list as it is at that
                // moment. Before the categories have arrived there is nothing to choose from.
                if (categories == null) break;
                // Storing the dialog in cdl lets the row click listener dismiss it.
                cdl = new CustomDialogListChild(getActivity(), categories);
                cdl.show();
                break;
            }
            case R.id.btn_search_recent_job: {
                // getData must run first so the keyword and location are current; category already
                // holds the last picker choice, or an empty string if none was made.
                getData();
                search_job(userId, keyword, category, location);

                break;
            }
            case R.id.ib_notification_provider: {
                // replace swaps out whatever fragment is in content_frame. Because nothing is
                // added to the back stack, pressing Back does not return to this list.
                FragmentNotification_Provider fragmentNotification_provider = new FragmentNotification_Provider(getActivity(), userType);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.content_frame, fragmentNotification_provider);
                transaction.commit();
                break;
            }

        }
    }
   /**
    * Holds the dialog currently shown by onClick. Row clicks dismiss through this field, so it
    * must point to the open dialog.
    */
   public CustomDialogListChild cdl;

    /**
     * A non-static inner class so it, and its adapter, can write the enclosing fragment's category
     * field and categoryView label.
     */
    public class CustomDialogListChild extends Dialog {

        public Activity activity;

        ArrayList<Catagory> categories;
        public Dialog dialog;
        ListView categoryList;
        TextView titleView;

        /**
         * Keeps the list reference it was given; the rows are built from it later in onCreate.
         */
        public CustomDialogListChild(Activity a, ArrayList<Catagory> categories) {
            super(a);
            this.activity = a;
            this.categories = categories;
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_dialog_list);
            categoryList = (ListView) findViewById(R.id.list_view_custom_list);
            titleView = (TextView) findViewById(R.id.txt_dia);
            titleView.setText("Select Category");
            categoryList.setAdapter(new adapterCustomDialogList(getActivity(), categories));

        }

        /**
         * Lists the category titles. Clicking a row records the choice and closes the dialog.
         */
        public class adapterCustomDialogList extends BaseAdapter {
            Context context;
            ArrayList<Catagory> categories;
            private LayoutInflater inflater = null;

            public adapterCustomDialogList(Activity context, ArrayList<Catagory> categories) {
                this.context = context;
                this.categories = categories;
                inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

            }

            @Override
            public int getCount() {
                // The list must be non-null; the check in onClick makes sure of that before the
                // dialog is built.
                return categories.size();
            }

            @Override
            public Object getItem(int position) {
                return categories.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position is used as the id because categories carry string ids that do not
                // fit a long directly.
                return position;
            }

            @Override
            public int getItemViewType(int position) {
                return super.getItemViewType(position);
            }


            public class Holder {
                TextView titleView;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call and convertView is not reused, so the Holder
                // lives for one call only.
                Holder holder = new Holder();
                int type = getItemViewType(position);

               convertView = inflater.inflate(R.layout.item_custom_dialog_list_view, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.
                        tv_catagory_title_list_item);
                holder.titleView.setText(categories.get(position).getCategory_title());
                // The click listener captures position, so each row always refers to the category
                // shown in it.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes the choice into static AppConstant fields that other screens can
                        // read, into the fragment's category field for the next search, and into
                        // the visible label, then closes the dialog.
                        AppConstant.CATAGORY_TITLE = categories.get(position).getCategory_title();
                        AppConstant.CATAGORY_ID = categories.get(position).getCat_ID();
                        // The id, not the title, is kept here because search_job sends it as the
                        // category parameter.
                        category = categories.get(position).getCat_ID();
                        categoryView.setText(categories.get(position).getCategory_title());
                        cdl.dismiss();
                    }
                });

                return convertView;
            }


        }
    }


}
