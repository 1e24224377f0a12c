/*
 * Shows one job listing to its owner: a main photo with next and previous arrows, a dialog that
 * enlarges the photos on tap, and three tabs that swap fragments for job details, bid history and
 * comments. On create, the listing id from the launching intent is sent in a multipart POST. A
 * successful reply fills the listing fields and the image list, and loads the first image into the
 * main view. The image list is shared by the arrow handlers, the enlarge dialog and its adapter,
 * and it stays null until a reply parses, so image clicks do nothing before then. Each tab
 * selection builds a fresh fragment, passes it the same listing id and replaces the single
 * fragment container.
 */
package lorvomex.ubidit.Owner.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import lorvomex.ubidit.MultipartRequest.MultiPart_Key_Value_Model;
import lorvomex.ubidit.MultipartRequest.MultipartFileUploaderAsync;
import lorvomex.ubidit.MultipartRequest.OnEventListener;
import lorvomex.ubidit.Owner.Fragment.Fragment_Current_job_details_Bid_history;
import lorvomex.ubidit.Owner.Fragment.Fragment_Current_job_details_comments;
import lorvomex.ubidit.Owner.modal.Image_current_job;
import lorvomex.ubidit.R;
import lorvomex.ubidit.provider.fragment.Fragment_recent_job_details_contractor;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Catagorywise_job_details_homeowner extends AppCompatActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    public ImageView iv_current_job_Details, iv_next_image_current_job, iv_prev_image_current_job;
    String listingId, jobId, ownerId, title, reservePrice, buyItNowPrice, description, startingBid, categoryId;
    String address, city, postalCode, state, country, phoneNumber, bidLimit, listingStatus, listDate;
    String date;
    /**
     * Position in images of the picture shown in the main view. The arrow handlers keep it between
     * 0 and images.size() - 1, and it starts at 0 to match the first image the details reply
     * loads.
     */
    int imageIndex = 0;
    ArrayList<Image_current_job> images;
    /**
     * Fallback that Glide shows when an image URL fails to load. initView loads it, so it exists
     * before the details request can complete.
     */
    Drawable notFoundDrawable;
    Fragment_Current_job_details_Bid_history bidHistoryFragment;
    Fragment_Current_job_details_comments commentsFragment;
    /**
     * Tab labels in tab order. onCreate adds exactly these three tabs, and onTabSelected maps
     * positions 0, 1 and 2 to the details, bid-history and comments fragments.
     */
    private String[] pageTitle = {"Job Details", "Bidding History", "Comments"};
    CustomDialogLargeImage largeImageDialog;
    Fragment_recent_job_details_contractor contractorFragment;

    /**
     * Looks up the three image views and routes all their clicks to onClick, which tells them
     * apart by view id.
     */
    private void initView() {
        notFoundDrawable = ContextCompat.getDrawable(Activity_Catagorywise_job_details_homeowner.this, R.drawable.img_not_found);
        iv_current_job_Details = (ImageView) findViewById(R.id.iv_current_job_Details);
        iv_next_image_current_job = (ImageView) findViewById(R.id.iv_next_image_current_job);
        iv_prev_image_current_job = (ImageView) findViewById(R.id.iv_prev_image_current_job);

        iv_next_image_current_job.setOnClickListener(this);
        iv_prev_image_current_job.setOnClickListener(this);
        iv_current_job_Details.setOnClickListener(this);
    }

    /**
     * Swaps the main view to the given URL with a cross-fade. Only the arrow handlers call it; the
     * details callback loads the first image directly.
     */
    private void setImage(String imageUrl, int pos) {
        Glide.with(Activity_Catagorywise_job_details_homeowner.this)
                .load(imageUrl)
                .crossFade()
                .into(iv_current_job_Details);
    }

    /**
     * Posts the listing id as a single string field, with an empty file map, through
     * MultipartFileUploaderAsync and handles the JSON reply in its success callback. A reply with
     * message_code "1" is copied into the activity fields and the images list; any other code
     * shows the server's message in an alert. A missing key raises JSONException, which is only
     * logged, so every field after that key stays unset for this reply.
     */
    public void getCurrentJobDetails(String listing_id, final Activity activity) {
        ArrayList<String> ownerIDList = new ArrayList<>();
        MultiPart_Key_Value_Model multiPart_key_value_model = new MultiPart_Key_Value_Model();
        HashMap<String, String> file_param_value = new HashMap<>();
        Map<String, String> stringParams = new HashMap<>();

        stringParams.put("listingID", listing_id);
        multiPart_key_value_model.setUrl("https://jobbids.example/api/my_job_details_view.php");
        multiPart_key_value_model.setFileparams(file_param_value);
        multiPart_key_value_model.setStringparams(stringParams);

        new MultipartFileUploaderAsync(activity, multiPart_key_value_model, new OnEventListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message_code = jsonObject.getString("message_code");
                    String message = jsonObject.getString("message");

                    if (message_code.equals("1")) {
                        jobId = jsonObject.getString("listingID");
                        ownerId = jsonObject.getString("list_uID");
                        title = jsonObject.getString("listing_title");
                        startingBid = jsonObject.getString("starting_");
                        reservePrice = jsonObject.getString("reserve");
                        buyItNowPrice = jsonObject.getString("bin");
                        description = jsonObject.getString("listing_description");
                        categoryId = jsonObject.getString("list_catID");
                        address = jsonObject.getString("address");
                        city = jsonObject.getString("city");
                        postalCode = jsonObject.getString("postal_code");
                        state = jsonObject.getString("state");
                        country = jsonObject.getString("country");
                        phoneNumber = jsonObject.getString("phone_number");
                        bidLimit = jsonObject.getString("bid_limit");
                        listingStatus = jsonObject.getString("listing_status");
                        listDate = jsonObject.getString("list_date");
                        date = Utils.getDate_only(listDate);

                        // Each entry must carry all four keys. The list is rebuilt from scratch,
                        // so it holds only this reply's images in reply order, and index 0 is the
                        // one shown first.
                        JSONArray jsonArray = jsonObject.getJSONArray("job_images");
                        images = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Image_current_job image = new Image_current_job();

                            String job_img = object.getString("job_img");
                            String attachID = object.getString("attachID");
                            String listID = object.getString("listID");
                            String att_file = object.getString("att_file");

                            image.setListID(listID);
                            image.setJob_img(job_img);
                            image.setAttachID(attachID);
                            image.setAtt_file(att_file);
                            images.add(image);
                        }
                        // An empty job_images array leaves the main view showing whatever it had;
                        // a screen already left loads nothing.
                        if (images.size() != 0 && !activity.isDestroyed()) {
                            // Loading through the activity ties the request to its lifecycle, and
                            // a failed URL shows notFoundDrawable. imageIndex is left untouched,
                            // so it matches this image only while it is still 0, as it is after
                            // onCreate.
                            Glide.with(activity).load(images.get(0).getJob_img())
                                    .error(notFoundDrawable)
                                    .crossFade()
                                    .into(iv_current_job_Details);
                        }
                    } else {
                        AlertUtility.showAlert(activity, message);
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        }).execute();
    }

    /**
     * Handles the three image views by id. Example with three images at index 2: next makes the
     * index 3, which is not below the size, so it is pulled back to 2 and nothing reloads. At
     * index 0, previous makes -1, which is reset to 0 the same way. Only a real move reaches
     * setImage.
     */
    @Override
    public void onClick(View view) {
        // Before a details response there are no images to show or step through.
        if (images == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_current_job_Details:
                // A new dialog is built on every tap and given the same list object, so it shows
                // whatever images the last reply stored.
                largeImageDialog = new CustomDialogLargeImage(Activity_Catagorywise_job_details_homeowner.this, images);
                largeImageDialog.show();
                break;
            case R.id.iv_next_image_current_job:
                if (images.size() > 0) {
                    if (++imageIndex >= images.size()) {
                        imageIndex = images.size() - 1;
                        return;

                    }
                    String imageUrl = images.get(imageIndex).getJob_img();
                    Log.d("Position: " + imageIndex, "Path: " + imageUrl);
                    setImage(imageUrl, imageIndex);
                }
                break;
            case R.id.iv_prev_image_current_job:
                if (images.size() > 0) {
                    if (--imageIndex >= images.size()) {
                        return;
                    }
                    if (imageIndex < 0) {
                        imageIndex = 0;
                        return;
                    }
                    String imageUrl = images.get(imageIndex).getJob_img();
                    Log.d("Position: " + imageIndex, "Path: " + imageUrl);
                    setImage(imageUrl, imageIndex);
                }
                break;
        }
    }

    /**
     * initView must run before the request, because the reply callback draws into
     * iv_current_job_Details with notFoundDrawable. Without a network only the alert is shown and
     * no request is sent, but the tabs and the first fragment are still set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catagorywise_job_details_homeowner);
        initView();
        listingId = getIntent().getStringExtra("listing_id");

        if (Utils.isNetworkAvailable(this)) {
            getCurrentJobDetails(listingId, this);
        } else {
            String msg = getResources().getString(R.string.no_internet_conn_available);
            AlertUtility.showAlert(getApplicationContext(), msg);
        }

        tabLayout = (TabLayout) findViewById(R.id.tab_layout_curent_job);
        // The details fragment is placed directly because the tab listener is attached only after
        // the tabs are added, so adding the first tab triggers no replace.
        contractorFragment = new Fragment_recent_job_details_contractor();
        contractorFragment.setListing_id(listingId);
        replaceFragment(contractorFragment);
        for (int i = 0; i < 3; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(pageTitle[i]));
        }

        // Each selection builds a new fragment rather than reusing the stored one, and all three
        // get the same listing id. Reselecting the current tab does nothing, so its page is not
        // reloaded.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int i = tab.getPosition();

                if (i == 0) {
                    contractorFragment = new Fragment_recent_job_details_contractor();
                    contractorFragment.setListing_id(listingId);
                    replaceFragment(contractorFragment);
                }
                if (i == 1) {
                    bidHistoryFragment = new Fragment_Current_job_details_Bid_history();
                    bidHistoryFragment.setListing_id(listingId);
                    replaceFragment(bidHistoryFragment);
                }
                if (i == 2) {
                    commentsFragment = new Fragment_Current_job_details_comments();
                    commentsFragment.setListing_id(listingId);
                    replaceFragment(commentsFragment);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Replaces whatever fragment sits in the single container with the given one. commit is
     * asynchronous, so the swap happens on a later pass of the main thread, not inside this call.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentoutput_current_job, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Dialog that lists all job images in a horizontal RecyclerView. It keeps a reference to the
     * activity's list, not a copy, so its adapter sees the same entries.
     */
    public class CustomDialogLargeImage extends Dialog {
        public Activity activity;
        public Dialog dialog;
        RecyclerView recyclerView;
        RecyclerViewAdapterImage adapter;
        LinearLayoutManager layoutManager;
        Drawable homeImageDrawable, notFoundDrawable;
        ImageView largeImageView;
        ArrayList<Image_current_job> images;

        public CustomDialogLargeImage(Activity activity, ArrayList<Image_current_job> images) {
            super(activity);
            this.activity = activity;
            this.images = images;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView, because Android throws if a
            // window feature is requested after content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_large_image);

            homeImageDrawable = ContextCompat.getDrawable(Activity_Catagorywise_job_details_homeowner.this, R.drawable.home_img);
            notFoundDrawable = ContextCompat.getDrawable(Activity_Catagorywise_job_details_homeowner.this, R.drawable.img_not_found);

            recyclerView = (RecyclerView) findViewById(R.id.recyclerview_large_image);
            adapter = new RecyclerViewAdapterImage(getContext(), images);
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_item);
            largeImageView = (ImageView) findViewById(R.id.iv_large_image);

            // With no images the recycler has no rows, so the dialog's own large image view is
            // made visible instead.
            if (images.size() == 0 || images.isEmpty()) {
                largeImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds each image entry to an item view, loads its URL with Glide and hides the item's
     * progress bar once the load ends, whether it succeeds or fails.
     */
    public class RecyclerViewAdapterImage extends RecyclerView.Adapter<RecyclerViewAdapterImage.MyView> {
        ArrayList<Image_current_job> images;
        Drawable notFoundDrawable;
        Context context;

        public RecyclerViewAdapterImage(Context context, ArrayList<Image_current_job> images) {
            this.images = images;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        @Override
        public void onBindViewHolder(final MyView holder, final int position) {
            if (images.size() == 0) {
                holder.imageView.setImageDrawable(notFoundDrawable);
            } else {
                // Loads through the application context, so the request is not tied to the
                // dialog's or the activity's lifecycle. Both listener callbacks return false,
                // which lets Glide still place the image or the error drawable into the view; the
                // callbacks only hide the spinner.
                Glide.with(getApplicationContext())
                        .load(images.get(position).getJob_img())
                        .error(notFoundDrawable)
                        .centerCrop()
                        .crossFade()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.imageView);
            }
        }

        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
            // The fallback drawable is fetched here so that it is set before any bind uses it. It
            // is read again for every new holder.
            notFoundDrawable = ContextCompat.getDrawable(context, R.drawable.img_not_found);
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_large_image, parent, false);
            return new MyView(v);
        }

        /**
         * Holds the item's image view and progress bar, found once per inflated row so that binds
         * skip the lookups.
         */
        public class MyView extends RecyclerView.ViewHolder {
            public ImageView imageView;
            ProgressBar progressBar;

            public MyView(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.iv_large_image);
                progressBar = (ProgressBar) view.findViewById(R.id.progress_item);
            }
        }
    }
}
