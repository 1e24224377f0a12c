/*
 * Builds the contractor's home screen from two independent requests sent when the view is created.
 * It first binds to the bell and count views in the host activity's toolbar, then reads the user
 * id and type from the "UBID_PREFS" preferences. When online, one request fills a RecyclerView
 * with categories, the adapter also receiving this fragment, and a second, silent one sets the
 * notification count badge. The bell replaces this fragment in content_frame with the notification
 * list. The host layout must contain R.id.toolbar with those views, as Activity_Home_Provider's
 * does.
 */
package lorvomex.ubidit.provider.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import lorvomex.ubidit.Owner.modal.Catagory;
import lorvomex.ubidit.R;
import lorvomex.ubidit.provider.Adapter.RecyclerViewAdapter;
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
 * Contractor home: the job categories (a tap opens the jobs in that category) and the notification
 * count in the host activity's toolbar, whose bell opens the notification list.
 */
public class Fragment_Home_provider extends Fragment implements View.OnClickListener {
    View rootView;
    RecyclerView categoryRecyclerView;
    ArrayList<Catagory> catagoryArrays;
    ProgressDialog progressDialog;
    ImageButton notificationButton;
    TextView notificationCountView;
    /**
     * Read from preferences in getSavedData; a missing key gives "" and the empty id is still
     * sent.
     */
    String userId, userType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_provider, container, false);
        initView();
        // Needs rootView, set just above, for its context, and must run before the requests
        // because both send userId.
        getSavedData();
        if (Utils.isNetworkAvailable(getActivity())) {
            getCatagoryFromServer(userId);
            // The two requests run independently; only the category load shows a progress dialog,
            // so the badge may update before or after the list appears.
            getNotification(userId);
        } else {
            Utils.myToast(getActivity());
        }
        return rootView;
    }

    private void getSavedData() {
        SharedPreferences prefs = rootView.getContext().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);
        // Missing keys give "", never null.
        userId = prefs.getString("user_id", "");
        userType = prefs.getString("user_type", "");
    }

    private void initView() {
        // The toolbar belongs to the host activity, not to this fragment's layout, so it is looked
        // up through getActivity().
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        notificationButton = (ImageButton) toolbar.findViewById(R.id.ib_notification_provider);
        notificationCountView = (TextView) toolbar.findViewById(R.id.tv_notification_count_provider);
        // This fragment is the click listener; onClick filters by view id.
        notificationButton.setOnClickListener(this);
        categoryRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_home_provider);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
    }

    private void getCatagoryFromServer(final String id) {
        progressDialog = Utils.DialogsUtils.showProgressDialog(getActivity(), "Processing... Please Wait..");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://marketplace.example/api/get_all_categories.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Dismissed only if still showing; this runs before the detached check so
                        // the dialog never outlives the answer.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        // A screen already left has no activity to show the answer in.
                        if (getActivity() == null) return;
                        try {
                            JSONObject objectResponce = new JSONObject(s);
                            // getInt also accepts a numeric string, so both 1 and "1" count as
                            // success here.
                            int messageCode = objectResponce.getInt("message_code");
                            String message = objectResponce.getString("message");
                            if (messageCode == 1) {
                                JSONArray arrayData = objectResponce.getJSONArray("data");
                                // A new list on every answer; the adapter is built from it only
                                // after every entry parsed.
                                catagoryArrays = new ArrayList<>();
                                for (int i = 0; i < arrayData.length(); i++) {
                                    JSONObject singleItem = arrayData.getJSONObject(i);
                                    Catagory catagory = new Catagory();
                                    catagory.setCat_ID(singleItem.getString("catID"));
                                    catagory.setCategory_title(singleItem.getString("category"));
                                    catagory.setCategory_slug(singleItem.getString("slug"));
                                    catagory.setCategory_parent_id(singleItem.getString("parentID"));
                                    catagory.setCategory_image(singleItem.getString("image"));
                                    catagoryArrays.add(catagory);
                                }
                                // The adapter is set only on success; a refused or malformed
                                // answer leaves whatever the RecyclerView showed before, or
                                // nothing on a first load.
                                categoryRecyclerView.setAdapter(new RecyclerViewAdapter(catagoryArrays, rootView.getContext(), Fragment_Home_provider.this));
                            } else {
                                AlertUtility.showAlert(getActivity(), message);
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
                // The dialog is dismissed above either way; the alert needs an attached activity.
                if (getActivity() == null) return;
                AlertUtility.showAlert(getActivity(), AppUtils.getVolleyError(getActivity(), volleyError));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userID", id);
                return params;
            }
        };
        // 30000 ms timeout, 0 retries, and no caching, so each visit asks the server afresh and a
        // timeout is reported rather than resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        AppUtils.getRequestQueue(getActivity()).add(stringRequest);
    }

    /**
     * Shows the number of notifications on the toolbar badge.
     */
    private void getNotification(final String userID) {
        // No progress dialog: the badge updates without blocking the screen.
        StringRequest request = new StringRequest(Request.Method.POST, "https://marketplace.example/api/check_notifications.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("ResNotification", ":\t" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("message_code") == 1) {
                                // The count is the length of the "message" array, not a field
                                // holding a number: an array of three entries shows "3".
                                int notificationCount = object.getJSONArray("message").length();
                                // Zero clears the text and leaves the badge's visibility as the
                                // layout or an earlier answer set it; a positive count also makes
                                // it visible.
                                if (notificationCount == 0) {
                                    notificationCountView.setText("");
                                } else {
                                    notificationCountView.setText(String.valueOf(notificationCount));
                                    notificationCountView.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            System.out.println("jsonexeption" + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures show an alert only while the fragment is still attached.
                if (getActivity() == null) return;
                AlertUtility.showAlert(getActivity(), AppUtils.getVolleyError(getActivity(), error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userID", userID);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        AppUtils.getRequestQueue(getActivity()).add(request);
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar bell is wired to this listener, but the id check keeps other views from
        // opening the list.
        if (view.getId() == R.id.ib_notification_provider) {
            FragmentNotification_Provider fragmentNotification_provider = new FragmentNotification_Provider(getActivity(), userType);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Replaces this fragment in the host's frame without a back stack entry, so Back
            // leaves the activity instead of returning here.
            transaction.replace(R.id.content_frame, fragmentNotification_provider);
            transaction.commit();
        }
    }
}
