/*
 * Loads the comments posted on one job listing and shows them in a list. When the view is created,
 * the fragment looks up its views and posts the listing id to the server. The job_comments array
 * in the reply becomes Comment_on_job objects, which go to the inner adapter; it builds one row
 * per comment with name, date, text and a photo loaded by Glide. The adapter is an inner class, so
 * it reads the fragment's rootView and can call getBidMadeDetails to reload the whole list after a
 * comment is removed. The caller must call setListing_id before the view is created, because
 * onCreateView sends that value.
 */
package lorvomex.ubidit.provider.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.bumptech.glide.Glide;

import lorvomex.ubidit.Owner.modal.Comment_on_job;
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

public class Fragment_Bid_Made_comments extends Fragment {

    /**
     * The inflated layout. The adapter's constructor takes its inflater from this view's context,
     * so an adapter can only be built after onCreateView has run.
     */
    View rootView;
    ListView listView;
    /**
     * Replaced by a new list on each successful load, and the same list object is handed to the
     * adapter. Both therefore see the same entries until the next reload.
     */
    ArrayList<Comment_on_job> comments;
    String listing_id;
    /**
     * Rebuilt and set on the list on every successful load, so it always wraps the latest comments
     * list.
     */
    public Adapter_Bid_made_comment adapter_current_job_comment;
    TextView noCommentView;


    //--------------------------Server request------------------//
    private void getBidMadeDetails(String listing_id) {

        // Posts listingID to the job-details endpoint and handles the reply on the main thread. A
        // reply with message_code 1 rebuilds the list. Any other code shows the server text in a
        // dialog, and a network failure shows a converted message.
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://backend.example/api/view_job_details_by_contractor.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("resLogin" + response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-numeric message_code, a missing message, or a missing
                    // job_comments array throws JSONException. The catch below only logs it, so
                    // the list keeps whatever it showed before.
                    int message_code = jsonObject.getInt("message_code");
                    String message = jsonObject.getString("message");

                    if (message_code == 1) {

                        JSONArray jsonArray = jsonObject.getJSONArray("job_comments");

                        // A fresh list is used for each reply, so a reload replaces the rows
                        // instead of adding to them.
                        comments = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jo = jsonArray.getJSONObject(i);
                            Comment_on_job current_comment = new Comment_on_job();

                            // Each entry must carry all six keys, or getString throws and the
                            // whole reply is dropped. The date is reformatted by
                            // Utils.getDate_with_time before it is stored.
                            current_comment.setComm_date(Utils.getDate_with_time(jo.getString("comm_date")));
                            current_comment.setComment(jo.getString("comment"));
                            current_comment.setCommID(jo.getString("commID"));
                            current_comment.setCommUser(jo.getString("username"));
                            current_comment.setListID(jo.getString("listID"));
                            current_comment.setComm_user_profile_pic(jo.getString("userphoto"));

                            comments.add(current_comment);
                        }
                        // getActivity() becomes the adapter's context, which getView uses to load
                        // the placeholder drawable and the Glide images.
                        adapter_current_job_comment = new Adapter_Bid_made_comment(getActivity(), comments, Fragment_Bid_Made_comments.this);
                        listView.setAdapter(adapter_current_job_comment);

                        // An empty job_comments array still sets an empty adapter, and the label
                        // is then made visible over it.
                        if (comments.size() == 0 || comments.size() < 0){

                            noCommentView.setVisibility(View.VISIBLE);

                        }


                    } else {

                        String errorMessage = jsonObject.getString("message");

                        // Show the server's error message.
                        if (getActivity() == null) return;
                        // The dialog needs an attached activity. The guard above drops the message
                        // when the fragment was detached before the reply arrived.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(errorMessage)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }


                } catch (JSONException e) {

                    System.out.println("jsonexeption" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (getActivity() == null) return;
                // AppUtils turns the VolleyError into display text. The guard above skips this
                // when no activity is attached.
                String result = AppUtils.getVolleyError(getActivity(), error);
                AlertUtility.showAlert(getActivity(), result);

                System.out.println("jsonexeption" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the form body. The body has the single key
                // listingID; if setListing_id was never called, the value is null.
                Map<String, String> map = new HashMap<String, String>();
                try {
                    map.put("listingID", listing_id);
                } catch (Exception e) {
                    System.out.println("error" + e.toString());

                }
                return map;
            }
        };
        // A 30000 ms timeout with 0 retries gives exactly one attempt. A timeout reaches the error
        // listener after about 30 seconds.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        strReq.setShouldCache(false);
        AppUtils.getRequestQueue(getActivity()).add(strReq);
        strReq.setShouldCache(false);
    }

    /**
     * Must run after rootView is inflated, because both lookups search inside it.
     */
    private void initView() {

        listView = (ListView) rootView.findViewById(R.id.list_view_bid_made_comments);
        noCommentView = (TextView) rootView.findViewById(R.id.tv_no_comment_yet_bid_made_comment);
    }


