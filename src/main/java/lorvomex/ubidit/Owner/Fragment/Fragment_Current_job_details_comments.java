/*
 * Shows the comments posted on one listing and lets each comment be removed from its row.
 * onCreateView finds the list widgets, then getCurrentJobDetails fetches the listing's details and
 * turns its job_comments array into Comment_on_job items for the inner adapter. The adapter's
 * remove button posts a delete through Volley. When the server reports success, it calls back into
 * the outer getCurrentJobDetails, so the list is rebuilt from a fresh download. The listing id
 * must be set with setListing_id before the view is created, because both the first load and every
 * reload read the listingId field.
 */
package lorvomex.ubidit.Owner.Fragment;

import android.app.Activity;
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
import android.widget.Button;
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

import lorvomex.ubidit.MultipartRequest.MultiPart_Key_Value_Model;
import lorvomex.ubidit.MultipartRequest.MultipartFileUploaderAsync;
import lorvomex.ubidit.MultipartRequest.OnEventListener;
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

public class Fragment_Current_job_details_comments extends Fragment {

    ProgressDialog progressDialog;
    View view;
    /**
     * Overwritten for each parsed comment, so after a load it holds the date of the last row only.
     */
    String commentDate;

    ArrayList<Comment_on_job> comments;
    ListView commentListView;
    public Adapter_current_job_comment_in adapter_current_job_comment;

    ArrayList<Comment_on_job> listComment;

    String listingId;
    TextView noCommentView;

    /**
     * Must run after the fragment's view has been inflated, since both lookups search inside it.
     */
    private void initView() {

        commentListView = (ListView) view.findViewById(R.id.list_view_comment);
        noCommentView = (TextView) view.findViewById(R.id.tv_no_comment_yet_current_job_comment);

    }

    /**
     * An inner (non-static) class, so its remove handler can reach the enclosing fragment's
     * listingId and getCurrentJobDetails. It renders the list it was built with. A reload puts in
     * a new adapter instead of changing this one.
     */
    public class Adapter_current_job_comment_in extends BaseAdapter {


        private LayoutInflater inflater = null;
        Context context;
        private Fragment Current_job_fragment;
        ArrayList<Comment_on_job> comments;
        ProgressDialog progressDialog;
        Drawable defaultDrawable;
        /**
         * Copied from the tapped row just before a remove request, and overwritten by every later
         * tap.
         */
        String selectedCommUser, selectedCommId, selectedListId;

        public Adapter_current_job_comment_in(Context context, ArrayList<Comment_on_job> comments, Fragment
                Current_job_fragment) {

            this.context = context;
            this.comments = comments;
            this.Current_job_fragment = Current_job_fragment;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int i) {
            return comments.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are just positions, so they shift when the list is rebuilt after a removal.
            return i;
        }

        public class Holder {

            TextView userNameView;
            ImageView imageView;
            TextView commentView;
            TextView dateView;
            Button removeButton;
        }

        @Override
        public int getItemViewType(int position) {
            // Defers to BaseAdapter, whose default is 0 for every position, so the logged viewType
            // is always 0.
            return super.getItemViewType(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is not consulted. This Holder
            // therefore only groups the lookups for the current call.
            Holder holder = new Holder();

            int viewType = getItemViewType(position);
            defaultDrawable =
                    ContextCompat.getDrawable(context, R.drawable.awtar);

            Log.d("viewType", "is" + viewType);

            View view = inflater.inflate(R.layout.item_comment_current_job_details, null);
            holder.userNameView = (TextView) view.findViewById(R.id.tv_user_name_who_comment);
            holder.userNameView.setText(comments.get(position).getComm_user_name().toString());
            holder.dateView = (TextView) view.findViewById(R.id.tv_date_time_comment);
            holder.dateView.setText(comments.get(position).getComm_date().toString());
            holder.commentView = (TextView) view.findViewById(R.id.tv_comment);
            holder.commentView.setText(comments.get(position).getComment().toString());
            holder.imageView = (ImageView) view.findViewById(R.id.iv_item_comment);
            // An empty picture path shows the bundled avatar directly. Otherwise Glide loads the
            // path and falls back to the same avatar if loading fails.
            if (comments.get(position).getComm_user_profile_pic().equals("")
                    && comments.get(position).getComm_user_profile_pic().equals("")) {
                holder.imageView.setImageDrawable(defaultDrawable);
            } else {
                Glide.with(context).load(comments.get(position).getComm_user_profile_pic()).centerCrop().error(defaultDrawable).crossFade().
                        into(holder.imageView);

            }

            holder.removeButton = (Button) view.findViewById(R.id.btn_remove_comment);
            // The listener captures position, so it reads whichever comment sits at that index in
            // this adapter's list when tapped.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCommUser = comments.get(position).getCommUser();

                    selectedCommId = comments.get(position).getCommID();
                    selectedListId = comments.get(position).getListID();
                    removeComment(selectedCommUser, selectedCommId, selectedListId, position);

                }
            });


