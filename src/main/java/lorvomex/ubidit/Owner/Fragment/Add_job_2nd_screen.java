/*
 * Final step of posting a job as an owner: it gathers a category, a bid limit and up to four
 * photos, joins them with job details handed in through its setters, and uploads everything as one
 * multipart request. onCreateView first reads the saved user data, then wires the views, then
 * starts two network calls: a Volley request that fills the toolbar notification badge, and a
 * multipart call that fills categoryList for the category dialog. Picking a category writes to the
 * static AppConstant.CATAGORY_ID, and submit reads it back, so the dialog and the submit path
 * share that static state. Photos come back from ImagesSelectorActivity through onActivityResult,
 * and the setters must be called before the user submits.
 */
package lorvomex.ubidit.Owner.Fragment;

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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import lorvomex.ubidit.MultipartRequest.MultiPart_Key_Value_Model;
import lorvomex.ubidit.MultipartRequest.MultipartFileUploaderAsync;
import lorvomex.ubidit.MultipartRequest.OnEventListener;
import lorvomex.ubidit.Owner.adapter.RecyclerViewAdapterImage_update;
import lorvomex.ubidit.Owner.modal.Catagory;
import lorvomex.ubidit.R;
import lorvomex.ubidit.application.AppConstant;
import lorvomex.ubidit.provider.Model.Notification_home_owner;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.AppUtils;
import lorvomex.ubidit.utility.Utils;
import lorvomex.ubidit.utility.Validations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_job_2nd_screen extends Fragment implements View.OnClickListener
{


    /**
     * Request codes that pickImage passes to MultiImageSelector, one per image slot; pickImage
     * chooses the code from which of the three slot strings are still empty.
     */
    private static final int SELECT_IMAGE_ONE = 1;
    private static final int SELECT_IMAGE_TWO = 2;
    private static final int SELECT_IMAGE_THREE = 3;
    //view of the fragment
    View rootView;

    //view of the layout
    CheckBox ownHomeCheckBox;
    /**
     * Its text is sent raw as bid_limit; checkValidation only requires it to be non-empty, so it
     * is not parsed as a number here.
     */
    EditText bidCountInput;
    Button submitButton;
    Button chooseImageButton;


    //drawable
    Drawable avatarDrawable;

    //imageRcyclerview
    RecyclerViewAdapterImage_update imageAdapter;
    RecyclerView imageRecyclerView;
    LinearLayoutManager imageLayoutManager;

    //notification button of the toolbar
    ImageButton notificationButton;
    TextView notificationCountView;

    //textview
    TextView categorySpinnerView;

    //selected_image_by_owner
    private ArrayList<String> image_array_selected_by_owner = new ArrayList<>();
    /**
     * pickImage treats an empty string as a free slot, so these start as "" rather than null,
     * which lets equals("") run without a null check.
     */
    String imageSlotOneFilled = "";
    String imageSlotTwoFilled = "";
    String imageSlotThreeFilled = "";


    // category array
    ArrayList<Catagory> categoryList;
    /**
     * Filled in step with categoryList from the same server response, one element per entry in the
     * data array; the dialog reads the list, not this array.
     */
    Catagory[] categoryArray;

    //get saved data from prefs
    String userId;
    /**
     * Both come from shared preferences with "" as the default, so they are never null once
     * getSavedData has run, which initView relies on when it calls equals on isOwnedHome.
     */
    String isOwnedHome;

    //for categorylist
    String numberOfBids;
    /**
     * categoryId is copied from AppConstant.CATAGORY_ID at submit time; null there means the user
     * never picked a category, which checkValidation turns into an alert.
     */
    String categoryId;

    //data from previous fragments
    String jobTitle;
    /**
     * Job details supplied from outside through the setters below; submit reads them back through
     * the getters and passes them to addJob unchanged.
     */
    String jobStartPrice;
    String jobMaxPrice;
    String jobAcceptOfferNow;
    String jobDescription;
    String jobAddress;

    String jobCity;
    String jobState;
    String jobCountry;
    String jobPostalCode;
    String jobPhoneNumber;

    /**
     * Kept as strings and sent without parsing as the latitude and longitude request fields.
     */
    String jobLatitude;
    String jobLongitude;

    //progress
    ProgressDialog notificationProgressDialog;
    /**
     * Each network call has its own dialog, and each callback dismisses its own, so overlapping
     * calls do not close each other's dialog.
     */
    ProgressDialog addJobProgressDialog;
    ProgressDialog categoryProgressDialog;

    //notification
    ArrayList<Notification_home_owner> notificationList;
    /**
     * Equals the number of entries in the last successful notification response; it drives the
     * badge text.
     */
    int notificationCount;

    //custom_dialog
    public CustomDialogListChild cdl;
    private ArrayList<String> mSelectPath;
    /**
     * Holds the last selection from ImagesSelectorActivity; it is sent back as the initial
     * selection so the picker opens with the earlier photos already ticked.
     */
    private ArrayList<String> mResults = new ArrayList<String>();


    /**
     * Handles the result of the storage permission request that pickImage starts with code 101; on
     * a grant it calls pickImage again, which now passes the permission check and opens the
     * selector. A denial does nothing, and any other code goes to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode == 101)
        {
            // Only the first result is checked because requestPermission asks for a single
            // permission per request.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                //do the image pick operation
                pickImage();
            }
        } else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Order matters: getSavedData must run before initView, which reads isOwnedHome, and before
     * the two network calls, which send userId.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_add_job_2nd_screen, container, false);
        // Fresco is initialized again every time this view is created, before the image adapter
        // that may use it is built.
        Fresco.initialize(rootView.getContext());
        getSavedData();
        initView();
        getNotification(userId);
        getCatagoryFromServer(userId);
        return rootView;
    }

    /**
     * Looks up views in two places: the notification button and badge come from the host
     * activity's toolbar, and the rest from this fragment's own layout, so the activity layout
     * must contain R.id.toolbar with those two children.
     */
    private void initView()
    {
        //for view of the notification layout
        Toolbar notification_toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        notificationButton = (ImageButton) notification_toolbar.findViewById(R.id.ib_notification);
        notificationCountView = (TextView) notification_toolbar.findViewById(R.id.tv_notification_count);

        notificationButton.setOnClickListener(this);

        avatarDrawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.awtar);

        //getting views from layout;
        categorySpinnerView = (TextView) rootView.findViewById(R.id.tv_spinner);
        imageRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview1);
        bidCountInput = (EditText) rootView.findViewById(R.id.et_add_job_number_of_pros_bid);

        LinearLayout selectedImage_ll = (LinearLayout) rootView.findViewById(R.id.layout_select_pic);

        ownHomeCheckBox = (CheckBox) rootView.findViewById(R.id.ckb_do_you_own_home_add_job);

        // Only the exact values "Yes" and "yes" tick the box; any other saved value, including the
        // empty default, leaves the checkbox as the layout defines it.
        if (isOwnedHome.equals("Yes") || isOwnedHome.equals("yes"))
        {
            ownHomeCheckBox.setChecked(true);

        }

        submitButton = (Button) rootView.findViewById(R.id.btn_submit_job);
        chooseImageButton = (Button) rootView.findViewById(R.id.btn_chosse_image);

        //setter of onclicklistener
        categorySpinnerView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        chooseImageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // One listener serves four views, and the branch is chosen by the clicked view's id.
        switch (v.getId())
        {
            //when user clicks on the category spinner
            case R.id.tv_spinner:
                // No list to choose from until the categories have arrived.
                if (categoryList == null)
                {
                    break;
                }
                // A new dialog is built on each click from the current list, so a list that was
                // reloaded is picked up without extra work.
                cdl = new CustomDialogListChild(getActivity(), categoryList);
                cdl.show();
                break;
            case R.id.ib_notification:
                // Swaps the owner content area for the notification screen without adding the
                // transaction to the back stack.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame_owner, new FragmentNotification(getActivity()));
                ft.commit();
                break;
            //when user clicks on the submit button i.e. finish the add job  process
            case R.id.btn_submit_job:
                //getting The Data from prevous fragmnets and saved by prefs
                getDataFromPrevious();
                // getDataFromPrevious must run before this check, because validation reads the
                // categoryId and bid text that it copies; both may have changed since the last
                // tap.
                if (checkValidation())
                {
                    // Hides the soft keyboard before the upload starts and its progress dialog
                    // appears.
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    addJob(jobTitle, jobStartPrice, jobMaxPrice, jobAcceptOfferNow, jobDescription, jobPhoneNumber, jobAddress, jobCity, jobState, jobCountry, jobPostalCode, categoryId, numberOfBids, image_array_selected_by_owner,jobLatitude,jobLongitude);

                }

                break;

            //when he clicks on choose image button
            case R.id.btn_chosse_image:

                // Blocks opening the picker when four or more photos are already chosen; the
                // picker is also capped at four through its max image extra.
                if (image_array_selected_by_owner.size() >= 4)
                {

                    Toast.makeText(getActivity(), "You can Upload only 4 photo", Toast.LENGTH_SHORT).show();
                } else
                {
                    Intent intent = new Intent(v.getContext(), ImagesSelectorActivity.class);

                    // max number of images to be selected
                    intent.putExtra("selector_max_image_number", 4);

                    // min size of image which will be shown; to filter tiny images (mainly icons)
                    intent.putExtra("selector_min_image_size", 100000);

                    // show camera or not
                    intent.putExtra("selector_show_camera", true);

                    // pass current selected images as the initial value
                    intent.putStringArrayListExtra("selector_initial_selected_list", mResults);

                    // start the selector
                    startActivityForResult(intent, AppConstant.MULTIPLE_IMAGE_REQUEST_CODE);


                }

                break;
        }
    }


    /**
     * Opens the single-image selector for the first free slot, after the storage permission is
     * granted. On API 16 and above a missing READ_EXTERNAL_STORAGE grant starts a request with
     * code 101 and returns; onRequestPermissionsResult calls this method again after a grant.
     */
    private void pickImage()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED)
            {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        getString(R.string.mis_permission_rationale),
                        101);
                return;
            }
        }
        MultiImageSelector selector = MultiImageSelector.create(getContext());
        selector.count(2);
        selector.single();
        selector.origin(mSelectPath);
        // Slot choice: slot one if empty; otherwise slot three when slot two is filled, or slot
        // two when it is empty. For example, with one filled and two empty the code is
        // SELECT_IMAGE_TWO; with all three filled the method returns and opens nothing.
        if (imageSlotOneFilled.equals(""))
        {
            selector.start(Add_job_2nd_screen.this, SELECT_IMAGE_ONE);

        } else if (!imageSlotTwoFilled.equals(""))
        {
            //all slots are filled
            if (!imageSlotThreeFilled.equals(""))
            {
                return;
            }
            selector.start(Add_job_2nd_screen.this, SELECT_IMAGE_THREE);

        } else
        {
            selector.start(Add_job_2nd_screen.this, SELECT_IMAGE_TWO);
        }

    }

    /**
     * When the system reports that a rationale should be shown, the request waits behind a dialog
     * and is only made if the user taps OK; Cancel has a null listener, so no request is made and
     * pickImage is not retried. Otherwise the request is made at once.
     */
    private void requestPermission(final String permission, final String rationale, final int requestCode)
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                permission))
        {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else
        {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
        }
    }


    //method to check validation
    private boolean checkValidation()
    {
        // Both checks always run, with no early return, so an empty bid count and a missing
        // category are both reported on the same tap, and the method then returns false.
        boolean ret = true;

        if (!Validations.hasText(bidCountInput, "Please Enter Number of Bids"))
            ret = false;


        if (categoryId == null)
        {
            AlertUtility.showAlert(getActivity(), "Please select the category");
            ret = false;

        }


        return ret;
    }

    //method to get the catagory_list from the server
    private void getCatagoryFromServer(String userId)
    {
        // Only delegates; getCatagory reads the userId field directly.
        getCatagory();

    }

    private void getCatagory()
    {
        // The progress dialog is shown before the async task starts and is dismissed in both the
        // failure and success callbacks.
        categoryProgressDialog = Utils.DialogsUtils.showProgressDialog(rootView.getContext(), "Processing... Please Wait..");
        //prepareing multpart request
        MultiPart_Key_Value_Model multiPart = new MultiPart_Key_Value_Model();


        String url = "https://auction.example/api/get_all_categories.php";
        // The file map stays empty, so the request carries only the userID text field.
        HashMap<String, String> multiPartFileparam = new HashMap();
        Map multipartParam = new HashMap();
        multipartParam.put("userID", userId);

        multiPart.setUrl(url);
        multiPart.setFileparams(multiPartFileparam);
        multiPart.setStringparams(multipartParam);

        //executing the async
        MultipartFileUploaderAsync obj = new MultipartFileUploaderAsync(getActivity(), multiPart, new OnEventListener<String>()
        {
            @Override
            public void onFailure(Exception e)
            {
                categoryProgressDialog.dismiss();
            }

            @Override
            public void onSuccess(String responseString)
            {
                categoryProgressDialog.dismiss();
                try
                {
                    // A response counts as success only when message_code is the string "1"; any
                    // other code leaves categoryList as it was, which stays null on the first
                    // load, so the category view click then does nothing.
                    JSONObject jsonObject = new JSONObject(responseString);
                    String message_code = jsonObject.getString("message_code");
                    // The value is discarded, but getString still throws when the key is missing,
                    // so a response without "message" ends in the catch block before any category
                    // is read.
                    jsonObject.getString("message");
                    if (message_code.equals("1"))
                    {
                        JSONArray msgArr = jsonObject.getJSONArray("data");
                        categoryArray = new Catagory[msgArr.length()];

                        // A new list replaces any earlier one, so a second successful load does
                        // not append duplicates.
                        categoryList = new ArrayList<>();

                        for (int i = 0; i < msgArr.length(); i++)
                        {

                            JSONObject jsonObject1 = msgArr.getJSONObject(i);
                            Catagory category = new Catagory();
                            // Each entry must have all five keys; a missing key throws partway
                            // through the loop, so categoryList, already assigned above, keeps
                            // only the entries read before the failure.
                            category.setCat_ID(jsonObject1.getString("catID"));
                            category.setCategory_title(jsonObject1.getString("category"));
                            category.setCategory_slug(jsonObject1.getString("slug"));
                            category.setCategory_parent_id(jsonObject1.getString("parentID"));
                            category.setCategory_image(jsonObject1.getString("image"));
                            categoryArray[i] = category;
                            categoryList.add(category);

                        }


                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }


        });
        obj.execute();
    }


    //category selection dialog
    public class CustomDialogListChild extends Dialog
    {
        public Activity act;
        public Dialog dia;

        TextView titleView;

        ArrayList<Catagory> categories;
        ListView categoryListView;

        public CustomDialogListChild(Activity a, ArrayList<Catagory> categories)
        {
            super(a);
            this.act = a;
            this.categories = categories;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because window features cannot be requested after
            // content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_dialog_list);

            //handling listview
            categoryListView = (ListView) findViewById(R.id.list_view_custom_list);
            //tnitializing category
            titleView = (TextView) findViewById(R.id.txt_dia);
            titleView.setText("Select Category");
            //setting adapter
            categoryListView.setAdapter(new adapterCustomDialogList(getActivity(), categories));

        }


        /**
         * Lists the categories by title only; a row tap stores the choice and closes the dialog.
         */
        public class adapterCustomDialogList extends BaseAdapter
        {
            Context adapterContext;
            ArrayList<Catagory> adapterCategories;
            private LayoutInflater inflater = null;

            public adapterCustomDialogList(Activity activity, ArrayList<Catagory> categories)
            {
                adapterContext = activity;
                adapterCategories = categories;
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            @Override
            public int getCount()
            {
                return adapterCategories.size();
            }

            @Override
            public Object getItem(int position)
            {
                return adapterCategories.get(position);
            }

            @Override
            public long getItemId(int position)
            {
                // The row position serves as the id, since categories carry no numeric id here.
                return position;
            }

            @Override
            public int getItemViewType(int position)
            {
                return super.getItemViewType(position);
            }

            /**
             * convertView is never reused: each call inflates a new row and a new Holder, and the
             * Holder is not stored on the row as a tag.
             */
            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                Holder holder = new Holder();
                View rowView;
                int rowType = getItemViewType(position);
                rowView = inflater.inflate(R.layout.item_custom_dialog_list_view, null);
                holder.categoryTitleView = (TextView) rowView.findViewById(R.id.tv_catagory_title_list_item);
                holder.categoryTitleView.setText(adapterCategories.get(position).getCategory_title());


                rowView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The choice goes to static AppConstant fields rather than to this
                        // fragment; getDataFromPrevious reads CATAGORY_ID at submit, and a static
                        // value stays set after this dialog closes until another pick overwrites
                        // it.
                        AppConstant.CATAGORY_TITLE = adapterCategories.get(position).getCategory_title();
                        AppConstant.CATAGORY_ID = adapterCategories.get(position).getCat_ID();
                        categorySpinnerView.setText(adapterCategories.get(position).getCategory_title());
                        // Dismisses through the fragment's cdl field rather than the dialog it
                        // belongs to, which works because onClick sets cdl to the dialog it shows.
                        cdl.dismiss();
                    }
                });


                return rowView;

            }

            public class Holder
            {
                TextView categoryTitleView;
            }
        }


    }


    /**
     * Callers supply the job details through these accessors; the only other code that touches the
     * fields is getDataFromPrevious, which reads them back through the getters.
     */
    public String getJob_title()
    {
        return jobTitle;
    }

    public void setJob_title(String job_title)
    {
        this.jobTitle = job_title;
    }

    public String getJob_start_price()
    {
        return jobStartPrice;
    }

    public void setJob_start_price(String job_start_price)
    {
        this.jobStartPrice = job_start_price;
    }

    public String getJob_maximum_price()
    {
        return jobMaxPrice;
    }

    public void setJob_maximum_price(String job_maximum_price)
    {
        this.jobMaxPrice = job_maximum_price;
    }

    public String getJob_accept_offer_now()
    {
        return jobAcceptOfferNow;
    }

    public void setJob_accept_offer_now(String job_accept_offer_now)
    {
        this.jobAcceptOfferNow = job_accept_offer_now;
    }

    public String getJob_desc()
    {
        return jobDescription;
    }

    public void setJob_desc(String job_desc)
    {
        this.jobDescription = job_desc;
    }

    public String getJob_address()
    {
        return jobAddress;
    }

    public void setJob_address(String job_address)
    {
        this.jobAddress = job_address;
    }

    public String getJob_city()
    {
        return jobCity;
    }

    public void setJob_city(String job_city)
    {
        this.jobCity = job_city;
    }

    public String getJob_state()
    {
        return jobState;
    }

    public void setJob_state(String job_state)
    {
        this.jobState = job_state;
    }

    public String getJob_country()
    {
        return jobCountry;
    }

    public void setJob_country(String job_country)
    {
        this.jobCountry = job_country;
    }

    public String getJob_postal_code()
    {
        return jobPostalCode;
    }

    public void setJob_postal_code(String job_postal_code)
    {
        this.jobPostalCode = job_postal_code;
    }

    public String getJob_phone_number()
    {
        return jobPhoneNumber;
    }

    public void setJob_phone_number(String job_phone_number)
    {
        this.jobPhoneNumber = job_phone_number;
    }

    /**
     * Set and Lang here refer to latitude and longitude; they are stored as given and sent as the
     * latitude and longitude fields.
     */
    public void setLat(String lat)
    {
        this.jobLatitude = lat;
    }

    public void setLang(String lang)
    {
        this.jobLongitude = lang;
    }

    public String getLat()
    {
        return jobLatitude;
    }

    public String getLang()
    {
        return jobLongitude;
    }


    //method to get the data from the previous fragment
    private void getDataFromPrevious()
    {
        jobTitle = getJob_title();
        jobStartPrice = getJob_start_price();
        jobMaxPrice = getJob_maximum_price();
        jobAcceptOfferNow = getJob_accept_offer_now();
        jobDescription = getJob_desc();
        jobAddress = getJob_address();
        jobCity = getJob_city();
        jobState = getJob_state();
        jobCountry = getJob_country();
        jobPostalCode = getJob_postal_code();
        jobPhoneNumber = getJob_phone_number();
        jobLatitude = getLat();
        jobLongitude = getLang();
        categoryId = AppConstant.CATAGORY_ID;
        numberOfBids = bidCountInput.getText().toString();
    }


    //method to get the data from  the shared prefs
    private void getSavedData()
    {
        // Reads the private "UBID_PREFS" file; every key falls back to "", and only userId and
        // isOwnedHome are kept in fields.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        String userName = sharedPreferences.getString("user_name", "");
        String emailId = sharedPreferences.getString("email_id", "");
        String profilePhoto = sharedPreferences.getString("profile_photo", "");
        String about = sharedPreferences.getString("about", "");
        isOwnedHome = sharedPreferences.getString("is_owned_home", "");

    }

    //method to get the notification list from the server;
    private void getNotification(String userId)
    {

        // Starts a POST with userID and uses the reply to fill the toolbar badge; the progress
        // dialog is dismissed in both listeners.
        notificationProgressDialog = Utils.DialogsUtils.showProgressDialog(getActivity(), "Processing...");
        final StringRequest newReq = new StringRequest(Request.Method.POST, "https://auction.example/api/check_notifications.php", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                notificationProgressDialog.dismiss();

                notificationList = new ArrayList<>();
                Log.d("ResNotification", ":\t" + response);
                try
                {

                    JSONObject jsonObject = new JSONObject(response);
                    // message_code is read as an int here, unlike the string comparison in the
                    // category call. With code 1, "message" holds the notification array; with any
                    // other code it holds a text shown in a dialog.
                    int message_code = jsonObject.getInt("message_code");

                    if (message_code == 1)
                    {
                        JSONArray jArray = jsonObject.getJSONArray("message");
                        for (int i = 0; i < jArray.length(); i++)
                        {
                            Notification_home_owner notificatons = new Notification_home_owner();
                            JSONObject childJSONObject = jArray.getJSONObject(i);
                            notificatons.setUser_id(childJSONObject.getString("nUser"));
                            notificatons.setText(childJSONObject.getString("nText"));
                            notificatons.setStatus(childJSONObject.getString("nStatus"));
                            // Each entry must have nUser, nText and nStatus; a missing key throws
                            // and skips the badge update below.
                            notificationList.add(notificatons);
                        }

                        notificationCount = notificationList.size();
                        String countInString = String.valueOf(notificationCount);
                        // Three entries show "3" and make the badge visible; zero entries clear
                        // the text but leave the visibility as it was.
                        if (notificationCount == 0)
                        {
                            notificationCountView.setText("");

                        } else
                        {
                            notificationCountView.setText(countInString);
                            notificationCountView.setVisibility(View.VISIBLE);
                        }

                    } else
                    {
                        String message = jsonObject.getString("message");

                        // Uses the framework AlertDialog with a no-op OK button, so the dialog
                        // only closes; setCancelable(false) means Back does not close it.
                        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                            }
                        });
                        android.app.AlertDialog alert11 = alertDialogBuilder.create();
                        alert11.show();
                    }
                } catch (JSONException e)
                {
                    // A parse error is only printed, so the badge keeps its previous state.
                    System.out.println("jsonexeption" + e.toString());
                }

            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                notificationProgressDialog.dismiss();
                // A screen already left has no activity to show the error in.
                if (getActivity() == null) return;

                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                System.out.println("jsonexeption" + error.toString());

            }
        })
        {
            //request parameters
            @Override
            protected Map<String, String> getParams()
            {
                // The server receives the user id as the single POST field userID.
                Map<String, String> params = new HashMap<String, String>();
                try
                {
                    params.put("userID", userId);
                } catch (Exception e)
                {
                    System.out.println("robinerror" + e.toString());
                }
                return params;
            }

        };
        // 30000 ms timeout with zero retries, so the request is tried exactly once.
        newReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        newReq.setShouldCache(false);
        // Requests go through the shared queue from AppUtils; caching is off, so each call reaches
        // the server.
        RequestQueue requestQueue = AppUtils.getRequestQueue(getContext());
        requestQueue.add(newReq);
        newReq.setShouldCache(false);
    }

    /**
     * Builds and sends the add-job multipart upload: each image path becomes a file part and each
     * job detail a text field under the server's key. On code "1" a dialog shows the server
     * message, and its OK button returns to the owner home screen; any other code shows the
     * message in an alert.
     */
    private void addJob(String title, String startPrice, String maxPrice, String acceptOfferPrice, String description, String phoneNumber, String address, String city, String state, String country, String postalCode, String categoryId, String numberOfBids, ArrayList<String> imageStr,String lat,String lang)
    {
        addJobProgressDialog = Utils.DialogsUtils.showProgressDialog(rootView.getContext(), getResources().getString(R.string.processing));

        //prepareing multpart request
        MultiPart_Key_Value_Model multiPart = new MultiPart_Key_Value_Model();


        String url = "https://auction.example/api/add_job.php";
        HashMap<String, String> multiPartFileparam = new HashMap();
        Map multipartParam = new HashMap();
        // File keys follow list order, so two paths become images[0] and images[1]; an empty list
        // sends no file parts.
        for (int i = 0; i < imageStr.size(); i++)
        {
            multiPartFileparam.put("images[" + i + "]", imageStr.get(i));

        }

        // The owner id comes from the userId field loaded from preferences, not from the
        // parameters.
        multipartParam.put("list_uID", userId);
        multipartParam.put("listing_title", title);
        multipartParam.put("starting_", startPrice);
        multipartParam.put("reserve", maxPrice);
        multipartParam.put("bin", acceptOfferPrice);
        multipartParam.put("listing_description", description);
        multipartParam.put("list_catID", categoryId);
        multipartParam.put("address", address);
        multipartParam.put("city", city);
        multipartParam.put("postal_code", postalCode);
        multipartParam.put("state", state);
        multipartParam.put("phone_number", phoneNumber);
        multipartParam.put("bid_limit", numberOfBids);
        multipartParam.put("latitude",lat);
        multipartParam.put("longitude",lang);
        Log.d("Latitude_is: ","\t: lat: "+lat);
        Log.d("Laungitude: ","\t: lat: "+lang);
        Log.d("fileParams: ","\t: fileParams: "+multiPartFileparam);

        multiPart.setUrl(url);
        multiPart.setFileparams(multiPartFileparam);
        multiPart.setStringparams(multipartParam);


        //executing the async
        MultipartFileUploaderAsync obj = new MultipartFileUploaderAsync(rootView.getContext(), multiPart, new OnEventListener<String>()
        {
            @Override
            public void onFailure(Exception e)
            {
                addJobProgressDialog.dismiss();
            }

            @Override
            public void onSuccess(String responseString)
            {
                addJobProgressDialog.dismiss();

                try
                {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // message_code is compared as a string; "1" means the job was created, and any
                    // other value shows the message through AlertUtility.
                    String message_code = jsonObject.getString("message_code");
                    String message = jsonObject.getString("message");
                    if (message_code.equals("1"))
                    {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setMessage(message);
                        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.cancel();
                                // Replaces the content area with the home screen without adding to
                                // the back stack.
                                Fragment fragment = new Home_Fragment_Owner();
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame_owner, fragment);
                                fragmentTransaction.commit();
                            }


                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                    } else
                    {
                        AlertUtility.showAlert(getActivity(), message);
                    }
                } catch (JSONException e)
                {
                    // A parse failure is only printed; the progress dialog has already been
                    // dismissed, so nothing else appears on screen.
                    e.printStackTrace();
                }

            }


        });
        obj.execute();
    }


    /**
     * Handles only the multi-image selector with RESULT_OK; a cancel or any other code leaves the
     * current selection and list as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppConstant.MULTIPLE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK)
        {
            // The picker returns the whole selection, seeded with the earlier picks, so this list
            // replaces mResults instead of adding to it.
            mResults = data.getStringArrayListExtra("selector_results");
            StringBuffer sb = new StringBuffer();
            // Builds a log line such as "Totally 2 images selected:" followed by one path per
            // line.
            sb.append(String.format("Totally %d images selected:", mResults.size())).append("\n");
            for (String result : mResults)
            {
                sb.append(result).append("\n");
            }
            Log.d("selectResult", "\t" + sb.toString());
            // The adapter and layout manager are rebuilt for each selected path, each time from
            // the same full list. The last one built stays attached. With zero results the body
            // runs once, so the empty list replaces the earlier selection.
            for (int i = 0; i < Math.max(mResults.size(), 1); i++)
            {
                // Assigns the same list object rather than a copy, so the adapter and the later
                // addJob upload both use exactly the paths that were returned.
                image_array_selected_by_owner = mResults;
                imageAdapter = new RecyclerViewAdapterImage_update(rootView.getContext(), image_array_selected_by_owner, imageRecyclerView);
                // Set layout manager to position the items
                imageLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                // Attach layout manager to the RecyclerView
                imageRecyclerView.setLayoutManager(imageLayoutManager);
                imageRecyclerView.setAdapter(imageAdapter);
            }

        }
    }
}
