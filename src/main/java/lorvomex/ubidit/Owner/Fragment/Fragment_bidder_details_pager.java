/*
 * Shows one bidder's contractor profile to a listing owner and lets the owner hire, reject or
 * delete that bid through form POST requests. The host fills the bid identifiers and statuses
 * through the setters before the view is created. onCreateView restores them from saved state when
 * present, wires the views, reads the owner id from shared preferences, starts the profile request
 * and hides the action buttons according to the statuses. The profile response fills fields that
 * setDatatoView copies into the text views, plus the worked-image list that a tap opens in a
 * swipeable dialog. All four requests share the progressDialog field and the same 30 second,
 * no-retry policy.
 */
package lorvomex.ubidit.Owner.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import lorvomex.ubidit.Activity.WebViewActivity;
import lorvomex.ubidit.Owner.modal.Worked_images;
import lorvomex.ubidit.R;
import lorvomex.ubidit.application.AppConstant;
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
 * Acts as its own click listener, so a single onClick switches on view id for every button, image
 * and the phone number that initView registers.
 */
public class Fragment_bidder_details_pager extends Fragment implements View.OnClickListener {

    /**
     * Filled only by setDatatoView after a successful profile response; until then they show
     * whatever the layout defines.
     */
    TextView companyNameText,licenseStatusText,stateText,emailText,phoneText, streetText,cityText,insuranceNameText,zipCodeText,userNameText,licenseNumberText,businessStartDateText,memberSinceText,descriptionText;
    View rootView;
    /**
     * bidderId, listingId, bidId and the two statuses come from the setters or saved state.
     * ownerId comes from shared preferences. These are the values posted by hire, reject and
     * delete.
     */
    String bidderId,listingId,bidId,bidSoldStatus,bidRejectStatus,ownerId;
    Button rejectButton, hireButton,deleteButton,viewImagesButton;
    ProgressDialog progressDialog;
    ImageView licenseDocumentView,insuranceDocumentView;
    CustomDialogLargeImage largeImageDialog;
    /**
     * Written by getProviderDetails from the profile JSON. insuranceCopy starts as "" so an
     * insurance tap before the profile loads shows the not-submitted alert. licenseCopy starts
     * null, so a license tap at that point throws inside its try and reaches the catch, which
     * shows the same alert.
     */
    String license,email,phoneNumber,stateOfPerformWork,insuranceName,userType,insuranceNo
    ,street,city,licenseNo,companyName,zipCode,username,userId,about,photo,ip,verification,insuranceCopy="",
            licenseCopy,businessStartDate,averageRating,bidsMade,approved,memberSince;
    /**
     * Stays null until a profile response with message_code 1; each such response replaces it with
     * a new list.
     */
    ArrayList<Worked_images> workedImages;

    public Fragment_bidder_details_pager() {
        // Required empty public constructor
    }

