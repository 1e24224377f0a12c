/*
 * Builds the homeowner home screen. It reads the stored user id and verification flag, wires the
 * toolbar and screen buttons, then sends two Volley POST requests: one for the notification badge
 * and one for the category list shown in a horizontal RecyclerView. When the stored flag is not
 * "1", a Handler loop keeps calling the profile endpoint until a reply marks the account verified,
 * then hides the warning text and stops. Button clicks either swap a fragment into the owner
 * content frame or start the contractor list activity. Category taps open the jobs screen for that
 * category.
 */
package lorvomex.ubidit.Owner.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.bumptech.glide.Glide;

import lorvomex.ubidit.MultipartRequest.MultiPart_Key_Value_Model;
import lorvomex.ubidit.MultipartRequest.MultipartFileUploaderAsync;
import lorvomex.ubidit.MultipartRequest.OnEventListener;
import lorvomex.ubidit.Owner.Activity.Activity_Contractor_List;
import lorvomex.ubidit.Owner.modal.Catagory;
import lorvomex.ubidit.R;
import lorvomex.ubidit.provider.Activity.Activity_Jobs_By_Category;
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
 * Implements the click listener itself, so one onClick serves the toolbar bell, search,
 * post-project and contractor-list buttons. Its view fields are filled in initView and must not be
 * used before onCreateView runs it.
 */
