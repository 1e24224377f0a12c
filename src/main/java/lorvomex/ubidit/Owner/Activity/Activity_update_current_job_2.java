/*
 * Lets an owner edit an existing listing. The listing fields and its server images arrive in the
 * launching intent, and the images show in a horizontal strip where each one has a remove button.
 * Categories are fetched over HTTP so the category label can be filled in and changed from a
 * dialog. The choose button opens a multi-image picker that allows at most four photos in total,
 * counting the server images, and the picked paths show in a second strip. The update button posts
 * the listing fields, the edited bid limit and the picked files as a multipart request. Removing
 * an image posts its ids and, on success, reloads the listing's images from the server and
 * rebuilds the strip.
 */
package lorvomex.ubidit.Owner.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import lorvomex.ubidit.MultipartRequest.MultiPart_Key_Value_Model;
import lorvomex.ubidit.MultipartRequest.MultipartFileUploaderAsync;
import lorvomex.ubidit.MultipartRequest.OnEventListener;
import lorvomex.ubidit.Owner.modal.Catagory;
import lorvomex.ubidit.Owner.modal.Image_current_job;
import lorvomex.ubidit.R;
import lorvomex.ubidit.application.AppConstant;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.AppUtils;
import lorvomex.ubidit.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_update_current_job_2 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned each time the category label is tapped. The dialog's row click dismisses the dialog
     * through this field, so it always refers to the dialog most recently shown.
     */
    public CustomDialogListChild categoryDialog;

    /**
     * Server images passed in by the previous screen, then as reloaded after a removal; their
     * count limits how many more can be picked.
     */
    public ArrayList<Image_current_job> image_array_from_server;
    /**
     * Adapter for the server image strip; getCurrentJobDetails replaces it after each successful
     * removal.
     */
    RecyclerViewAdapterImage_update imageAdapter;
    RecyclerView imageRecyclerView;
    /**
     * Strip that shows the local paths returned by the image picker, kept apart from the server
     * images.
     */
    RecyclerView selectedImagesRecycler;
    TextView categoryText;
    EditText prosBidEdit;
    lorvomex.ubidit.Owner.adapter.RecyclerViewAdapterImage_update selectedImageAdapter;
    /**
     * Stays null until a category response with message_code 1 arrives, and onClick checks for
     * null to skip opening the dialog before then.
     */
    ArrayList<Catagory> categoryList;
    String userId;
    /**
     * Starts as the intent's catId and is replaced by a dialog pick; updateJob sends it as
     * list_catID.
     */
    String catId;
    String listingTitle;
    String startingBid;
    String reservePrice;
    String buyItNow;
    String listingDescription;
    String address;
    String state;
    String city;
    String location;
    String postalCode;
    String phoneNumber;
    String prosBid;
    /**
     * Image list rebuilt by getCurrentJobDetails from the job_images array of the details
     * response.
     */
    ArrayList<Image_current_job> jobImages;
    String listingId;
    String sold;
    /**
     * Local paths from the latest picker result; it is replaced as a whole on each result, never
     * appended to, and these paths become the file parts of the update request.
     */
    private ArrayList<String> image_array_selected_by_owner = new ArrayList<>();
    private ArrayList<String> image_array_selected_by_owner_updated = new ArrayList<>();
    String isOwnedHome;
    CheckBox ownHomeCheckBox;
    ProgressDialog progressDialog;
    Catagory[] categories;
    LinearLayoutManager layoutManager;
    ImageView imageView;
    Button updateButton;
    Button chooseImageButton;
    private static final int SELECT_IMAGE_ONE = 1;
    private static final int SELECT_IMAGE_TWO = 2;
    private static final int SELECT_IMAGE_THREE = 3;
    private ArrayList<String> mSelectPath;
    /**
     * Last picker result, passed back as the initial selection so the picker reopens with the
     * earlier picks already ticked.
     */
    private ArrayList<String> mResults = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getSavedData must run before initView, because initView reads isOwnedHome, and initView
        // must run before setData, which writes into prosBidEdit. The category request is
        // asynchronous and Volley delivers responses on the main thread, so its listener cannot
        // run before onCreate returns; by then setData has set the catId that the listener
        // compares against.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_current_job_2);
        Fresco.initialize(this);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSavedData();
        initView();
        getCatagoryFromServer(userId);
        setData();

    }

    /**
     * Delegates to getCatagory, which reads the userId field when the request builds its params
     * rather than using this argument.
     */
    private void getCatagoryFromServer(String user_id) {
        getCatagory();
    }

    /**
     * Posts userID and, on message_code 1, rebuilds both categories and categoryList in server
     * order, setting the label to the name whose catID matches catId. Any other code shows the
     * server message in a dialog that only closes. A JSON error is only printed, so categoryList
     * may stay null or hold only the entries parsed before the error.
     */
    private void getCatagory() {
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://marketplace.example/api/get_all_categories.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            int messageCode = jsonObject.getInt("message_code");

                            if (messageCode == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Both collections are created fresh on each successful response,
                                // so a second response replaces the first rather than adding to
                                // it.
                                categories = new Catagory[jsonArray.length()];
                                categoryList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    Catagory catagory = new Catagory();

                                    catagory.setCat_ID(jsonObject1.getString("catID"));
                                    String cat_id = jsonObject1.getString("catID");
                                    // Plain string equality, so the label shows the name of the
                                    // entry whose id equals the intent's catId or an earlier
                                    // dialog pick.
                                    if (catId.equals(cat_id)) {
                                        categoryText.setText(jsonObject1.getString("category"));
                                    }
                                    catagory.setCategory_title(jsonObject1.getString("category"));
                                    catagory.setCategory_slug(jsonObject1.getString("slug"));
                                    catagory.setCategory_parent_id(jsonObject1.getString("parentID"));
                                    catagory.setCategory_image(jsonObject1.getString("image"));

                                    categories[i] = catagory;
                                    categoryList.add(catagory);
                                    Log.d("cat_size", "is:" + categoryList.size());

                                }

                            } else {
                                // A non-1 code still carries a message field, which is read here;
                                // if it is missing, getString throws and the catch below only
                                // prints.
                                String message = jsonObject.getString("message");
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                        Activity_update_current_job_2.this);

                                // set dialog message
                                alertDialogBuilder
                                        .setMessage(message)
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                    }
                                                });


                                // create alert dialog
                                AlertDialog alertDialog = alertDialogBuilder.create();

                                // show it
                                alertDialog.show();

                            }


                        } catch (JSONException e) {
                            // A parse failure is only logged; no alert is shown and the label
                            // keeps its layout text.
                            System.out.println("jsonexeption" + e.toString());
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String str_error;
                        // Network failures are turned into display text by AppUtils and shown with
                        // the application context rather than the activity.
                        str_error = AppUtils.getVolleyError(getApplicationContext(), error);

                        AlertUtility.showAlert(getApplicationContext(), str_error);
                        System.out.println("jsonexeption" + error.toString());

                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("userID", userId);
                } catch (Exception ex) {
                    System.out.println("Error" + ex.toString());
                }

                return params;
            }
        };

        // A 30 second timeout with zero retries, so a POST that times out is not sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = AppUtils.getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
    }

    /**
     * Dialog listing every category from categoryList. It is an inner class, so a row click can
     * write the choice straight into this activity's label and catId.
     */
    public class CustomDialogListChild extends Dialog {

        final Activity_update_current_job_2 getOuterActivity() {
            return Activity_update_current_job_2.this;
        }


        public Activity activity;
        public Dialog dialog;
        ArrayList<Catagory> categoryItems;
        TextView titleText;
        ListView listView;


        /**
         * List adapter with one row per category; each row shows the category title and handles
         * its own click.
         */
        public class adapterCustomDialogList extends BaseAdapter {
            Context context;
            ArrayList<Catagory> items;
            private LayoutInflater inflater = null;


            public adapterCustomDialogList(Activity a, ArrayList<Catagory> categoryItems) {
                context = a;
                items = categoryItems;
                inflater = (LayoutInflater) a
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getItemViewType(int position) {
                return super.getItemViewType(position);
            }

            public class Holder {
                TextView titleText;
            }

            /**
             * Each call inflates a fresh row, and the click listener captures position, so the
             * item read on click is always the one this row was built for.
             */
            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {

                final Holder holder = new Holder();
                getItemViewType(position);

                convertView = inflater.inflate(R.layout.item_custom_dialog_list_view, null);

                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_catagory_title_list_item);
                holder.titleText.setText(items.get(position).getCategory_title());


                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // The pick is also stored in static AppConstant fields, which stay set
                        // after this activity ends.
                        AppConstant.CATAGORY_TITLE = items.get(position).getCategory_title();
                        AppConstant.CATAGORY_ID = items.get(position).getCat_ID();
                        // Picking a category sets the label and the catId that updateJob sends.
                        getOuterCustomDialogList().getOuterActivity().categoryText.setText(items.get(position).getCategory_title());
                        getOuterCustomDialogList().getOuterActivity().catId = items.get(position).getCat_ID();

                        // The outer field is assigned just before show in onClick, so this
                        // dismisses the dialog that holds this row.
                        categoryDialog.dismiss();
                    }
                });
                return convertView;
            }

            final CustomDialogListChild getOuterCustomDialogList() {
                return CustomDialogListChild.this;
            }
        }

        /**
         * Keeps the list reference it is given; the adapter built in onCreate reads that same
         * list.
         */
        public CustomDialogListChild(Activity a, ArrayList<Catagory> categoryItems) {
            super(a);
            this.activity = a;
            this.categoryItems = categoryItems;

        }

        /**
         * requestWindowFeature must be called before setContentView, as Android requires window
         * features to be set before the content is added.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            /*Hide the title bar of this dialog.*/
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_dialog_list);

            listView = (ListView) findViewById(R.id.list_view_custom_list);
            titleText = (TextView) findViewById(R.id.txt_dia);
            titleText.setText("Select Category");
            listView.setAdapter(new adapterCustomDialogList(getOuterActivity(), categoryItems));
        }
    }

    /**
     * Reads the logged-in user's id and own-home flag from private preferences. The empty-string
     * defaults keep userId and isOwnedHome non-null, so the equals calls in initView cannot throw.
     * The other reads are discarded.
     */
    private void getSavedData() {
        SharedPreferences sharedpreferences = getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);

        userId = (sharedpreferences.getString("user_id", ""));
        sharedpreferences.getString("user_name", "");
        sharedpreferences.getString("email_id", "");
        sharedpreferences.getString("profile_photo", "");
        sharedpreferences.getString("about", "");
        isOwnedHome = (sharedpreferences.getString("is_owned_home", ""));
    }

    /**
     * Keeps the soft keyboard hidden on entry, binds the views and routes three of them to
     * onClick. The own-home box starts checked only for the exact values Yes or yes.
     */
    private void initView() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        categoryText = (TextView) findViewById(R.id.tv_spinner_update_job);
        prosBidEdit = (EditText) findViewById(R.id.et_number_of_pros_bid_update_job);
        updateButton = (Button) findViewById(R.id.btn_update_job);
        chooseImageButton = (Button) findViewById(R.id.btn_chosse_image);
        selectedImagesRecycler = (RecyclerView) findViewById(R.id.recyclerview1);
        ownHomeCheckBox = (CheckBox) findViewById(R.id.ckb_do_you_own_home_update_job);
        if (isOwnedHome.equals("Yes") || isOwnedHome.equals("yes")) {
            ownHomeCheckBox.setChecked(true);
        }
        updateButton.setOnClickListener(this);
        chooseImageButton.setOnClickListener(this);
        categoryText.setOnClickListener(this);

    }

    /**
     * Below API 16 no permission check is made. From API 16 on, a missing READ_EXTERNAL_STORAGE
     * grant is requested with code 101, and onRequestPermissionsResult calls this method again
     * once it is granted, this time reaching the granted branch.
     */
    private void pickImage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            MultiImageSelector selectorr = MultiImageSelector.create(this);
            selectorr.count(2);
            selectorr.single();
            selectorr.origin(mSelectPath);
            imageView.getDrawingCache();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), 101);
            } else {
                MultiImageSelector selectorr = MultiImageSelector.create(this);
                selectorr.count(2);
                selectorr.single();
                selectorr.origin(mSelectPath);
                imageView.getDrawingCache();
            }
        }
    }

    /**
     * Adapter for the server images. Each item loads its URL with Glide and carries a remove
     * button that posts the item's attachment and listing ids to remove_image.
     */
    public class RecyclerViewAdapterImage_update extends RecyclerView.Adapter<RecyclerViewAdapterImage_update.MyView> {
        ArrayList<Image_current_job> images;
        Context context;

        public class MyView extends RecyclerView.ViewHolder {
            public ImageView imageView;
            ImageButton removeButton;
            ProgressBar progressBar;

            public MyView(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.iv_update_image);
                progressBar = (ProgressBar) view.findViewById(R.id.progress_item_update);
                removeButton = (ImageButton) view.findViewById(R.id.ib_remove_image);
            }
        }

        // constructor for adapter
        public RecyclerViewAdapterImage_update(Context context, ArrayList<Image_current_job> images) {
            this.images = images;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(final RecyclerViewAdapterImage_update.MyView holder, final int position) {
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String attach_id = images.get(position).getAttachID();
                    String list_id = images.get(position).getListID();
                    remove_image(attach_id, list_id);

                }
            });

            if (images.size() == 0) {
                imageRecyclerView.setVisibility(View.GONE);
            } else {
                // Loads job_img center-cropped with a cross-fade and falls back to
                // placeholderDrawable on error. The listener hides the item's spinner on success
                // and on failure, and returning false lets Glide still place the image or the
                // error drawable.
                Glide.with(getApplicationContext())
                        .load(images.get(position).getJob_img())
                        .error(placeholderDrawable)
                        .centerCrop()
                        .crossFade()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.imageView);
            }

        }

        /**
         * Set in onCreateViewHolder, which always runs before the first bind, so it is present
         * when Glide needs it as the error drawable.
         */
        Drawable placeholderDrawable;

        @Override
        public RecyclerViewAdapterImage_update.MyView onCreateViewHolder(ViewGroup parent, int viewType) {
            placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.img_not_found);
            // create a new view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_update_image, parent, false);

            return new RecyclerViewAdapterImage_update.MyView(itemView);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }

    /**
     * Shows a progress dialog and posts attachID and listID. On message_code 1 it shows the server
     * message and reloads the listing details; any other code shows the message in a dialog.
     */
    private void remove_image(final String attachId, final String list_id) {
        final ProgressDialog pd = Utils.DialogsUtils.showProgressDialog(this, "Processing...");
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://marketplace.example/api/remove_job_image.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so a malformed response cannot leave the
                        // progress dialog on screen.
                        pd.dismiss();
                        JSONObject jsonObject;
                        System.out.println("resLogin" + response);
                        try {
                            jsonObject = new JSONObject(response);
                            int messageCode = jsonObject.getInt("message_code");
                            String message = jsonObject.getString("message");

                            if (messageCode == 1) {
                                AlertUtility.showAlert(Activity_update_current_job_2.this, message);
                                // After a removal the image list is rebuilt from the server; the
                                // adapter and image_array_from_server, which the photo limit and
                                // the update tap use, are replaced with it.
                                getCurrentJobDetails(listingId, Activity_update_current_job_2.this);
                            } else {
                                String message1 = jsonObject.getString("message");
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Activity_update_current_job_2.this);

                                // set dialog message
                                alertDialogBuilder
                                        .setMessage(message1)
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                    }
                                                });


                                // create alert dialog
                                AlertDialog alertDialog = alertDialogBuilder.create();

                                // show it
                                alertDialog.show();

                            }


                        } catch (JSONException e) {
                            // A parse error is only printed; the strip keeps the image that was
                            // asked to be removed.
                            System.out.println("jsonexeption" + e.toString());
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The progress dialog is dismissed on network failure as well, before the
                        // error text is shown.
                        pd.dismiss();
                        String str_error;
                        str_error = AppUtils.getVolleyError(getApplicationContext(), error);
                        AlertUtility.showAlert(getApplicationContext(), str_error);
                        System.out.println("jsonexeption" + error.toString());

                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("attachID", attachId);
                    params.put("listID", list_id);
                } catch (Exception ex) {
                    System.out.println("arsherror" + ex.toString());
                }

                return params;
            }
        };

        // Same policy as the category request: 30 seconds and no retries, so the remove call is
        // never sent twice by Volley.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = AppUtils.getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
    }


    /**
     * Shows a rationale dialog when Android reports that one should be shown, and requests the
     * permission only when OK is tapped; Cancel leaves it unrequested. Otherwise it requests the
     * permission directly.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.mis_permission_dialog_title).setMessage(rationale).setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(Activity_update_current_job_2.this, new String[]{permission}, requestCode);
                }
            }).setNegativeButton(R.string.mis_permission_dialog_cancel, null).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Copies the listing fields from the intent. The caller must use these exact extra keys, and
     * many reappear as form field names in updateJob, for example starting_, reserve and bin. The
     * image list must come as a serializable ArrayList of Image_current_job.
     */
    private void setData() {
        Intent intent = getIntent();
        prosBid = intent.getStringExtra("pros_bid");
        prosBidEdit.setText(prosBid);
        catId = intent.getStringExtra("catId");
        listingTitle = intent.getStringExtra("listing_title");
        address = intent.getStringExtra("address");
        startingBid = intent.getStringExtra("starting_");
        reservePrice = intent.getStringExtra("reserve");
        buyItNow = intent.getStringExtra("bin");
        sold = intent.getStringExtra("sold");
        listingDescription = intent.getStringExtra("listing_description");
        state = intent.getStringExtra("state");
        city = intent.getStringExtra("city");
        postalCode = intent.getStringExtra("postal_code");
        phoneNumber = intent.getStringExtra("phone_number");
        listingId = intent.getStringExtra("listing_ID");
        image_array_from_server = (ArrayList<Image_current_job>) intent.getSerializableExtra("image_list");


        imageRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_update_image);
        // The adapter and image_array_from_server refer to the same list object, so the photo
        // limit in onClick counts exactly what the strip shows.
        imageAdapter = new RecyclerViewAdapterImage_update(this, image_array_from_server);

        layoutManager = new LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false);


        imageRecyclerView.setLayoutManager(layoutManager);
        imageRecyclerView.setAdapter(imageAdapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 101 comes from pickImage; on a grant it runs pickImage again, which now takes the
        // granted branch. Other codes go to the superclass.
        switch (requestCode) {
            case 101: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Handles the three views registered in initView: choose image, update and the category label.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chosse_image:
                Intent imgIntent = new Intent(v.getContext(), ImagesSelectorActivity.class);
                // Remaining slots are four minus the server images; with one on the server, 4 - 1
                // = 3 is passed as the picker's maximum, and with four, 4 - 4 = 0 shows the toast
                // and the picker is not opened.
                int num_selected = 4 - image_array_from_server.size();
                if (num_selected <= 0) {
                    Toast.makeText(this, "You have already uploaded 4 photo", Toast.LENGTH_SHORT).show();
                    break;
                }
                imgIntent.putExtra("selector_max_image_number", num_selected);
                imgIntent.putExtra("selector_min_image_size", 100000);
                imgIntent.putExtra("selector_show_camera", true);
                // mResults is offered as the initial selection, so reopening the picker shows the
                // previous picks already chosen.
                imgIntent.putStringArrayListExtra("selector_initial_selected_list", mResults);

                this.startActivityForResult(imgIntent, AppConstant.MULTIPLE_IMAGE_REQUEST_CODE);
                break;
            case R.id.btn_update_job:
                for (int i = 0; i < image_array_from_server.size(); i++) {
                    image_array_selected_by_owner_updated.add(image_array_from_server.get(i).getJob_img());

                }
                for (int i = 0; i < image_array_selected_by_owner.size(); i++) {
                    image_array_selected_by_owner_updated.add(image_array_selected_by_owner.get(i));

                }
                // The bid limit is read from the edit text at tap time, so the owner's change is
                // sent; the other fields go unchanged from the intent or the category pick.
                prosBid = prosBidEdit.getText().toString();
                // Only the picked local paths are passed as selectedImages, so only they become
                // file parts; the server images are not uploaded again.
                updateJob(listingTitle, startingBid, reservePrice, buyItNow, listingDescription,
                        phoneNumber, address, city, state, location, postalCode, catId, image_array_selected_by_owner, prosBid, listingId);
                break;
            case R.id.tv_spinner_update_job:
                // No list to choose from until the categories have arrived.
                if (categoryList == null) {
                    break;
                }
                categoryDialog = new CustomDialogListChild(Activity_update_current_job_2.this, categoryList);
                categoryDialog.show();
                break;
        }

    }

    /**
     * Builds a multipart request: each non-null, non-empty path becomes a file part named
     * images[i], keeping its list index, so paths a, empty and c give images[0] and images[2]. The
     * listing fields become string parts, and listingID is taken from the field this.listingId
     * rather than the parameter. The uploader runs asynchronously and reports back through
     * OnEventListener.
     */
    private void updateJob(String listingTitle, String startingBid, String reservePrice,
                           String buyItNow, String listingDescription, String phoneNumber, String address,
                           String city, String state, String location, String postalCode, String catId,
                           ArrayList<String> selectedImages, String prosBid, String listingId) {
        // Kept in a field so both uploader callbacks can dismiss it.
        progressDialog = Utils.DialogsUtils.showProgressDialog(this,"Processing...");
        ArrayList<String> imagArray = new ArrayList<>();
        MultiPart_Key_Value_Model myMultipart = new MultiPart_Key_Value_Model();
        Map<String, String> file_keys_values = new HashMap<>();
        Map<String, String> string_keys_values = new HashMap<>();
        for (int i = 0; i < selectedImages.size(); i++) {
            if (selectedImages.get(i) != null) {
                if (selectedImages.get(i).equals("")) {

                } else {
                    file_keys_values.put("images[" + i + "]", selectedImages.get(i));
                }
            }
        }
        string_keys_values.put("list_uID", userId);
        string_keys_values.put("listing_title", listingTitle);
        string_keys_values.put("starting_", startingBid);
        string_keys_values.put("reserve", reservePrice);
        string_keys_values.put("bin", buyItNow);
        string_keys_values.put("listing_description", listingDescription);
        string_keys_values.put("list_catID", catId);
        string_keys_values.put("address", address);
        string_keys_values.put("city", city);
        string_keys_values.put("postal_code", postalCode);
        string_keys_values.put("state", state);
        string_keys_values.put("phone_number", phoneNumber);
        string_keys_values.put("bid_limit", prosBid);
        string_keys_values.put("listingID", this.listingId);

        myMultipart.setUrl("https://marketplace.example/api/edit_job_details.php");
        myMultipart.setFileparams(file_keys_values);
        myMultipart.setStringparams(string_keys_values);
        MultipartFileUploaderAsync obj = new MultipartFileUploaderAsync(this,
                myMultipart, new OnEventListener<String>() {
            @Override
            public void onSuccess(String object) {
                // Dismissed first, so a parse error still clears the progress dialog.
                progressDialog.dismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(object);
                    String messageCode = jsonObject.getString("message_code");
                    String message = jsonObject.getString("message");
                    // message_code is compared as the string 1 here, while the Volley handlers
                    // read it with getInt.
                    if (messageCode.equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_update_current_job_2.this);
                        builder.setMessage(message);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK opens the details screen for this listing with the current
                                // sold value, which getCurrentJobDetails may have refreshed, then
                                // finishes so Back does not return to the edit form.
                                dialog.cancel();
                                Intent intent = new Intent(Activity_update_current_job_2.this, ActivityCurrent_job_Details.class);
                                intent.putExtra("listing_id", Activity_update_current_job_2.this.listingId);
                                intent.putExtra("sold",sold);
                                startActivity(intent);
                                finish();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        // A non-1 code shows the server message and leaves the form open for
                        // another try.
                        AlertUtility.showAlert(Activity_update_current_job_2.this, message);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the progress dialog is closed and no message is shown.
                progressDialog.dismiss();

            }
        });
        obj.execute();

    }

    /**
     * Posts listingID as a multipart string field with no files. On message_code 1 it stores sold
     * and rebuilds jobImages from job_images, then replaces the adapter, image_array_from_server
     * and the layout manager, so the strip and the photo limit both reflect the server's current
     * images. A non-1 code shows the message, and failures are ignored.
     */
    public void getCurrentJobDetails(final String listingId, final Activity activity) {
        final ArrayList<String> imagArray = new ArrayList<>();
        MultiPart_Key_Value_Model myMultipart = new MultiPart_Key_Value_Model();
        Map<String, String> file_keys_values = new HashMap<>();
        Map<String, String> string_keys_values = new HashMap<>();

        string_keys_values.put("listingID", listingId);

        myMultipart.setUrl("https://marketplace.example/api/my_job_details_view.php");
        myMultipart.setFileparams(file_keys_values);
        myMultipart.setStringparams(string_keys_values);
        // The activity passed in serves as the uploader's context, and below as the adapter and
        // layout manager context.
        MultipartFileUploaderAsync obj = new MultipartFileUploaderAsync(activity, myMultipart, new OnEventListener<String>() {
            @Override
            public void onSuccess(String object) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(object);
                    String messageCode = jsonObject.getString("message_code");
                    String message = jsonObject.getString("message");
                    if (messageCode.equals("1")) {
                        sold = jsonObject.getString("sold");
                        JSONArray job_image_array = jsonObject.getJSONArray("job_images");
                        jobImages = new ArrayList<Image_current_job>();
                        for (int i = 0; i < job_image_array.length(); i++) {
                            JSONObject jsonObject1 = job_image_array.getJSONObject(i);
                            Image_current_job image_current_job = new Image_current_job();
                            String job_img = jsonObject1.getString("job_img");
                            String attachId = jsonObject1.getString("attachID");
                            String listId = jsonObject1.getString("listID");
                            String attFile = jsonObject1.getString("att_file");
                            image_current_job.setListID(listId);
                            image_current_job.setJob_img(job_img);
                            image_current_job.setAttachID(attachId);
                            image_current_job.setAtt_file(attFile);

                            jobImages.add(image_current_job);
                        }
                        // The new adapter and image_array_from_server share jobImages, so later
                        // photo limit checks and update taps see the reloaded list.
                        imageAdapter = new RecyclerViewAdapterImage_update(activity, jobImages);
                        image_array_from_server = jobImages;
                        layoutManager = new LinearLayoutManager(
                                activity,
                                LinearLayoutManager.HORIZONTAL,
                                false);


                        imageRecyclerView.setLayoutManager(layoutManager);
                        imageRecyclerView.setAdapter(imageAdapter);
                    } else {
                        // The message is read before the code is checked, so it is available here
                        // for the alert.
                        AlertUtility.showAlert(activity, message);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
        obj.execute();


    }

    /**
     * Only the picker's request code with RESULT_OK is handled, so a cancelled picker keeps the
     * earlier selection and strip.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstant.MULTIPLE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            // The returned list replaces mResults as a whole, so it also becomes the initial
            // selection the next time the picker opens.
            mResults = data.getStringArrayListExtra("selector_results");

            StringBuffer sb = new StringBuffer();
            sb.append(String.format("Totally %d images selected:", mResults.size())).append("\n");
            for (String result : mResults) {
                sb.append(result).append("\n");
            }
            Log.d("selectResult", "\t" + sb.toString());

            for (int i = 0; i < Math.max(mResults.size(), 1); i++) {
                // Replaces the earlier selection with the full list returned by the picker. With
                // zero results the body runs once, so the empty list replaces the earlier one.
                image_array_selected_by_owner = mResults;
                // With two results the loop body runs twice; the second pass assigns the same list
                // and an identical new adapter, so the end state matches a single pass.
                selectedImageAdapter = new lorvomex.ubidit.Owner.adapter.RecyclerViewAdapterImage_update(this, image_array_selected_by_owner, selectedImagesRecycler);
                layoutManager = new LinearLayoutManager(
                        this,
                        LinearLayoutManager.HORIZONTAL,
                        false);


                selectedImagesRecycler.setLayoutManager(layoutManager);
                selectedImagesRecycler.setAdapter(selectedImageAdapter);
            }
        }

    }

}
