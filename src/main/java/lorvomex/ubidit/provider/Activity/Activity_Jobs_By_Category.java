/*
 * Lists the jobs in one category. onCreate reads the category title and id from the intent and
 * shows the title. When the network is up, it posts the id to the jobs-by-category endpoint behind
 * a progress dialog. A message_code of 1 turns each element of the data array into a
 * Categarised_Job and hands the list to Adapter_Category_jobs for the ListView. Any other code, or
 * a parse failure, reveals the empty-state text instead, and a network error closes the dialog and
 * shows an alert.
 */
package lorvomex.ubidit.provider.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import lorvomex.ubidit.R;
import lorvomex.ubidit.provider.Adapter.Adapter_Category_jobs;
import lorvomex.ubidit.provider.Model.Categarised_Job;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.AppUtils;
import lorvomex.ubidit.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Jobs_By_Category extends AppCompatActivity {
    ListView jobList;
    String categoryTitle, categoryId;
    TextView titleView, emptyView;
    /**
     * Set by getJobsByCategoryFromServer before the request goes out; both listeners dismiss it,
     * so it must be set before any response can arrive.
     */
    ProgressDialog loadingDialog = null;

    private void getJobsByCategoryFromServer(final String catId) {
        loadingDialog = Utils.DialogsUtils.showProgressDialog(Activity_Jobs_By_Category.this, "Processing...");
        StringRequest request = new StringRequest(Request.Method.POST, "https://jobs-api.example/api/jobs_by_category.php", new Response.Listener<String>() {
            // Lives on the listener, which is created once per request, so a second call to this
            // method starts from an empty list rather than adding to the first.
            ArrayList<Categarised_Job> categarised_jobs = new ArrayList<>();

            @Override
            public void onResponse(String response) {
                // Dismissed first, so the spinner closes whatever the outcome of parsing.
                loadingDialog.dismiss();
                System.out.println("res" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("message_code");
                    String message = jsonObject.getString("message");

                    if (code == 1) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        // Each row must hold all 26 keys read below; getString coerces numbers to
                        // their string form but throws on the first missing key. One bad row
                        // therefore discards the whole result, and the catch shows the empty view.
                        for (int ii = 0; ii < array.length(); ii++) {
                            JSONObject dataObject = array.getJSONObject(ii);
                            Categarised_Job categarised_job = new Categarised_Job();
                            String listingID = dataObject.getString("listingID");
                            String list_uID = dataObject.getString("list_uID");
                            String listing_title = dataObject.getString("listing_title");
                            String starting_ = dataObject.getString("starting_");
                            String reserve = dataObject.getString("reserve");
                            String bin = dataObject.getString("bin");
                            String listing_description = dataObject.getString("listing_description");
                            String list_catID = dataObject.getString("list_catID");
                            String phone_number = dataObject.getString("phone_number");
                            String bid_limit = dataObject.getString("bid_limit");
                            String list_date = dataObject.getString("list_date");
                            String listing_status = dataObject.getString("listing_status");
                            String list_expires = dataObject.getString("list_expires");
                            String featured = dataObject.getString("featured");
                            String address = dataObject.getString("address");
                            String city = dataObject.getString("city");
                            String state = dataObject.getString("state");
                            String country = dataObject.getString("country");
                            String postal_code = dataObject.getString("postal_code");
                            String sold = dataObject.getString("sold");
                            String sold_date = dataObject.getString("sold_date");
                            String sold_price = dataObject.getString("sold_price");
                            String sold_bidder_id = dataObject.getString("sold_bidder_id");
                            String deleted = dataObject.getString("deleted");
                            String seen = dataObject.getString("seen");
                            String job_img = dataObject.getString("job_img");

                            categarised_job.setListing_title(listing_title);
                            categarised_job.setListingID(listingID);
                            categarised_job.setList_uID(list_uID);
                            categarised_job.setStarting_(starting_);
                            categarised_job.setReserve(reserve);
                            categarised_job.setBin(bin);
                            categarised_job.setListing_description(listing_description);
                            categarised_job.setList_catID(list_catID);
                            categarised_job.setPhone_number(phone_number);
                            categarised_job.setBid_limit(bid_limit);
                            categarised_job.setList_date(list_date);
                            categarised_job.setListing_status(listing_status);
                            categarised_job.setList_expires(list_expires);
                            categarised_job.setFeatured(featured);
                            categarised_job.setAddress(address);
                            categarised_job.setCity(city);
                            categarised_job.setState(state);
                            categarised_job.setCountry(country);
                            categarised_job.setPostal_code(postal_code);
                            categarised_job.setSold(sold);
                            categarised_job.setSold_price(sold_price);
                            categarised_job.setSold_date(sold_date);
                            categarised_job.setSold_bidder_id(sold_bidder_id);
                            categarised_job.setDeleted(deleted);
                            categarised_job.setSeen(seen);
                            categarised_job.setJob_img(job_img);

                            categarised_jobs.add(categarised_job);
                        }
                        // An empty data array still sets an adapter here, with no rows, and leaves
                        // the empty view hidden.
                        jobList.setAdapter(new Adapter_Category_jobs(Activity_Jobs_By_Category.this, categarised_jobs));
                    } else {
                        // Any code other than 1 shows the empty-state text; the server message
                        // read above is not displayed.
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A parse failure sets no adapter, so the empty view is shown instead.
                    emptyView.setVisibility(View.VISIBLE);
                    System.out.println("jsonexeption" + e.toString());
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Dismissed here as well, since only one of the two listeners runs for a request.
                loadingDialog.dismiss();
                String errorString = AppUtils.getVolleyError(Activity_Jobs_By_Category.this, volleyError);
                AlertUtility.showAlert(Activity_Jobs_By_Category.this, errorString);
                // The alert shown above is what the user sees; the list keeps no adapter and the
                // empty view stays hidden.
                Log.d("jsonexeption", "\t" + volleyError.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                try {
                    // Sent as the form field category_id; a null id from a missing intent extra is
                    // passed along unchanged.
                    params.put("category_id", catId);
                } catch (Exception e) {
                    System.out.println("error" + e.toString());
                }
                return params;
            }
        };

        // A 30-second timeout with no retries: one attempt, then onErrorResponse.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        AppUtils.getRequestQueue(this).add(request);
    }

    /**
     * Reads cat_title and cat_Id from the intent, both null if the caller left them out, and binds
     * the title, empty-state and list views. It must run after setContentView.
     */
    private void initView() {
        categoryTitle = getIntent().getStringExtra("cat_title");
        categoryId = getIntent().getStringExtra("cat_Id");
        String isHomeSearch = getIntent().getStringExtra("user_type");
        titleView = (TextView) findViewById(R.id.tv_catagory_title_activity);
        emptyView = (TextView) findViewById(R.id.tv_no_job_to_show);
        titleView.setText(categoryTitle);
        jobList = (ListView) findViewById(R.id.listView_catagory_job);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs_by_category);
        initView();
        // When offline, only a toast appears: there is no request and no progress dialog, and the
        // list and empty view stay as the layout left them.
        if (Utils.isNetworkAvailable(this)) {
            getJobsByCategoryFromServer(categoryId);
        } else {
            Utils.myToast(this);
        }
    }
}