public class Home_Fragment_Owner extends Fragment implements View.OnClickListener {
    EditText searchEditText;
    ImageButton notificationButton, searchButton;
    Button postProjectButton, contractorListButton;
    ProgressDialog progressDialog;
    TextView accountNotVerifiedText, notificationCountText;
    RecyclerViewAdapterHomeOwner categoryAdapter;
    /**
     * Rebuilt as a new list on each notification reply, even when message_code is not 1, so it
     * only ever holds the entries of the latest reply.
     */
    ArrayList<Notification_home_owner> notifications;
    RecyclerView homeRecyclerView;
    LinearLayoutManager categoryLayoutManager;
    RecyclerView.LayoutManager recyclerLayoutManager;
    View rootView;
    ArrayList<Catagory> catagoryArrays;
    /**
     * Size of notifications after a successful reply; 0 blanks the badge text.
     */
    int notificationCount;
    /**
     * verification comes from the profile poll and savedVerification from SharedPreferences; only
     * savedVerification decides whether polling starts.
     */
    String userId, verification, savedVerification;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment. The poll and both of its removals, in onDestroyView and in onSuccess, must use
     * this same instance.
     */
    final Handler handler = new Handler();
    /**
     * Polls the profile every 5000 ms. The next run is posted right after the request is sent, not
     * after its reply arrives, so polling keeps going until a reply reports verification "1" or
     * the view is destroyed.
     */
    final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // userId is already set by getSavedData, because initView, which posts the first run,
            // is called after it.
            getHomeownerDetails(userId);
            handler.postDelayed(refreshRunnable, 5000);
        }
    };


    /**
     * Polling stops with the view; initView starts it again when the view is made anew.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters. getSavedData must run first because initView tests
        // savedVerification and both requests send userId. initView must run before the requests
        // because their callbacks write to homeRecyclerView and notificationCountText.
        rootView = inflater.inflate(R.layout.fragment_home_owner_new, container, false);
        Context context = rootView.getContext();
        getSavedData();
        initView();
        getNotification(userId);
        getCatagoryFromServer(userId);
        return rootView;
    }

    private void getCatagoryFromServer(String id) {
        // The dialog is kept in a field so the error listener and the profile poll's onFailure can
        // dismiss it.
        progressDialog = Utils.DialogsUtils.showProgressDialog(rootView.getContext(), "Processing... Please Wait..");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/get_all_categories.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Dismissed before parsing, so a reply that fails to parse leaves no
                        // spinner, only a printed exception and no category list.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        System.out.println("response" + s);
                        try {
                            JSONObject objectResponce = new JSONObject(s);
                            int messageCode = objectResponce.getInt("message_code");
                            String message = objectResponce.getString("message");
                            // Any code other than 1 is treated as a server-side refusal, and its
                            // message is shown in a dialog whose OK button only closes it.
                            if (messageCode == 1) {
                                JSONArray arrayData = objectResponce.getJSONArray("data");
                                // A fresh list per reply that the adapter is built on directly, so
                                // a repeated call replaces the categories rather than appending to
                                // them.
                                catagoryArrays = new ArrayList<>();
                                for (int i = 0; i < arrayData.length(); i++) {
                                    JSONObject singleItem = arrayData.getJSONObject(i);
                                    Catagory catagory = new Catagory();
                                    // Each item must carry all five keys. One missing key throws
                                    // JSONException and aborts the whole loop, so no adapter is
                                    // set.
                                    catagory.setCat_ID(singleItem.getString("catID"));
                                    catagory.setCategory_title(singleItem.getString("category"));
                                    catagory.setCategory_slug(singleItem.getString("slug"));
                                    catagory.setCategory_parent_id(singleItem.getString("parentID"));
                                    catagory.setCategory_image(singleItem.getString("image"));
                                    catagoryArrays.add(catagory);
                                }
                                categoryAdapter = new RecyclerViewAdapterHomeOwner(catagoryArrays, rootView.getContext(), Home_Fragment_Owner.this);
                                // Replaces the vertical layout manager set in initView, so the
                                // categories scroll sideways.
                                categoryLayoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
                                homeRecyclerView.setLayoutManager(categoryLayoutManager);
                                homeRecyclerView.setAdapter(categoryAdapter);
                            } else {
                                String messageForm_server = objectResponce.getString("message");
                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                                alertBuilder.setMessage(messageForm_server)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                //Creating dialog box
                                AlertDialog alert = alertBuilder.create();
                                alert.show();
                            }
                        } catch (JSONException e) {
                            System.out.println("jsonexeption" + e.toString());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // A screen already left has no activity to show the error in.
                if (getActivity() == null) return;

                String errorMessage = AppUtils.getVolleyError(getActivity(), volleyError);
                AlertUtility.showAlert(getActivity(), errorMessage);
                System.out.println("jsonexeption" + volleyError.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    // id is the stored user id, possibly empty, sent as the form field userID.
                    params.put("userID", id);
                } catch (Exception e) {
                    System.out.println("error" + e.toString());
                }
                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        // A 30000 ms timeout with 0 retries means a slow reply fails once through the error
        // listener instead of being sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        // The queue comes from getActivity(), which is attached here because the call runs within
        // onCreateView.
        AppUtils.getRequestQueue(getActivity()).add(stringRequest);

        stringRequest.setShouldCache(false);
    }

    private void getHomeownerDetails(String id) {
        // The request is multipart with an empty file map, so only the userID string part is sent.
        MultiPart_Key_Value_Model multipartModel = new MultiPart_Key_Value_Model();
        Map<String, String> strpar = new HashMap<String, String>();
        HashMap<String, String> file = new HashMap<>();
        strpar.put("userID", id);
        multipartModel.setUrl("https://backend.example/api/view_profile_homeowner.php");
        multipartModel.setFileparams(file);
        multipartModel.setStringparams(strpar);
        // Fetches the homeowner profile to check whether the account is verified
        new MultipartFileUploaderAsync(getActivity(), multipartModel, new OnEventListener<String>() {
            @Override
            public void onFailure(Exception e) {
                // Dismisses the category spinner if it is still up. The poll itself shows no
                // dialog, and a failed poll does not stop the loop.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onSuccess(String response_viewProfile) {

                try {
                    JSONObject object = new JSONObject(response_viewProfile);
                    String urlResponse_code = object.getString("message_code");
                    String urlResponse_message = object.getString("message");
                    // Here message_code is read as a string and compared with "1", unlike the int
                    // read in the other two requests.
                    if (urlResponse_code.equals("1")) {
                        verification = object.getString("verification");
                        // Any other value leaves the warning visible and the loop running. For
                        // example, verification "0" keeps polling every 5000 ms, while "1" hides
                        // the text and drops the pending run.
                        if (verification.equals("1")) {
                            accountNotVerifiedText.setVisibility(View.GONE);
                            handler.removeCallbacks(refreshRunnable);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the next scheduled poll still runs.
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    private void getNotification(String userId) {
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://backend.example/api/check_notifications.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        notifications = new ArrayList<>();
                        Log.d("ResNotification", ":\t" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int messageCode = object.getInt("message_code");
                            // Code 1 means the message key holds an array of notifications, and
                            // each one needs nUser, nText and nStatus or the whole parse stops.
                            if (messageCode == 1) {
                                JSONArray array = object.getJSONArray("message");
                                for (int i = 0; i < array.length(); i++) {
                                    Notification_home_owner notification_home_owner = new Notification_home_owner();
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    notification_home_owner.setUser_id(jsonObject.getString("nUser"));
                                    notification_home_owner.setText(jsonObject.getString("nText"));
                                    notification_home_owner.setStatus(jsonObject.getString("nStatus"));
                                    notifications.add(notification_home_owner);


                                }
                                // The badge shows the count of returned entries. For example,
                                // three objects in the array set the text to "3" and make it
                                // visible, while zero only clears the text and leaves the
                                // visibility as it was.
                                notificationCount = notifications.size();
                                String countText = String.valueOf(notificationCount);
                                if (notificationCount == 0) {
                                    notificationCountText.setText("");
                                } else {
                                    notificationCountText.setText(countText);
                                    notificationCountText.setVisibility(View.VISIBLE);
                                }


                            } else {
                                // On other codes, message is read as a plain string and shown with
                                // the framework AlertDialog rather than the support one used for
                                // categories.
                                String messageForm_server = object.getString("message");
                                android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(getActivity());
                                alertBuilder.setMessage(messageForm_server)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        });
                                //Creating dialog box
                                android.app.AlertDialog alert = alertBuilder.create();

                                alert.show();
                            }
                        } catch (JSONException e) {
                            System.out.println("jsonexeption" + e.toString());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Show an alert about the error that happened at the server, unless the screen was left
                        if (getActivity() == null) return;
                        String errorMessage = AppUtils.getVolleyError(getActivity(), volleyError);
                        AlertUtility.showAlert(getActivity(), errorMessage);
                        System.out.println("jsonexeption" + volleyError.toString());
                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                try {
                    params.put("userID", userId);

                } catch (Exception e) {

                    System.out.println("paramserror" + e.toString());
                }
                return params;
            }


        };
        int socketTimeout = 30000;//30 seconds
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        // Uses getContext() for the queue where the category request uses getActivity(); while the
        // fragment is attached, both refer to the host.
        AppUtils.getRequestQueue(getContext()).add(stringRequest);

        stringRequest.setShouldCache(false);
    }

    private void getSavedData() {
        // Missing keys fall back to "", which is then sent as the userID.
        SharedPreferences preferences = getActivity().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);
        userId = preferences.getString("user_id", "");
        savedVerification = preferences.getString("verification", "");
    }

    // Function for view Initialization
    private void initView() {
        // Keeps the keyboard closed when the screen opens, even though the screen holds a search
        // field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The bell and badge live in the host activity's toolbar, not in this layout, so the host
        // must supply R.id.toolbar containing ib_notification and tv_notification_count.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        notificationButton = toolbar.findViewById(R.id.ib_notification);
        notificationCountText = toolbar.findViewById(R.id.tv_notification_count);
        notificationButton.setOnClickListener(this);
        searchButton = rootView.findViewById(R.id.ib_serch_home);
        searchButton.setOnClickListener(this);
        postProjectButton = rootView.findViewById(R.id.btn_post_your_project_home_fragment);
        contractorListButton = rootView.findViewById(R.id.btn_contractor_list);
        homeRecyclerView = rootView.findViewById(R.id.recyclerview_home_home_owner);
        accountNotVerifiedText = rootView.findViewById(R.id.tv_acoount_not_verify);
        searchEditText = rootView.findViewById(R.id.et_search_home);

        // A vertical manager gives the list one before the category reply arrives;
        // getCatagoryFromServer swaps in a horizontal one.
        recyclerLayoutManager = new LinearLayoutManager(rootView.getContext());
        homeRecyclerView.setLayoutManager(recyclerLayoutManager);

        postProjectButton.setOnClickListener(this);
        contractorListButton.setOnClickListener(this);

        // Any saved value other than "1", including the empty default, shows the warning and
        // starts polling after 1000 ms. Later runs follow every 5000 ms.
        if (!savedVerification.equals("1")) {
            handler.postDelayed(refreshRunnable, 1000);
            Log.d("home_home_owner", "In initView");
            accountNotVerifiedText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        // Only the two fragment cases set these. Every other case returns before the replace
        // below, so that replace never sees nulls.
        Fragment fragment = null;
        FragmentTransaction transaction = null;

        switch (view.getId()) {

            case R.id.ib_notification:
                // This replacement is not added to the back stack, unlike the post-project case.
                fragment = new FragmentNotification(getActivity());
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                break;
            case R.id.btn_post_your_project_home_fragment:
                fragment = new Add_job_fragment();
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(Add_job_fragment.class.getName());
                break;
            case R.id.ib_serch_home:
                // The raw text, possibly empty, goes as the extra serch_term. The contractor-list
                // button below starts the same activity with no term.
                String search = searchEditText.getText().toString();
                Intent contractorListIntent = new Intent(getActivity(), Activity_Contractor_List.class);
                contractorListIntent.putExtra("serch_term", search);
                startActivity(contractorListIntent);
                return;
            case R.id.btn_contractor_list:

                Intent contactorListIntent = new Intent(getActivity(), Activity_Contractor_List.class);
                startActivity(contactorListIntent);
                return;
            default:
                return;
        }
        // Both fragment cases land in the owner content frame, which replaces this fragment and so
        // triggers onDestroyView and its poll removal.
        transaction.replace(R.id.content_frame_owner, fragment);
        transaction.commit();
    }


    // Class for Category recyler View Adapter
    public class RecyclerViewAdapterHomeOwner extends RecyclerView.Adapter<RecyclerViewAdapterHomeOwner.MyView> {

        /**
         * The same list object built in getCatagoryFromServer. The adapter only reads it by
         * position and never changes it.
         */
        private ArrayList<Catagory> list;
        Context context;
        Drawable placeholderDrawable;

        /**
         * Holds the title, image and clickable container of one category row from
         * item_recycler_catagory.
         */
        public class MyView extends RecyclerView.ViewHolder {

            public ImageView imageView;
            public TextView textView;
            public RelativeLayout layout_recycler;

            public MyView(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.iv_catagory);
                textView = (TextView) view.findViewById(R.id.tv_catagory_title);
                layout_recycler = (RelativeLayout) view.findViewById(R.id.layout_recycler);

            }
        }


        /**
         * context is used for Glide, the placeholder and startActivity; the caller passes the root
         * view's context.
         */
        public RecyclerViewAdapterHomeOwner(ArrayList<Catagory> horizontalList, Context context, Home_Fragment_Owner homeFragmentOwner) {
            this.list = horizontalList;
            this.context = context;
        }

        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int viewType) {

            // Loaded on each holder creation into a shared field, which onBindViewHolder uses as
            // Glide's error image when the category image fails to load.
            placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.home_scrren_category_awtar);
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recycler_catagory, parent, false);

            return new MyView(itemView);
        }

        @Override
        public void onBindViewHolder(MyView holder, final int position) {

            holder.textView.setText(list.get(position).getCategory_title());
            // Glide ties the load to context and replaces any earlier load on a recycled holder's
            // ImageView, so rows do not show stale images.
            Glide
                    .with(context)
                    .load(list.get(position).getCategory_image())
                    .centerCrop()
                    .error(placeholderDrawable)
                    .crossFade()
                    .into(holder.imageView);

            // position is captured at bind time. The list is never changed after the adapter is
            // made, so the position still matches the tapped row.
            holder.layout_recycler.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cat_id = list.get(position).getCat_ID();
                    String cat_title = list.get(position).getCategory_title();

                    // Sends the category id and title plus the fixed user_type "home_owner" as
                    // extras, all read from the captured position.
                    Intent gotoCategory = new Intent(context, Activity_Jobs_By_Category.class);
                    gotoCategory.putExtra("cat_Id", cat_id);
                    gotoCategory.putExtra("cat_title", cat_title);
                    gotoCategory.putExtra("user_type", "home_owner");
                    context.startActivity(gotoCategory);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the categories parsed from the last successful reply.
            return list.size();
        }

    }

}