            return view;
        }

        /**
         * Posts the comment id, its author and the listing id as form fields. Progress is shown in
         * the adapter's own dialog, separate from the fragment's.
         */
        private void removeComment(final String selectedCommUser, final String selectedCommId, final String selectedListId, int position) {

            progressDialog = Utils.DialogsUtils.showProgressDialog(context, "Removing Comment");
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    "https://auction.example/api/remove_job_comment.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    System.out.println("resLogin" + response);
                    try {
                        JSONObject json = new JSONObject(response);

                        // getInt also accepts a numeric string, so both 1 and "1" count as
                        // success.
                        int messageCode = json.getInt("message_code");
                        String strMessage = json.getString("message");

                        if (messageCode == 1) {
                            AlertUtility.showAlert(context, strMessage);
                            // The whole listing is reloaded instead of removing the row locally,
                            // so the comment disappears only once the reload replaces the adapter.
                            // The reload uses the fragment's listingId field, not selectedListId.
                            getCurrentJobDetails(listingId, getActivity());
                        } else {
                            String responseMsg = json.getString("message");
                            AlertDialog.Builder builder = new AlertDialog.Builder
                                    (context);
                            // Back presses and outside taps do not close this alert. Only OK
                            // closes it, and OK does nothing else.
                            builder.setMessage(responseMsg)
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
                    progressDialog.dismiss();
                    // Transport errors are shown as the raw VolleyError text in a long toast.
                    Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
                    System.out.println("jsonexeption" + error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();

                    try {
                        params.put("commID", selectedCommId);
                        params.put("commUser", selectedCommUser);
                        params.put("listID", selectedListId);
                    } catch (Exception e) {
                        System.out.println("arsherror" + e.toString());
                    }

                    return params;
                }
            };

            // 30 s timeout, no retries
            strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            strReq.setShouldCache(false);
            AppUtils.getRequestQueue(context).add(strReq);
            strReq.setShouldCache(false);


        }
    }

    /**
     * Sends listingID as a multipart text field with no files, and the reply carries the listing
     * with its job_comments array. Each call builds a new comments list and adapter, which is how
     * a removal becomes visible.
     */
    public void getCurrentJobDetails(final String listingId, final Activity activity) {

        progressDialog = Utils.DialogsUtils.showProgressDialog(activity, "Processing...");

        ArrayList<JSONObject> param_array = new ArrayList<>();

        MultiPart_Key_Value_Model mpm = new MultiPart_Key_Value_Model();

        HashMap<String, String> map_file = new HashMap<>();

        Map<String, String> map_string = new HashMap<>();
        map_string.put("listingID", listingId);

        mpm.setUrl("https://auction.example/api/my_job_details_view.php");
        mpm.setFileparams(map_file);
        mpm.setStringparams(map_string);

        MultipartFileUploaderAsync multipartFileUploaderAsync = new MultipartFileUploaderAsync(activity, mpm, new OnEventListener<String>() {
            @Override
            public void onSuccess(String json) {
                // Closed first so the dialog goes away even when the reply cannot be parsed.
                progressDialog.dismiss();

                try {
                    JSONObject mainObject = new JSONObject(json);
                    String message_code = mainObject.getString("message_code");
                    String message = mainObject.getString("message");


                    // Only the string "1" counts as success. Any other code shows the server's
                    // message and leaves the current adapter as it was.
                    if (message_code.equals("1")) {

                        JSONArray jsonArray = mainObject.getJSONArray("job_comments");

                        comments = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jobObject = jsonArray.getJSONObject(i);

                            Comment_on_job comments_on_job = new Comment_on_job();

                            // getString throws JSONException on any absent key, and the catch
                            // below only prints it, so one incomplete comment stops the whole list
                            // from being shown.
                            String dateTime = jobObject.getString("comm_date");

                            commentDate = Utils.getDate_with_time(dateTime);
                            Log.d("Date_is", "" + commentDate);

                            comments_on_job.setComment(jobObject.getString("comment"));
                            comments_on_job.setCommID(jobObject.getString("commID"));
                            comments_on_job.setCommUser(jobObject.getString("commUser"));
                            comments_on_job.setListID(jobObject.getString("listID"));
                            comments_on_job.setComm_user_name(jobObject.getString("user_name"));
                            comments_on_job.setComm_user_profile_pic(jobObject.getString("user_image"));
                            comments_on_job.setComm_date(commentDate);


                            comments.add(comments_on_job);
                        }

                        // A tab already left has no activity to build the rows with.
                        if (getActivity() == null) {
                            return;
                        }
                        adapter_current_job_comment = new Adapter_current_job_comment_in(getActivity(),
                                comments, Fragment_Current_job_details_comments.this);
                        commentListView.setAdapter(adapter_current_job_comment);

                        int totalCommentCount = comments.size();
                        // Only an empty list turns the label on. Reloading a list that still has
                        // comments leaves the label's visibility as it was.
                        if (comments.size() == 0 || comments.size() < 0) {
                            noCommentView.setVisibility(View.VISIBLE);
                        }


                    } else {
                        AlertUtility.showAlert(activity, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                progressDialog.dismiss();
            }
        });
        multipartFileUploaderAsync.execute();

    }

    /**
     * The loading path fills comments, not this field, so this returns whatever setList_comment
     * last stored, or null if it was never called.
     */
    public ArrayList<Comment_on_job> getList_comment() {
        return listComment;
    }

    public void setList_comment(ArrayList<Comment_on_job> list_comment) {
        this.listComment = list_comment;
    }

    public void setListing_id(String listing_id) {
        this.listingId = listing_id;
    }

    public String getListing_id() {
        return listingId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_current_job_details_comments, container, false);

        initView();
        listingId = getListing_id();
        // The request starts every time the view is created, with no connectivity check first.
        getCurrentJobDetails(listingId, getActivity());
        return view;
    }


}
