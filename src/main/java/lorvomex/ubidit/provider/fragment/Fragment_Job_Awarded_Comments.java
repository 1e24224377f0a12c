/*
 * Shows the comments posted on one job listing in a list. When the view is created, the fragment
 * posts the listing id to the job-details endpoint. It builds a Comment_on_job for each entry of
 * job_comments and hands the list to a new inner adapter, which inflates one row per comment with
 * name, date, text and avatar. The listing id must be set through setListing_id before the view is
 * created, because onCreateView reads it only once. The adapter's removeComment posts to a removal
 * endpoint and, on success, runs the outer fetch again so the list is rebuilt from the server.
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
import com.android.volley.RequestQueue;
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

public class Fragment_Job_Awarded_Comments extends Fragment {
    View rootView;
    ListView listView;
    TextView noCommentView;
    /**
     * Replaced by a new list on every successful fetch, so the adapter built in that response
     * always holds the latest server data.
     */
    ArrayList<Comment_on_job> comments;
    public Adapter_current_job_comment_job_awarded adapter_current_job_comment;
    /**
     * Stays null unless setListing_id is called before onCreateView, and it is the id that
     * removeComment's refresh uses as well.
     */
    String listingId;

    /**
     * Each call queues one POST carrying listingID. Views are touched only in the callbacks, so
     * initView must already have run, which onCreateView ensures.
     */
    private void getJobAwardedDetails(final String listingId)
    {

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://jobs-portal.example/api/view_job_details_by_contractor.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("resLogin"+response);

                        // getInt, getString and getJSONArray throw when a key is missing, so one
                        // incomplete comment stops the whole parse and leaves the list as it was,
                        // with the error only printed.
                        try {


                            JSONObject jsonObj = new JSONObject(response);

                            int message_code=jsonObj.getInt("message_code");
                            String message=jsonObj.getString("message");

                            if (message_code==1)
                            {

                                JSONArray commentArray=jsonObj.getJSONArray("job_comments");
                                comments=new ArrayList<Comment_on_job>();

                                for (int i = 0; i <commentArray.length() ; i++) {
                                    JSONObject commentObj=commentArray.getJSONObject(i);
                                    Comment_on_job comment_on_job=new Comment_on_job();
                                    // The raw comm_date string goes through
                                    // Utils.getDate_with_time before it is stored, and getView
                                    // later shows the stored value.
                                    comment_on_job.setComm_date(Utils.getDate_with_time(commentObj.getString("comm_date")));
                                    comment_on_job.setComment(commentObj.getString("comment"));
                                    comment_on_job.setCommID(commentObj.getString("commID"));
                                    comment_on_job.setCommUser(commentObj.getString("username"));
                                    comment_on_job.setListID(commentObj.getString("listID"));
                                    comment_on_job.setComm_user_profile_pic(commentObj.getString("userphoto"));
                                    comments.add(comment_on_job);
                                }
                                // A new adapter is built on each fetch instead of updating the old
                                // one. The activity is its context, and this fragment is passed
                                // along.
                                adapter_current_job_comment=new Adapter_current_job_comment_job_awarded(getActivity(),comments,Fragment_Job_Awarded_Comments.this);
                                listView.setAdapter(adapter_current_job_comment);

                                // An empty job_comments array gives a size of 0, which shows the
                                // no-comment label above the empty list.
                                if(comments.size()==0||comments.size()<0)
                                {
                                    noCommentView.setVisibility(View.VISIBLE);
                                }

                            }else
                            {
                                String msg=jsonObj.getString("message");
                                // The response can arrive after the fragment has been detached,
                                // and the dialog builder needs the activity as its context.
                                if (getActivity() == null) return;
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                // The server's message is shown in a dialog that can be closed
                                // only with its OK button, which does nothing else.
                                builder.setMessage(msg)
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
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same detach guard as the success path, since the Toast needs the
                        // activity.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                        System.out.println("jsonexeption" + error.toString());
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley calls this when it builds the request body, and it sends the listingId
                // captured by the enclosing method as a form field.
                Map<String, String> params = new HashMap<>();
                try
                {
                    params.put("listingID", listingId);
                }
                catch (Exception e)
                {
                    System.out.println("paramserror" + e.toString());
                }



                return params;
            }
        };
        // 30 second timeout, zero retries and a backoff multiplier of 1.0, so a slow server gives
        // one error and no repeated POST.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        // Caching is turned off so each fetch, including the refresh after a removal, reaches the
        // server.
        postRequest.setShouldCache(false);
        RequestQueue requestQueue= AppUtils.getRequestQueue(getActivity());
        requestQueue.add(postRequest);
        postRequest.setShouldCache(false);

    }

    private void initView()
    {
        listView=(ListView)rootView.findViewById(R.id.list_view_job_awarded_comments);
        noCommentView=(TextView)rootView.findViewById(R.id.tv_no_comment_yet_job_awarded_comment);

    }
    public String getListing_id() {
        return listingId;
    }
    public void setListing_id(String listing_id) {
        this.listingId = listing_id;
    }
    /**
     * The order matters. The layout is inflated first, initView looks up views inside it, and only
     * then is the fetch started, whose callbacks write to those views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_job_awarded_comments, container, false);

        initView();
        String listing_id=getListing_id();
        getJobAwardedDetails(listing_id);
        return rootView;
    }
    /**
     * Backs the comment list with the comments passed in. Its removeComment sends requests and
     * refreshes through the outer fragment.
     */
    public class Adapter_current_job_comment_job_awarded extends BaseAdapter {
        private LayoutInflater inflater = null;
        Context context;
        ArrayList<Comment_on_job> comments;
        private Fragment Current_job_fragment;
        public Adapter_current_job_comment_job_awarded(Context context, ArrayList<Comment_on_job> comments, Fragment fragment) {
            this.context = context;
            this.comments = comments;
            this.Current_job_fragment = fragment;
            // The inflater comes from the outer rootView's context, not the context argument, so
            // the adapter must be built after onCreateView has inflated rootView.
            inflater = (LayoutInflater) rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }



        /**
         * Posts commID, commUser and listID. On success it shows the server message and fetches
         * the comments again for the fragment's own listingId field, not for the listingId
         * argument.
         */
        private void removeComment(final String commUserId,final String commentId,final String listingId,int position) {

            // The dialog is kept in the progressDialog field so both listeners below can dismiss
            // it.
            progressDialog= Utils.DialogsUtils.showProgressDialog(context,"Removing Comment");
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://jobs-portal.example/api/remove_job_comment.php",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            // Dismissed before parsing, so the dialog closes even when the JSON
                            // turns out to be malformed.
                            progressDialog.dismiss();
                            System.out.println("resLogin"+response);

                            try {


                                JSONObject jsonObj = new JSONObject(response);
                                int message_code=jsonObj.getInt("message_code");
                                String msg=jsonObj.getString("message");

                                if (message_code==1)
                                {
                                    AlertUtility.showAlert(context,msg);
                                    // Runs the outer fetch again so the removed comment disappears
                                    // once the new adapter is set.
                                    getJobAwardedDetails(Fragment_Job_Awarded_Comments.this.listingId);
                                }else
                                {
                                    String message=jsonObj.getString("message");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setMessage(message)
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
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Dismissed on network or server errors too, and then the Volley error
                            // text is shown in a Toast.
                            progressDialog.dismiss();
                            Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
                            System.out.println("jsonexeption" + error.toString());
                        }
                    }
            )
            {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();
                    try
                    {
                        params.put("commID", commentId);
                        params.put("commUser", commUserId);
                        params.put("listID", listingId);

                    }
                    catch (Exception e)
                    {
                        System.out.println("paramserror" + e.toString());
                    }



                    return params;
                }
            };
            postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
            postRequest.setShouldCache(false);
            RequestQueue requestQueue= AppUtils.getRequestQueue(context);
            requestQueue.add(postRequest);
            postRequest.setShouldCache(false);


        }
        /**
         * Holds the dialog from the most recent removeComment call, which both of its listeners
         * dismiss.
         */
        ProgressDialog progressDialog;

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
            // The row id is simply the position.
            return i;
        }

        /**
         * Holds the four views of one comment row, filled in getView.
         */
        public class Holder {
            TextView userName;
            TextView dateTime;
            TextView comment;
            ImageView image;
        }

        @Override
        public int getItemViewType(int position) {
           return super.getItemViewType(position);
        }

        Drawable defaultAvatar;
        /**
         * Each call inflates a new row and fills it from comments.get(i). The view argument passed
         * in is not used.
         */
        @Override
        public View getView(final int i, View view, ViewGroup parent) {

            Holder holder = new Holder();
            View rowView;

                Log.d("viewType","is"+getItemViewType(i));
            // The default avatar is loaded on each call and serves both as the image for a missing
            // photo and as Glide's fallback when a load fails.
            defaultAvatar = ContextCompat.getDrawable(context, R.drawable.awtar);


            // Inflated with a null parent, so the row is not attached here and the ListView adds
            // it once it is returned.
            rowView = inflater.inflate(R.layout.item_comment_provider, null);

            holder.userName=(TextView)rowView.findViewById(R.id.tv_user_name_who_comment);
            holder.userName.setText(comments.get(i).getCommUser().toString());
            holder.dateTime=(TextView)rowView.findViewById(R.id.tv_date_time_comment);
            holder.dateTime.setText(comments.get(i).getComm_date().toString());
            holder.comment=(TextView) rowView.findViewById(R.id.tv_comment);
            holder.comment.setText(comments.get(i).getComment().toString());
            holder.image=(ImageView)rowView.findViewById(R.id.iv_item_comment);


            // An empty photo string means the user has no picture, so the default avatar is set
            // directly and no load is started.
            if(comments.get(i).getComm_user_profile_pic().equals("")||comments.get(i).getComm_user_profile_pic().equals(""))
            {
                holder.image.setImageDrawable(defaultAvatar);

            }
            else {
                // Glide loads the photo URL, crops it to fill the view, cross-fades it in and
                // falls back to the default avatar on error.
                Glide.with(context).load(comments.get(i).getComm_user_profile_pic()).centerCrop().error(defaultAvatar).crossFade().into(holder.image);

            }


            return rowView;

        }

    }
}
