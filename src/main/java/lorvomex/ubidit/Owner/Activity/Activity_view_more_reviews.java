/*
 * Fetches one contractor's profile by the "bidder_id" extra and shows its reviews in a list.
 * onCreate checks the network and then calls getReviews, which shows a progress dialog and posts
 * userID through the shared Volley queue. On message_code 1 the reviews array becomes Review
 * objects for Adapter_review. An empty result or any other code shows the no-reviews text instead,
 * and network errors go to an alert.
 */
package lorvomex.ubidit.Owner.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import lorvomex.ubidit.Owner.adapter.Adapter_review;
import lorvomex.ubidit.Owner.modal.Review;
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
 * Lists every review of one contractor. The contractor comes from the "bidder_id" extra and the
 * reviews from the contractor's profile.
 */
public class Activity_view_more_reviews extends AppCompatActivity {

    ListView reviewsList;
    TextView noReviewsText;
    ProgressDialog progressDialog;
    /**
     * Rebuilt from each answer; it holds only the reviews that have a home owner name.
     */
    ArrayList<Review> reviews;
    /**
     * Sent as the userID field; without network it is never used.
     */
    String bidderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_more_reviews);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        reviewsList = (ListView) findViewById(R.id.list_view_more_reviews);
        noReviewsText = (TextView) findViewById(R.id.tv_no_reviews_view_more);
        bidderId = getIntent().getStringExtra("bidder_id");
        if (Utils.isNetworkAvailable(this)) {
            getReviews(bidderId);
        } else {
            String message = getResources().getString(R.string.no_internet_conn_available);
            AlertUtility.showAlert(this, message);
        }
    }

    private void getReviews(final String userID) {
        progressDialog = Utils.DialogsUtils.showProgressDialog(this, getResources().getString(R.string.processing));
        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://marketplace.example/api/contractor_profile.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // isShowing guards the dismiss in both listeners, so a dialog already closed is
                // not dismissed again.
                if (progressDialog.isShowing()) progressDialog.dismiss();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // getInt also accepts a numeric string, so both 1 and "1" count as success.
                    int mcode = jsonObj.getInt("message_code");
                    if (mcode == 1) {
                        // getJSONArray throws when "reviews" is missing, so such an answer shows
                        // neither the list nor the no-reviews text.
                        JSONArray reviewsJA = jsonObj.getJSONArray("reviews");
                        reviews = new ArrayList<>();
                        for (int j = 0; j < reviewsJA.length(); j++) {
                            JSONObject mJsonObject = reviewsJA.getJSONObject(j);
                            Review review = new Review();
                            review.setContractor_id(mJsonObject.getString("contractor_id"));
                            review.setUser_id(mJsonObject.getString("user_id"));
                            review.setHomeowner_name(mJsonObject.getString("homeowner_name"));
                            review.setReview(mJsonObject.getString("review"));
                            review.setReview_id(mJsonObject.getString("review_id"));
                            // Reviews without a home owner name are dropped, as on the profile tab.
                            if (!mJsonObject.getString("homeowner_name").equals("null"))
                                reviews.add(review);
                        }
                        // The adapter is set even for an empty list, so the list shows nothing
                        // while the no-reviews text becomes visible.
                        reviewsList.setAdapter(new Adapter_review(Activity_view_more_reviews.this, reviews));
                        if (reviews.size() == 0) {
                            noReviewsText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noReviewsText.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A malformed answer is only printed: the list stays empty and the no-reviews
                    // text stays hidden.
                    System.out.println("jsonexeption" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // The alert text is built by AppUtils.getVolleyError from the error; the raw error
                // is also printed.
                String msg = AppUtils.getVolleyError(Activity_view_more_reviews.this, error);
                AlertUtility.showAlert(Activity_view_more_reviews.this, msg);
                System.out.println("jsonexeption" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    // The contractor's id goes out under the field name userID.
                    params.put("userID", userID);
                } catch (Exception e) {
                    System.out.println("error" + e.toString());
                }
                return params;
            }
        };
        // One 30-second attempt with no retries, and caching off, so each opening fetches the
        // reviews again.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        strRequest.setShouldCache(false);
        AppUtils.getRequestQueue(this).add(strRequest);
    }

    /**
     * The action bar up arrow acts like Back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen the same way as the Back key.
        onBackPressed();
        return true;
    }
}