    /**
     * Posts bidID and owner_ID to the delete endpoint. A success response only shows the server
     * message; the buttons stay as they are.
     */
    private void deleteOffer(final String bidId, final String ownerId)
    {

        // Overwrites the shared progressDialog field, so each callback dismisses whichever dialog
        // the field holds when the callback runs.
        progressDialog = Utils.DialogsUtils.showProgressDialog(getActivity(),"Processing...");

        Request<String> request = new StringRequest(Request.Method.POST,
                "https://auction-api.example/api/delete_bid_from_offers_received.php", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

// The dialog is dismissed before the activity check, so it closes even when the fragment has been
// detached meanwhile.
if(progressDialog.isShowing())
{
    progressDialog.dismiss();
}
                // A detached fragment has no activity to build alerts on, so the response is
                // dropped after the dialog closes.
                if (getActivity() == null) return;

                System.out.println("Response"+response);


                try {
                    JSONObject jsonObj = new JSONObject(response);

                    // getInt and getString throw JSONException when a key is missing; the catch
                    // below then only prints, and the user sees no alert.
                    int messageCode = jsonObj.getInt("message_code");
                    String message = jsonObj.getString("message");

 // message_code 1 means success. Any other code shows the server message in a dialog that cannot
 // be cancelled; its OK button only closes it.
 if (messageCode==1)
                    {
                        AlertUtility.showAlert(getActivity(),message);


                    }
                    else
                    {
                        String errorMessage= jsonObj.getString("message");
                        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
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
                    System.out.println("jsonexeption"+e.toString());

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

if(progressDialog.isShowing())
{
    progressDialog.dismiss();
}
                if (getActivity() == null) return;

                String msgError = AppUtils.getVolleyError(getActivity(), error);
                AlertUtility.showAlert(getActivity(), msgError);
                System.out.println("jsonexeption"+error.toString());


            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // The keys must match what the delete endpoint reads.
                Map<String, String> params = new HashMap<String, String>();
                try {

                    params.put("bidID", bidId);
                    params.put("owner_ID", ownerId);

                } catch (Exception e) {
                    System.out.println("Error"+e.toString());

                }

                return params;
            }
        };
        // DefaultRetryPolicy with 30000 ms and 0 retries makes a single attempt. A server that
        // does not answer within 30 s reaches the error listener, and the request is not sent
        // again.
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        // getActivity() must be non-null here, so every action method may only run while the
        // fragment is attached.
        RequestQueue requestQueue = AppUtils.getRequestQueue(getActivity());
        requestQueue.add(request);
        request.setShouldCache(false);
    }

    /**
     * Posts the bidder's id as userID to the profile endpoint. On message_code 1 it stores every
     * profile field, rebuilds workedImages and calls setDatatoView. Any other code leaves the
     * fields and the views unchanged.
     */
    private void getProviderDetails(final String userId)
    {

        progressDialog = Utils.DialogsUtils.showProgressDialog(getActivity(),"Processing...");

        Request<String> request = new StringRequest(Request.Method.POST,
                "https://auction-api.example/api/contractor_profile.php", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Unlike the other callbacks, this response path does not test getActivity(), so a
                // late response still writes fields and views.
                if(progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }


                System.out.println("resLogin"+response);


                try {
                    JSONObject jsonObj = new JSONObject(response);

                    int messageCode = jsonObj.getInt("message_code");
                    String message = jsonObj.getString("message");

                    if (messageCode==1)
                    {

                        // The qualified name is needed because the parameter userId shadows the
                        // field; a plain userId here would assign to the parameter.
                        Fragment_bidder_details_pager.this.userId = jsonObj.getString("userID");
                        userType = jsonObj.getString("user_type");
                        ip = jsonObj.getString("ip");


                        username = jsonObj.getString("username");

                        email = jsonObj.getString("email");
                        phoneNumber = jsonObj.getString("phone_number");
                        about = jsonObj.getString("about");
                        photo = jsonObj.getString("photo");
                        verification = jsonObj.getString("verification");
                        approved = jsonObj.getString("approved");
                        // Fields are assigned in order. If a later key is missing, the
                        // JSONException stops the method, the earlier fields keep their new values
                        // and setDatatoView is never reached.
                        companyName = jsonObj.getString("company_name");
                        street = jsonObj.getString("street") ;
                        city = jsonObj.getString("city") ;
                        stateOfPerformWork = jsonObj.getString("state_of_perform_work") ;
                        zipCode = jsonObj.getString("zip_code") ;

                        insuranceName = jsonObj.getString("insurance_name") ;
                        insuranceNo = jsonObj.getString("insurance_no");
                        license = jsonObj.getString("license");
                        licenseNo = jsonObj.getString("license_no") ;
                        businessStartDate = jsonObj.getString("business_start_date") ;
                        averageRating = jsonObj.getString("average_rating") ;
                        bidsMade = jsonObj.getString("bids_made") ;


                        insuranceCopy = jsonObj.getString("insurance_copy") ;
                        licenseCopy = jsonObj.getString("license_copy") ;

                        String memberSinceResp = jsonObj.getString("member_since") ;

                         // The raw member_since string is reformatted by
                         // Utils.getDate_in_mm_dd_yyyy before display; memberSinceText shows only
                         // this converted value.
                         memberSince = Utils.getDate_in_mm_dd_yyyy(memberSinceResp);


                        workedImages = new ArrayList<>();



                        JSONArray array= jsonObj.getJSONArray("contractor_work_images");

                        // Each array entry becomes one Worked_images with its image URL, image id
                        // and user id. For example, three entries produce a list of size 3 and
                        // three pages in the dialog.
                        for (int l=0;l<array.length();l++)
                        {
                            Worked_images worked_images=new Worked_images();

                            JSONObject jsonObject=array.getJSONObject(l);

                            worked_images.setImage(jsonObject.getString("image"));
                            worked_images.setImageID(jsonObject.getString("imageID"));
                            worked_images.setUserID(jsonObject.getString("userID"));

                            workedImages.add(worked_images);

                        }

                        // Runs only after every field above was read without an exception, so the
                        // views are never filled from a partly parsed response.
                        setDatatoView();

                    }
                    else
                    {
                        jsonObj.getString("message");
                    }

                } catch (JSONException e) {
                    System.out.println("jsonexeption"+e.toString());

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if(progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                if (getActivity() == null) return;

                String msgError = AppUtils.getVolleyError(getActivity(), error);
                AlertUtility.showAlert(getActivity(), msgError);
                System.out.println("jsonexeption"+error.toString());


            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                try {

                    // The argument is bidderId from onCreateView; when no setter or saved state
                    // supplied it, a null is placed here.
                    params.put("userID", userId);

                } catch (Exception e) {
                    System.out.println("alexerror"+e.toString());

                }

                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        RequestQueue requestQueue = AppUtils.getRequestQueue(getActivity());
        requestQueue.add(request);
        request.setShouldCache(false);
    }

    /**
     * Uses getActivity(), so it must run while attached; onCreateView calls it before any button
     * can be tapped.
     */
    private void getSavedData()
    {
        // If no user_id was saved, ownerId becomes "" and that empty value is posted with hire,
        // reject and delete.
        SharedPreferences pre = getActivity().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);
        ownerId = pre.getString("user_id", "");
    }

    /**
     * Must run right after rootView is inflated. setDatatoView and the visibility code in
     * onCreateView use these references and would throw on null.
     */
    private void initView()
    {

        companyNameText = (TextView)rootView.findViewById(R.id.tv_fragment_bidder_details_tv_company_name);
        stateText = (TextView)rootView.findViewById(R.id.tv_fragment_bidder_details_state_you_work);
        phoneText = (TextView)rootView.findViewById(R.id.tv_fragment_bidder_details_telephon_number);
        // The OR keeps any paint flags the layout already set and adds only the underline bit,
        // marking the number as tappable.
        phoneText.setPaintFlags(phoneText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        emailText = (TextView)rootView.findViewById(R.id.tv_fragment_bidder_details_email_id);
        streetText = (TextView)rootView.findViewById(R.id.tv_fragment_bidder_details_street);
        cityText = (TextView)rootView.findViewById(R.id.tv_fragment_bidder_details_city);
        zipCodeText = (TextView)rootView.findViewById(R.id.tv_fragment_bidder_details_zip_code);

        businessStartDateText = (TextView)rootView.findViewById(R.id.tv_fragment_bidder_details_date_started_business);
        userNameText = (TextView)rootView.findViewById(R.id.tv_fragment_bidder_details_tv_user_name);
        licenseStatusText = (TextView)rootView.findViewById(R.id.tv_fragment_bidder_details_license_status);
        licenseNumberText = (TextView)rootView.findViewById(R.id.tv_fragment_bidder_details_license_number);
        insuranceNameText = (TextView)rootView.findViewById(R.id.tv_fragment_bidder_details_insurence_name);
        memberSinceText = (TextView)rootView.findViewById(R.id.tv_fragment_bidder_details_member_since);
        descriptionText = (TextView)rootView.findViewById(R.id.tv_fragment_bid_details_desc_value);
        licenseDocumentView = (ImageView)rootView.findViewById(R.id.ib_license_document);
        insuranceDocumentView = (ImageView)rootView.findViewById(R.id.ib_insurence_document);

        hireButton = (Button)rootView.findViewById(R.id.btn_hire_fragment_bidder_details);

        rejectButton = (Button)rootView.findViewById(R.id.btn_reject_fragment_bidder_details);
        deleteButton = (Button)rootView.findViewById(R.id.btn_delete_fragment_bidder_details);
        viewImagesButton=(Button)rootView.findViewById(R.id.btn_view_worked_images);


        // Each registered view needs a matching case in onClick; a view registered here without
        // one is ignored on tap.
        rejectButton.setOnClickListener(this);
        hireButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        insuranceDocumentView.setOnClickListener(this);
        licenseDocumentView.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        viewImagesButton.setOnClickListener(this);


    }

    /**
     * The argument order is owner, listing, bid, bidder; onClick passes them in that order, and
     * getParams maps them to job_owner_id, job_id, job_bid_id and contractor_id.
     */
    private void sendHire(final String ownerId,final String listingId,final String bidID,final String bidderId)
    {

        progressDialog = Utils.DialogsUtils.showProgressDialog(getActivity(),"Processing...");

        Request<String> request = new StringRequest(Request.Method.POST,
                "https://auction-api.example/api/accept_bid_from_offers_received.php", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

if(progressDialog.isShowing())
{
    progressDialog.dismiss();
}
                if (getActivity() == null) return;
                System.out.println("Response"+response);


                try {
                    JSONObject jsonObj = new JSONObject(response);

                    int messageCode = jsonObj.getInt("message_code");
                    String message = jsonObj.getString("message");

                if (messageCode==1)
                    {
                        AlertUtility.showAlert(getActivity(),message);
                        // INVISIBLE keeps the space of the hired bid's buttons in the layout,
                        // while onCreateView uses GONE, which removes it.
                        hireButton.setVisibility(View.INVISIBLE);
                        deleteButton.setVisibility(View.INVISIBLE);
                        rejectButton.setVisibility(View.INVISIBLE);



                    }
                    else
                    {
                        String errorMessage= jsonObj.getString("message");
                        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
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
                    System.out.println("jsonexeption"+e.toString());

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

if(progressDialog.isShowing())
{
    progressDialog.dismiss();
}
                if (getActivity() == null) return;

                String msgError = AppUtils.getVolleyError(getActivity(), error);
                AlertUtility.showAlert(getActivity(), msgError);
                System.out.println("jsonexeption"+error.toString());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                try {

                    // Volley calls getParams while building the POST body. The keys are form field
                    // names the accept endpoint reads, so renaming one changes the request.
                    params.put("job_owner_id", ownerId);
                    params.put("contractor_id", bidderId);
                    params.put("job_id", listingId);
                    params.put("job_bid_id", bidID);


                } catch (Exception e) {
                    System.out.println("Error"+e.toString());

                }

                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        RequestQueue requestQueue = AppUtils.getRequestQueue(getActivity());
        requestQueue.add(request);
        request.setShouldCache(false);
    }

    /**
     * Posts bidID and owner_ID to the reject endpoint. A success response shows the server message
     * and leaves all three buttons visible.
     */
    private void sendReject(final String bidId,final String ownerId)
    {

        progressDialog = Utils.DialogsUtils.showProgressDialog(getActivity(),"Processing...");

        Request<String> request = new StringRequest(Request.Method.POST,
                "https://auction-api.example/api/reject_bid_from_offers_received.php", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

if(progressDialog.isShowing())
{
    progressDialog.dismiss();
}
                if (getActivity() == null) return;


                try {
                    JSONObject jsonObj = new JSONObject(response);

                    int messageCode = jsonObj.getInt("message_code");
                    String message = jsonObj.getString("message");

                    if (messageCode == 1) {
                        AlertUtility.showAlert(getActivity(), message);
                    }
                    else
                    {
                        String errorMessage= jsonObj.getString("message");
                        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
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
                    System.out.println("jsonexeption"+e.toString());

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

if(progressDialog.isShowing())
{
    progressDialog.dismiss();
}
                if (getActivity() == null) return;

                String msgError = AppUtils.getVolleyError(getActivity(), error);
                AlertUtility.showAlert(getActivity(), msgError);
                System.out.println("jsonexeption"+error.toString());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                try {

                    params.put("bidID", bidId);

                    params.put("owner_ID", ownerId);

                } catch (Exception e) {
                    System.out.println("Error"+e.toString());

                }

                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        RequestQueue requestQueue = AppUtils.getRequestQueue(getActivity());
        requestQueue.add(request);
        request.setShouldCache(false);
    }

    /**
     * Copies the fields written by getProviderDetails into the views; it has no other caller, so
     * the views reflect only the latest successful profile response.
     */
    private void setDatatoView()
    {
        companyNameText.setText(companyName);
        stateText.setText(stateOfPerformWork);
        phoneText.setText(phoneNumber);
        emailText.setText(email);
        streetText.setText(street);
        cityText.setText(city);
        zipCodeText.setText(zipCode);
        businessStartDateText.setText(businessStartDate);
        userNameText.setText(username);
        licenseStatusText.setText(license);
        licenseNumberText.setText(licenseNo);
        insuranceNameText.setText(insuranceName);
        memberSinceText.setText(memberSince);
        descriptionText.setText(about);



    }

    /**
     * These getters return the same fields the setters write; onCreateView reads them back after
     * restoring saved state.
     */
    public String getBid_id() {
        return bidId;
    }

    public String getBid_reject_status() {
        return bidRejectStatus;
    }

    public String getBid_sold_status() {
        return bidSoldStatus;
    }

    public String getBidder_id() {
        return bidderId;
    }

    public String getListing_id() {
        return listingId;
    }

    @Override
    public void onClick(View view) {

        // Cases match the ids registered in initView. Only the last case has no break, and nothing
        // follows it.
        switch (view.getId())
        {

            case R.id.ib_license_document:

                try {
                    Log.d("license_Path", "is:" + licenseCopy);

                    // An empty string stops here. The else-if below also catches the literal text
                    // "null" that a JSON field can carry, and any other value is opened as a
                    // document.
                    if (licenseCopy.isEmpty()) {

                        AlertUtility.showAlert(view.getContext(), "License copy not submitted");
                    } else if (licenseCopy.equals("") || licenseCopy.equals(null) || licenseCopy.equals("null") || licenseCopy.isEmpty()) {
                        AlertUtility.showAlert(view.getContext(), "License copy not submitted");
                    } else {
                        openUsingWeb(licenseCopy);
                    }


                } catch (Exception e) {
                    // Reached for any exception in this branch, including a null licenseCopy
                    // before the profile loads, so the user still gets the not-submitted alert.
                    AlertUtility.showAlert(view.getContext(), "License copy not submitted");
                    Log.e("Exception", e.getMessage());
                }

                break;
            case R.id.ib_insurence_document:

                try {
                    // Blank or the text "null" counts as not submitted; any other value is handed
                    // to openUsingWeb.
                    if (insuranceCopy.equals("") || insuranceCopy.equals(null) || insuranceCopy.equals("null")) {
                        AlertUtility.showAlert(view.getContext(), "Insurance copy not submitted");
                    } else {
                        openUsingWeb(insuranceCopy);
                    }
                } catch (Exception e)
                {
                    Log.e("Exception", e.getMessage());
                }
                break;
            case R.id.btn_reject_fragment_bidder_details:

                // Reject and delete post bidId and ownerId only; hire also needs listingId and
                // bidderId.
                sendReject(bidId,ownerId);



                break;
            case R.id.btn_hire_fragment_bidder_details:

                sendHire(ownerId,listingId,bidId,bidderId);

                break;
            case R.id.btn_delete_fragment_bidder_details:

                deleteOffer(bidId,ownerId);
                break;
            case R.id.tv_fragment_bidder_details_telephon_number:

                // ACTION_CALL starts the call without a dialer confirmation. Android requires the
                // CALL_PHONE permission for it, and startActivity throws a SecurityException
                // without it.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+phoneText.getText()));
                startActivity(intent);
                break;
            case R.id.btn_view_worked_images:

                // workedImages is assigned only after a profile response with message_code 1.
                // Before that it is null and the tap does nothing.
                if (workedImages == null)
                    return;
                // An empty list, such as a profile whose contractor_work_images array is [], shows
                // a toast instead of an empty dialog.
                if (workedImages.size()>0)
                {
                    // A new dialog is built on each tap; it keeps its own reference to the current
                    // list.
                    largeImageDialog=new CustomDialogLargeImage(getActivity(), workedImages);
                    largeImageDialog.show();
                }
                else
                {
                    Toast.makeText(getActivity(), "No Images Added ", Toast.LENGTH_SHORT).show();

                }


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =inflater.inflate(R.layout.fragment_bidder_details_pager, container, false);
        // A system-recreated fragment comes back through the empty constructor with null fields,
        // so the setter values are read back from the bundle onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            bidderId = savedInstanceState.getString("bidder_id");
            bidId = savedInstanceState.getString("bid_id");
            listingId = savedInstanceState.getString("listing_id");
            bidSoldStatus = savedInstanceState.getString("bid_sold_status");
            bidRejectStatus = savedInstanceState.getString("bid_reject_status");
        }

        // Order matters: views first, then the owner id, then the request. The request is
        // asynchronous, so the code below runs before any profile data arrives.
        initView();

        getSavedData();

        // Without a network the profile request is skipped and the user sees the no-connection
        // string; the text views stay as the layout defines them.
        if (Utils.isNetworkAvailable(getActivity()))
        {
            getProviderDetails(bidderId);


        }
        else
        {
            String messgaeAlert = getResources().getString(R.string.no_internet_conn_available);
            AlertUtility.showAlert(getActivity(), messgaeAlert);
        }

        // These getters return the fields the setters filled (or the saved state restored).
        // bidSoldStatus and bidRejectStatus are then compared with equals, so both must be set
        // before the view is created, or this method throws.
        bidId = this.getBid_id();
        listingId = this.getListing_id();
        bidSoldStatus = this.getBid_sold_status();
        bidRejectStatus = this.getBid_reject_status();

        // For example, a sold status of "y" hides all three buttons, while "N" leaves them to the
        // reject check below. The two checks are independent, so either one alone hides the
        // buttons.
        if(bidSoldStatus.equals("Y")||bidSoldStatus.equals("y") || bidSoldStatus.equals("do_not_show_buttons") )
        {
            deleteButton.setVisibility(View.GONE);
            hireButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);

        }

        // A reject status of "1", a rejected bid, hides the buttons. So does
        // "do_not_show_buttons", which the host can pass in either status to show the profile
        // read-only.
        if( bidRejectStatus.equals("1")||bidRejectStatus.equals("do_not_show_buttons"))
        {
            deleteButton.setVisibility(View.GONE);
            hireButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);

        }

        Log.d("companyName", "is: "+ AppConstant.COMPANY_NAME);
        return rootView;
    }

    /**
     * The values from the setters are kept here, so a fragment the system recreates through the
     * empty constructor gets them back in onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // ownerId is not stored because getSavedData reads it again from preferences on every
        // onCreateView.
        super.onSaveInstanceState(outState);
        outState.putString("bidder_id", bidderId);
        outState.putString("bid_id", bidId);
        outState.putString("listing_id", listingId);
        outState.putString("bid_sold_status", bidSoldStatus);
        outState.putString("bid_reject_status", bidRejectStatus);
    }

    /**
     * Sends path to WebViewActivity under the "url" extra. Documents are wrapped in an online
     * viewer URL and images are passed as they are.
     */
    public void openUsingWeb(String path) {

        Intent openDocument = new Intent(rootView.getContext(),WebViewActivity.class);

        // The wrapped URL is the default, so a path with none of the checked extensions still
        // opens through the viewer.
        openDocument.putExtra("url", "http://docs.google.com/gview?embedded=true&url=" + path);


        // contains, not endsWith: a path ending in ".docx" also matches ".doc", and ".jpeg" paths
        // already match ".jpg".
        if (path.contains(".doc")) {
            String s1 = "http://docs.google.com/gview?embedded=true&url=" + path;
            openDocument.putExtra("url", s1);
        } else if (path.contains(".pdf")) {
            String s1 = "http://docs.google.com/gview?embedded=true&url=" + path;
            openDocument.putExtra("url", s1);
        } else if ((path.contains(".png") || path.contains(".jpg") || path.contains(".jpeg"))) {
            // Image paths replace the wrapped default with the raw path, so the web view loads the
            // file directly.
            openDocument.putExtra("url", path);

        }

        startActivity(openDocument);

    }

    /**
     * Values set here live in this fragment instance and its saved state. An instance built
     * through the empty constructor gets them back only from that saved state.
     */
    public void setBid_id(String bid_id) {
        this.bidId = bid_id;
    }

    public void setBid_reject_status(String bid_reject_status) {
        this.bidRejectStatus = bid_reject_status;
    }

    public void setBid_sold_status(String bid_sold_status) {
        this.bidSoldStatus = bid_sold_status;
    }

    /**
     * bidderId is posted as userID to the profile endpoint and as contractor_id when hiring.
     */
    public void setBidder_id(String bidder_id) {
        this.bidderId = bidder_id;
    }

    public void setListing_id(String listing_id) {
        this.listingId = listing_id;
    }

    /**
     * Inner class that uses the fragment's rootView for its context; it shows the worked images in
     * a full-width horizontal pager.
     */
    public class CustomDialogLargeImage extends Dialog {

        public Activity activity;
        public Dialog dialog;

        RecyclerView recyclerView;
        ArrayList<Worked_images> workedImages;
        RecyclerViewAdapterImage adapter;
        Drawable homeDrawable,notFoundDrawable;
        LinearLayoutManager layoutManager;
        ImageView imageView;


        /**
         * The list is kept by reference, so the dialog shows the list that was current when the
         * tap happened.
         */
        public CustomDialogLargeImage(Activity activity, ArrayList<Worked_images> workedImages)
        {
            super(activity);
            this.activity = activity;
            this.workedImages = workedImages;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The no-title feature has to be requested before setContentView, or the window
            // rejects the request.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_large_image);

            homeDrawable= ContextCompat.getDrawable(rootView.getContext(), R.drawable.home_img);
            notFoundDrawable= ContextCompat.getDrawable(rootView.getContext(), R.drawable.img_not_found);

            recyclerView = (RecyclerView)findViewById(R.id.recyclerview_large_image);
            // With the horizontal LinearLayoutManager, PagerSnapHelper settles each fling on a
            // single image, giving one page per swipe.
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);

            adapter = new RecyclerViewAdapterImage(getContext(),workedImages);

            layoutManager =new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            final ProgressBar progressBar=(ProgressBar)findViewById(R.id.progress_item);
            imageView=(ImageView)findViewById(R.id.iv_large_image);

            if (workedImages.size()==0||workedImages.isEmpty())
            {
                imageView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Binds one Worked_images URL to each page, loading it with Glide and hiding that page's
     * progress bar when the load finishes.
     */
    public class RecyclerViewAdapterImage extends RecyclerView.Adapter<RecyclerViewAdapterImage.MyView> {


        ArrayList<Worked_images> images;
        Drawable placeholderDrawable;
        Context context;

        public class MyView extends RecyclerView.ViewHolder {

            ProgressBar progressBar;
            public ImageView imageView;

            public MyView(View view) {
                super(view);


                imageView=(ImageView)view.findViewById(R.id.iv_large_image);
                progressBar=(ProgressBar)view.findViewById(R.id.progress_item);

            }
        }


        public RecyclerViewAdapterImage(Context context, ArrayList<Worked_images> images) {
            this.images = images;
            this.context = context;

        }

        @Override
        public int getItemCount() {
            // The page count equals the list size, so the list from the dialog decides how many
            // pages exist.
            return images.size();
        }


        @Override
        public void onBindViewHolder(final MyView holder, final int i) {


            if(images.size() == 0) {

                holder.imageView.setImageDrawable(placeholderDrawable);
            } else {
                // Glide loads the image URL into the holder; on failure the error drawable takes
                // the image's place.
                Glide.with(rootView.getContext())
                        .load(images.get(i).getImage())
                        .error(placeholderDrawable)
                        .crossFade()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean b) {
                                // Returning false in both callbacks lets Glide still set the
                                // result or the error drawable on the target; the listener only
                                // hides the spinner.
                                holder.progressBar.setVisibility(View.GONE);

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean b, boolean b1) {
                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.imageView);
            }

        }

        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Assigned here because onCreateViewHolder always runs before the first bind, so
            // onBindViewHolder never sees it null.
            placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.img_not_found);
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_large_image, parent, false);

            return new MyView(v);


        }


    }



}
