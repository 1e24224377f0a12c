/*
 * Fetches the notifications for the user id stored in the "UBID_PREFS" preferences and lists their
 * text, with a fallback message when there are none. onCreateView inflates the views and reads the
 * id. It starts getNotification only when a network is available; without one it shows a toast and
 * leaves the list empty. getNotification posts the id and covers the screen with a progress
 * dialog. Its response listener fills the notifications field, and the inner adapter reads that
 * list row by row.
 */
package lorvomex.ubidit.Owner.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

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

/**
 * Lists the signed-in user's notifications (check_notifications.php). Shown in the host's content
 * frame by the toolbar bell; the same list serves both user types.
 */
public class FragmentNotification extends Fragment {
    View rootView;
    ListView notificationList;
    TextView noNotificationText;
    ProgressDialog progressDialog;
    /**
     * Rebuilt on every response and handed straight to a new adapter, so the adapter's list and
     * this field are the same object.
     */
    ArrayList<Notification_home_owner> notifications;
    String userId;

    public FragmentNotification() {
        // Required empty public constructor, used when the framework recreates the fragment.
    }

    public FragmentNotification(FragmentActivity activity) {
        // The host is read back through getActivity() once attached, so nothing is kept here.
        this();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attach set to false because the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        notificationList = (ListView) rootView.findViewById(R.id.listViewNotification);
        noNotificationText = (TextView) rootView.findViewById(R.id.tv_no_notification);
        SharedPreferences prefs = getActivity().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);
        // Empty when no id was stored; the empty string is then posted as userID.
        userId = prefs.getString("user_id", "");
        if (Utils.isNetworkAvailable(getActivity())) {
            getNotification(userId);
        } else {
            Utils.myToast(getActivity());
        }
        return rootView;
    }

    private void getNotification(final String userID) {
        // Assigned before the request is queued, so both listeners always find a dialog to
        // dismiss.
        progressDialog = Utils.DialogsUtils.showProgressDialog(getActivity(), "Getting Notifications...");
        // A form-encoded POST whose body comes from getParams below.
        StringRequest request = new StringRequest(Request.Method.POST, "https://marketplace.example/api/check_notifications.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        // A screen already left has no activity to show the answer in.
                        if (getActivity() == null) return;
                        // A fresh list each time, so a reply never appends to the rows of an
                        // earlier one.
                        notifications = new ArrayList<>();
                        try {
                            JSONObject object = new JSONObject(response);
                            int messageCode = object.getInt("message_code");
                            // Only code 1 means success, and "message" then holds the array of
                            // notifications. Any other code puts a text in that same key, and the
                            // text is shown as an alert.
                            if (messageCode == 1) {
                                JSONArray array = object.getJSONArray("message");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    Notification_home_owner notification_home_owner = new Notification_home_owner();
                                    // nUser and nStatus are kept on the model, but the adapter
                                    // shows only nText.
                                    notification_home_owner.setUser_id(jsonObject.getString("nUser"));
                                    notification_home_owner.setText(jsonObject.getString("nText"));
                                    notification_home_owner.setStatus(jsonObject.getString("nStatus"));
                                    notifications.add(notification_home_owner);
                                }
                            } else {
                                AlertUtility.showAlert(getActivity(), object.getString("message"));
                            }
                        } catch (JSONException e) {
                            System.out.println("jsonexeption" + e.toString());
                        }
                        // Runs after the try in every case, so even a failed or empty reply
                        // replaces the list and sets the empty text. For example, code 0 gives
                        // zero rows and a visible message.
                        notificationList.setAdapter(new Adapter_notification(notifications));
                        noNotificationText.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (getActivity() == null) return;
                // AppUtils turns the Volley error into the text shown in the alert.
                AlertUtility.showAlert(getActivity(), AppUtils.getVolleyError(getActivity(), volleyError));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The server reads the id under the key "userID".
                params.put("userID", userID);
                return params;
            }
        };
        // A 30 second timeout and zero retries give one attempt, after which the error listener
        // runs.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Kept out of Volley's cache so that every opening asks the server again.
        request.setShouldCache(false);
        AppUtils.getRequestQueue(getActivity()).add(request);
    }

    /**
     * One row per notification, showing its text.
     */
    public class Adapter_notification extends BaseAdapter {
        ArrayList<Notification_home_owner> list;

        public Adapter_notification(ArrayList<Notification_home_owner> list) {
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
            // Ids are positions, since a notification carries no stable key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their inflated layout and only get new text.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_notification_text);
            textView.setText(list.get(position).getText());
            return convertView;
        }
    }
}