    public String getListing_id() {
        return listing_id;
    }

    public void setListing_id(String listing_id) {
        this.listing_id = listing_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(
                R.layout.fragment_bid_made_comments, container, false);

        initView();

        listing_id = getListing_id();
        // Runs each time the view is created, including when the fragment's view is rebuilt, so
        // every new view starts a fresh request.
        getBidMadeDetails(listing_id);

        return rootView;


    }

    /**
     * Inner, not static: it reads the fragment's rootView and calls getBidMadeDetails and the
     * fragment's listing_id.
     */
    public class Adapter_Bid_made_comment extends BaseAdapter {

        Context context;
        ArrayList<Comment_on_job> comments;
        private Fragment Current_job_fragment;
        private LayoutInflater inflater = null;

        /**
         * Reloaded at the start of every getView call and used by Glide as the image shown when a
         * photo fails to load.
         */
        Drawable errorDrawable;

        /**
         * Set by removeComment and dismissed by its success and error listeners.
         */
        ProgressDialog progressDialog;

        public Adapter_Bid_made_comment(Context context, ArrayList<Comment_on_job> comments, Fragment Current_job_fragment) {
            this.context = context;
            this.comments = comments;

            this.Current_job_fragment = Current_job_fragment;

            // The inflater comes from rootView's context, not from the context passed in.
            inflater = (LayoutInflater) rootView.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, so ids change when the list is rebuilt.
            return position;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Falls back to BaseAdapter's default, which gives every row the same type.
            return super.getItemViewType(position);
        }



        public class Holder {
            TextView userNameView, dateTimeView, commentView;
            ImageView photoView;


        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // A new Holder is made for each call and only groups the views found below while they
            // are filled.
            Holder holder = new Holder();
            Log.d("viewType", "is" + getItemViewType(position));
            errorDrawable = ContextCompat.getDrawable(context, R.drawable.awtar);

            // A new row view is inflated on every call.
            convertView = inflater.inflate(
                    R.layout.item_comment_provider, null);
            holder.userNameView = (TextView) convertView.findViewById(R.id.tv_user_name_who_comment);
            holder.userNameView.setText(comments.get(position).getCommUser().toString());

            holder.dateTimeView = (TextView) convertView.findViewById(R.id.tv_date_time_comment);
            holder.dateTimeView.setText(comments.get(position).getComm_date().toString());

            holder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.commentView.setText(comments.get(position).getComment().toString());

            holder.photoView = (ImageView) convertView.findViewById(R.id.iv_item_comment);
            // Loads the profile-picture value into the row image, center-cropped, with a
            // cross-fade. The placeholder drawable is shown if loading fails.
            Glide.with(context)
                    .load(comments.get(position).getComm_user_profile_pic())
                    .centerCrop()
                    .error(errorDrawable)
                    .crossFade()
                    .into(holder.photoView);

            return convertView;
        }


        //-------------------Remove comment server request-----------//

        private void removeComment(final String userName, final String comID, final String listing_id, final int position) {

            // Shows a blocking progress dialog, then posts commID, commUser and listID. On success
            // the server message is shown and the list is reloaded.
            progressDialog = Utils.DialogsUtils.showProgressDialog(context, "Removing Comment");

            StringRequest strReq = new StringRequest(Request.Method.POST, "https://backend.example/api/remove_job_comment.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // The dialog is dismissed before parsing, so it closes even when the reply is
                    // not valid JSON.
                    progressDialog.dismiss();
                    System.out.println("resLogin" + response);

                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        int message_code = jsonObject.getInt("message_code");
                        String message = jsonObject.getString("message");

                        if (message_code == 1) {

                            AlertUtility.showAlert(context, message);

                            // The reload uses the fragment's listing_id field, not the listing_id
                            // argument of this method.
                            getBidMadeDetails(Fragment_Bid_Made_comments.this.listing_id);

                        } else {

                            String errorMessage = jsonObject.getString("message");

                            // Show the server's error message.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(errorMessage)
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }


                    } catch (JSONException e) {

                        System.out.println("jsonexeption" + e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // The isShowing check avoids dismissing a dialog that is already closed.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Shows the raw error text in a toast, not the AppUtils message used when the
                    // list loads.
                    Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();

                    System.out.println("jsonexeption" + error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    try {
                        map.put("commID", comID);
                        map.put("commUser", userName);
                        map.put("listID", listing_id);
                    } catch (Exception e) {
                        System.out.println("arsherror" + e.toString());
                    }
                    return map;
                }
            };
            // Same single-attempt policy as the list load: 30 seconds, then the error listener.
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            strReq.setShouldCache(false);
            AppUtils.getRequestQueue(context).add(strReq);
            strReq.setShouldCache(false);
        }
    }
}
