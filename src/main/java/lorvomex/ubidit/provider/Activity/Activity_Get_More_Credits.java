/*
 * Loads the contractor's credit packages from the server when the screen opens and lists them, one
 * row per package with a buy button. A tap runs payForPackage, which hands the package fee to
 * PaymentGateway. Only when its callback reports a completed payment does buyCredits post the user
 * id, package id, credits and amount; a success answer then shows a dialog whose OK closes the
 * screen. The user id comes from the launching intent and is sent with both requests.
 * progressDialog is shared by the two requests: each shows a new one and its listeners dismiss it.
 */
package lorvomex.ubidit.provider.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import lorvomex.ubidit.Owner.modal.Credits;
import lorvomex.ubidit.R;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.AppUtils;
import lorvomex.ubidit.utility.Utils;
import payment.PaymentGateway;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the credit packages a contractor can buy. A package is paid through the payment service
 * first; only a paid answer adds its credits to the account (buy_credits_by_contractor.php).
 */
public class Activity_Get_More_Credits extends AppCompatActivity {
    ListView packageList;
    TextView noPackageText;
    ProgressDialog progressDialog;
    /**
     * Replaced by a new list on every package answer, and the adapter is handed that same list, so
     * rows always reflect the latest answer.
     */
    ArrayList<Credits> creditsPackages;
    /**
     * Read from the intent's "user_id" extra in onCreate (null when the launcher set none) and
     * sent as the userID parameter of both requests.
     */
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_more_credits);
        userId = getIntent().getStringExtra("user_id");
        packageList = (ListView) findViewById(R.id.listView_credits_packages);
        noPackageText = (TextView) findViewById(R.id.tv_no_credits_package);
        // Without a connection no request is made, so the list stays unfilled and only the
        // no-connection toast tells the user why.
        if (Utils.isNetworkAvailable(this)) {
            getCreditsPackages();
        } else {
            Utils.myToast(this);
        }
    }

    private void getCreditsPackages() {
        // The dialog cannot be cancelled by the user, so it stays up until one of the two
        // listeners below dismisses it.
        progressDialog = Utils.DialogsUtils.showProgressDialog(Activity_Get_More_Credits.this, "Processing...");
        StringRequest request = new StringRequest(Request.Method.POST, "https://marketplace.example/api/credits-packages.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // A new list on every answer, so a refused or unreadable answer still ends
                        // with an empty list and the no-package text shown.
                        creditsPackages = new ArrayList<>();
                        try {
                            JSONObject object = new JSONObject(response);
                            String messageCode = object.getString("message_code");
                            String message = object.getString("message");
                            // message_code is compared as the string "1"; any other value shows
                            // the server's message and leaves the list empty.
                            if (messageCode.equals("1")) {
                                JSONArray array = object.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    Credits credits = new Credits();
                                    credits.setCp_id(jsonObject.getString("cp_id"));
                                    credits.setNumber_of_credits(jsonObject.getString("number_of_credits"));
                                    credits.setFee_dollar_amout(jsonObject.getString("fee_dollar_amout"));
                                    creditsPackages.add(credits);
                                }
                            } else {
                                AlertUtility.showAlert(Activity_Get_More_Credits.this, message);
                            }
                        } catch (JSONException e) {
                            System.out.println("jsonexeption" + e.toString());
                        }
                        // Runs after the try in every case, so even a failed parse gets an adapter
                        // over whatever was parsed.
                        packageList.setAdapter(new Adapter_credits_package(creditsPackages));
                        // For example an empty "data" array gives zero rows and makes the
                        // no-package text visible; one or more packages hide it.
                        noPackageText.setVisibility(creditsPackages.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The dialog is dismissed first so the error alert is not covered by it.
                progressDialog.dismiss();
                AlertUtility.showAlert(Activity_Get_More_Credits.this, AppUtils.getVolleyError(Activity_Get_More_Credits.this, volleyError));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userID", userId);
                return params;
            }
        };
        // 30000 ms timeout with 0 retries: a timed-out POST is reported as an error and not sent
        // again.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Not cached, so each opening of the screen asks the server afresh.
        request.setShouldCache(false);
        AppUtils.getRequestQueue(this).add(request);
    }

    /**
     * The fee string goes to the gateway exactly as the server sent it, unparsed. A false result
     * shows an alert and sends nothing, so no credits request is made for an unpaid package.
     */
    private void payForPackage(final Credits credits) {
        PaymentGateway.pay(Activity_Get_More_Credits.this, credits.getFee_dollar_amout(), new PaymentGateway.Callback() {
            @Override
            public void onResult(boolean paid) {
                if (paid) {
                    buyCredits(credits);
                } else {
                    AlertUtility.showAlert(Activity_Get_More_Credits.this, "The payment was not completed, so no credits were added.");
                }
            }
        });
    }

    /**
     * Reached only from the paid branch of payForPackage. It sends the package's id, credit count
     * and the same fee string that was charged, so the server records what the gateway was asked
     * for.
     */
    private void buyCredits(final Credits credits) {
        progressDialog = Utils.DialogsUtils.showProgressDialog(Activity_Get_More_Credits.this, "Processing...");
        StringRequest request = new StringRequest(Request.Method.POST, "https://marketplace.example/api/buy_credits_by_contractor.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            String messageCode = object.getString("message_code");
                            String message = object.getString("message");
                            // On success the dialog cannot be dismissed except by OK, and OK
                            // finishes the activity; any other code shows the message and leaves
                            // the screen open for another try.
                            if (messageCode.equals("1")) {
                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Activity_Get_More_Credits.this);
                                alertBuilder.setMessage(message)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                finish();
                                            }
                                        });
                                alertBuilder.create().show();
                            } else {
                                AlertUtility.showAlert(Activity_Get_More_Credits.this, message);
                            }
                        } catch (JSONException e) {
                            System.out.println("jsonexeption" + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                AlertUtility.showAlert(Activity_Get_More_Credits.this, AppUtils.getVolleyError(Activity_Get_More_Credits.this, volleyError));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userID", userId);
                params.put("cp_id", credits.getCp_id());
                params.put("credits_purchased", credits.getNumber_of_credits());
                params.put("amount_paid", credits.getFee_dollar_amout());
                return params;
            }
        };
        // Sent once: a timeout after 30 s shows an error instead of re-posting the purchase.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        AppUtils.getRequestQueue(this).add(request);
    }

    /**
     * One row per package: its credits, its price and a buy button.
     */
    public class Adapter_credits_package extends BaseAdapter {
        /**
         * The activity's creditsPackages list at the moment the adapter was made; the adapter
         * never copies or changes it.
         */
        ArrayList<Credits> list;

        public Adapter_credits_package(ArrayList<Credits> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; its views are looked up and filled again below, so
            // no data from the old position remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_credits_package, parent, false);
            }
            TextView creditsView = (TextView) convertView.findViewById(R.id.tv_number_of_credits);
            TextView feeView = (TextView) convertView.findViewById(R.id.tv_fee_dollar_amount);
            Button buyButton = (Button) convertView.findViewById(R.id.btn_buy_credits);
            // For example a package with number_of_credits "50" and fee "25" shows "50 credits"
            // and "$25".
            creditsView.setText(list.get(position).getNumber_of_credits() + " credits");
            feeView.setText("$" + list.get(position).getFee_dollar_amout());
            // A new listener on every bind replaces the one left by the row's previous position,
            // so a recycled row buys the package now at this position.
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    payForPackage(list.get(position));
                }
            });
            return convertView;
        }
    }
}
