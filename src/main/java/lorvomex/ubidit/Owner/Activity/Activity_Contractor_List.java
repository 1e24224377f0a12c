/*
 * Searches contractors by keyword and location and lists the matches. A Volley POST returns JSON
 * that is turned into Contractor objects for a ListView adapter. onCreate first reads the search
 * term from the intent, then builds the views, which copy that term into the keyword box, then
 * reads the user id from shared preferences so the first request carries both. Later searches come
 * either from the search button, which uses the text boxes, or from swipe-to-refresh, which
 * repeats the request with the stored term and location fields.
 */
package lorvomex.ubidit.Owner.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import lorvomex.ubidit.Owner.adapter.Adapter_Contractoor_List;
import lorvomex.ubidit.Owner.modal.Contractor;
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

public class Activity_Contractor_List extends AppCompatActivity implements View.OnClickListener {
    ListView contractorListView;
    EditText keywordEditText,locationEditText;
    Button searchButton;
    ProgressDialog progressDialog;
    /**
     * Stored search values that refresh reuses; the search button reads the text boxes instead.
     */
    String userId,searchTerm,location;
    ArrayList<Contractor> contractors;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Reads the user id from the UBID_PREFS store. A missing id gives an empty string, which is
     * still sent as userID.
     */
    private void getSavedData() {
        SharedPreferences prefs = this.getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", "");
        String userName = prefs.getString("user_name", "");
        String profile_photo = prefs.getString("profile_photo", "");
        String verification = prefs.getString("verification", "");
        String phone = prefs.getString("phone", "");
    }

    /**
     * Shows a progress dialog, then queues a POST; both listeners dismiss the dialog before
     * handling the reply. On message_code 1 each data entry becomes a Contractor and a new adapter
     * replaces the list. Any other code shows the server message as a toast, and the list view
     * keeps its previous adapter. A JSON parse error is only printed and also leaves the list as
     * it was.
     */
    private void get_Contractors_List(final String userID, final String search_term, final String location) {
        progressDialog = Utils.DialogsUtils.showProgressDialog(this, "Processing...");
        Request<String> request = new StringRequest(Request.Method.POST, "https://jobbids.example/api/search_in_active_contractors.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                contractors = new ArrayList<>();
                try {
                    JSONObject jo = new JSONObject(response);
                    int status = jo.getInt("message_code");
                    if (status == 1) {
                        JSONArray data = jo.getJSONArray("data");

                        for (int i = 0; i < data.length(); i++) {
                            Contractor contractor = new Contractor();
                            JSONObject data_jo = data.getJSONObject(i);
                            contractor.setUserID(data_jo.getString("userID"));
                            contractor.setCompany_name(data_jo.getString("company_name"));
                            contractor.setEmail(data_jo.getString("email"));
                            contractor.setPhone_number(data_jo.getString("phone_number"));
                            contractor.setPhoto(data_jo.getString("photo"));
                            // Location joins city and street with one space, so city "Springfield"
                            // and street "Main St" give "Springfield Main St".
                            contractor.setLocation(data_jo.getString("city") + " " + data_jo.getString("street"));
                            contractor.setZip_code(data_jo.getString("zip_code"));
                            contractors.add(contractor);
                        }
                        Adapter_Contractoor_List contractorListAdapter = new Adapter_Contractoor_List(Activity_Contractor_List.this, contractors);
                        contractorListView.setAdapter(contractorListAdapter);
                    } else {
                        String message = jo.getString("message");
                        Toast.makeText(Activity_Contractor_List.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    System.out.println("jsonexeption" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                String msg = AppUtils.getVolleyError(Activity_Contractor_List.this, error);
                AlertUtility.showAlert(Activity_Contractor_List.this, msg);
                System.out.println("jsonexeption" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                try {
                    params.put("userID", userID);
                    if (!search_term.equals("")) {
                        params.put("search_term", search_term);
                    }
                    if (!location.equals("")) {
                        params.put("location", location);
                    }
                } catch (Exception e) {
                    System.out.println("error" + e.toString());
                }
                return params;
            }
        };
        // Makes one attempt with a 30-second timeout, using zero retries and a backoff multiplier
        // of 1.0, so a slow server goes to the error listener instead of being asked again.
        // Caching is off, so each search goes to the server.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0F);
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        RequestQueue queue = AppUtils.getRequestQueue(Activity_Contractor_List.this);
        queue.add(request);
        request.setShouldCache(false);
    }

    private void initview() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        contractorListView = (ListView) findViewById(R.id.list_view_contractor_list);
        keywordEditText = (EditText) findViewById(R.id.et_keyword_contractor_list);
        try {
            if (searchTerm.isEmpty() || searchTerm != null || !searchTerm.equals("")) {
                keywordEditText.setText(searchTerm);
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        locationEditText = (EditText) findViewById(R.id.et_location_contractor_list);
        searchButton = (Button) findViewById(R.id.btn_search_contractor_list);
        searchButton.setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh_contractor_list);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // The refresh spinner stops right away; the request's own progress dialog shows the wait
        // instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Activity_Contractor_List.this.referesh();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void referesh() {
        get_Contractors_List(userId, searchTerm, location);
    }

    /**
     * The window token comes from the focused view, so nothing is done when no view has focus.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Searches with the text typed now rather than the stored values, so an empty box drops
        // that filter from the request.
        if (view.getId() == R.id.btn_search_contractor_list) {
            hideSoftKeyboard();
            String et_keyword = keywordEditText.getText().toString();
            String et_location = locationEditText.getText().toString();
            get_Contractors_List(userId, et_keyword, et_location);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contractor_list);
        // Read before initview, which copies this value into the keyword box.
        searchTerm = Activity_Contractor_List.this.getIntent().getStringExtra("serch_term");
        initview();
        // Loaded before the first request, which passes userId for getParams to send.
        getSavedData();
        if (Utils.isNetworkAvailable(this)) {
            get_Contractors_List(userId, searchTerm, location);
        } else {
            String msg = getResources().getString(R.string.no_internet_conn_available);
            AlertUtility.showAlert(getApplicationContext(), msg);
        }
    }

    /**
     * Makes the toolbar's up arrow act as back; returning true marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
