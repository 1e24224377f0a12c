/*
 * Loads the owner's listings from the server and shows them as rows with image, title, date and
 * prices, plus a fallback text when there are none. onCreateView inflates the layout, then
 * initView wires the host toolbar's bell and finds the list views. getSavedData then reads the
 * user id, and getCurrentJobs starts only when a network is available. The response fills
 * currentJobs and hands it to the inner adapter; tapping a row opens the details activity with the
 * listing id and sold flag. The bell swaps this fragment for the notification list in the owner's
 * content frame.
 */
package lorvomex.ubidit.Owner.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.bumptech.glide.Glide;

import lorvomex.ubidit.Owner.Activity.ActivityCurrent_job_Details;
import lorvomex.ubidit.Owner.modal.Current_job;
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

/**
 * The owner's own listings. A row opens the listing's details, from where it can be edited.
 */
public class Fragment_Current_jobs extends Fragment implements View.OnClickListener {
    View rootView;
    ListView currentJobsList;
    TextView noRecordText;
    ProgressDialog progressDialog;
    /**
     * Read from preferences before the request; it is empty when nothing was stored.
     */
    String userId;
    /**
     * Replaced on each successful parse, and the adapter holds this same list.
     */
    ArrayList<Current_job> currentJobs;

    public Fragment_Current_jobs() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_current_jobs, container, false);
        // initView must follow the inflate because it looks up views in rootView. getSavedData
        // must come before getCurrentJobs, which posts userId.
        initView();
        getSavedData();
        if (Utils.isNetworkAvailable(getActivity())) {
            getCurrentJobs(userId);
        } else {
            Utils.myToast(getActivity());
        }
        return rootView;
    }

    private void getSavedData() {
        SharedPreferences prefs = getActivity().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", "");
    }

    private void initView() {
        // The bell lives in the host's toolbar; this screen opens the notifications from it.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The toolbar of the host layout is expected to contain a button with the id
        // ib_notification.
        ImageButton notificationButton = (ImageButton) toolbar.findViewById(R.id.ib_notification);
        // The fragment itself is the listener, and onClick picks the action by view id.
        notificationButton.setOnClickListener(this);
        currentJobsList = (ListView) rootView.findViewById(R.id.list_view_current_jobs);
        noRecordText = (TextView) rootView.findViewById(R.id.tv_no_current_jobs);
    }

    private void getCurrentJobs(final String userID) {
        // Shown before the request is queued, and both listeners dismiss it before doing anything
        // else.
        progressDialog = Utils.DialogsUtils.showProgressDialog(getActivity(), "Processing...");
        Request<String> postReq = new StringRequest(Request.Method.POST, "https://marketplace.example/api/homeowner_current_jobs.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        currentJobs = new ArrayList<>();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Only 1 means success and carries the "data" array.
                            int success = jsonObj.getInt("message_code");
                            if (success == 1) {
                                JSONArray data = jsonObj.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jobObj = data.getJSONObject(i);
                                    Current_job currentJob = new Current_job();
                                    currentJob.setListingID(jobObj.getString("listingID"));
                                    currentJob.setListing_title(jobObj.getString("listing_title"));
                                    // Stored in display form, e.g. an epoch string becomes a date.
                                    currentJob.setList_date(Utils.getDate_only(jobObj.getString("list_date")));
                                    currentJob.setStarting_(jobObj.getString("starting_"));
                                    currentJob.setBin(jobObj.getString("bin"));
                                    currentJob.setSold(jobObj.getString("sold"));
                                    // The image value is passed to Glide as given, so it is
                                    // expected to be a loadable URL or path.
                                    currentJob.setJob_img(jobObj.getString("job_img"));
                                    currentJobs.add(currentJob);
                                }
                                // The adapter is set only on success. For any other code, an
                                // earlier adapter, if there is one, stays in place while
                                // currentJobs is empty.
                                currentJobsList.setAdapter(new Adapter_Current_jobs_IN_class(getActivity(), currentJobs));
                            }
                            // The empty text shows whenever no rows were parsed, including when
                            // the code was not 1; for example, code 0 leaves zero jobs and the
                            // text visible.
                            noRecordText.setVisibility(currentJobs.size() == 0 ? View.VISIBLE : View.GONE);
                        } catch (JSONException e) {
                            System.out.println("jsonexeption" + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // A screen already left has no activity to show the error in.
                if (getActivity() == null) return;
                // AppUtils maps the Volley error to a readable message for the alert.
                String errorMessage = AppUtils.getVolleyError(getActivity(), error);
                AlertUtility.showAlert(getActivity(), errorMessage);
                System.out.println("jsonexeption" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<>();
                try {
                    // The id is posted under "userID"; the catch only logs and returns the map as
                    // it stands.
                    MyData.put("userID", userID);
                } catch (Exception e) {
                    System.out.println("requesterror" + e.toString());
                }
                return MyData;
            }
        };
        // A 30 second timeout, no retry and the default backoff multiplier.
        postReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Not cached, so each visit asks the server afresh.
        postReq.setShouldCache(false);
        AppUtils.getRequestQueue(getActivity()).add(postReq);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_notification) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // replace removes this fragment from content_frame_owner. The transaction is not added
            // to the back stack, so Back does not bring this list back through it.
            ft.replace(R.id.content_frame_owner, new FragmentNotification(getActivity()));
            ft.commit();
        }
    }

    /**
     * A row per listing: image, title, posted date, start price and accept-offer price; a sold
     * listing says it is closed instead of giving the offer price.
     */
    public class Adapter_Current_jobs_IN_class extends BaseAdapter {
        Activity activity;
        ArrayList<Current_job> jobs;
        private LayoutInflater inflater = null;
        /**
         * Shown when a listing image fails to load; it is fetched once per adapter.
         */
        Drawable errorDrawable;

        public Adapter_Current_jobs_IN_class(Activity activity, ArrayList<Current_job> jobs) {
            this.activity = activity;
            this.jobs = jobs;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            errorDrawable = ContextCompat.getDrawable(activity, R.drawable.img_not_found);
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not used, so each row gets
            // its own views and listener.
            View vi = inflater.inflate(R.layout.item_current_job, null);
            Current_job job = jobs.get(position);
            ((TextView) vi.findViewById(R.id.tv_current_job_title_item)).setText(job.getListing_title());
            ((TextView) vi.findViewById(R.id.tv_current_job_date_item)).setText(job.getList_date());
            ((TextView) vi.findViewById(R.id.tv_current_job_start_price_item)).setText("Start price: " + job.getStarting_());
            TextView offerPriceText = (TextView) vi.findViewById(R.id.tv_current_job_offer_price_item);
            // Only "Y" or "y" count as sold; any other value shows the accept-offer price taken
            // from bin.
            if (job.getSold().equals("Y") || job.getSold().equals("y")) {
                offerPriceText.setText(activity.getResources().getString(R.string.public_job_closed));
            } else {
                offerPriceText.setText("Accept offer now: " + job.getBin());
            }
            ImageView jobImage = (ImageView) vi.findViewById(R.id.iv_current_job_item);
            // No placeholder is set, so the image view stays empty until the load finishes or
            // falls back to errorDrawable.
            Glide.with(activity).load(job.getJob_img())
                    .centerCrop()
                    .error(errorDrawable)
                    .crossFade()
                    .into(jobImage);

            // position is final so that the click reads the listing at that index when the row is
            // tapped.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ActivityCurrent_job_Details.class);
                    intent.putExtra("listing_id", jobs.get(position).getListingID());
                    // The sold flag is passed as received, for example "y" stays lower case.
                    intent.putExtra("sold", jobs.get(position).getSold());
                    activity.startActivity(intent);
                }
            });
            return vi;
        }
    }
}
