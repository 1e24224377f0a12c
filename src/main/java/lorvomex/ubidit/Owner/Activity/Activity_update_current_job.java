/*
 * Loads one listing, lets the owner edit its fields, and passes the edited values to the second
 * step. onCreate binds the inputs in initView. getCurrentJobDetails then posts the "listing_id"
 * extra; on message_code "1" it fills the inputs and keeps catId, bidLimit, sold, country and
 * jobImages in fields. onClick copies the inputs with getDataFromControls and runs
 * checkValidation. Only when every check passes does it start Activity_update_current_job_2 with
 * the values as extras. checkValidation needs getDataFromControls to have run first and uses the
 * country from the load.
 */
package lorvomex.ubidit.Owner.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import lorvomex.ubidit.MultipartRequest.MultiPart_Key_Value_Model;
import lorvomex.ubidit.MultipartRequest.MultipartFileUploaderAsync;
import lorvomex.ubidit.MultipartRequest.OnEventListener;
import lorvomex.ubidit.Owner.modal.Image_current_job;
import lorvomex.ubidit.R;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.GenericTextWatcher;
import lorvomex.ubidit.utility.Location_Utility;
import lorvomex.ubidit.utility.Utils;
import lorvomex.ubidit.utility.Validations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of editing a listing. It loads the job named by the "listing_id" extra, lets the owner
 * change its text fields, checks them as the post-a-job form does and hands everything, with the
 * job's category, pros count and images, to Activity_update_current_job_2.
 */
public class Activity_update_current_job extends AppCompatActivity implements View.OnClickListener {

    EditText jobTitleInput;
    EditText startPriceInput;
    EditText maximumPriceInput;
    EditText acceptPriceInput;
    EditText descriptionInput;
    EditText phoneInput;
    EditText addressInput;
    EditText cityInput;
    EditText stateInput;
    EditText postalCodeInput;
    Button nextButton;
    ProgressDialog progressDialog;
    /**
     * Read from the "listing_id" extra, sent to the server as "listingID" and passed on as
     * "listing_ID".
     */
    String listingId;
    /**
     * Null until a load succeeds; they are only passed on, never shown in the form.
     */
    String catId, bidLimit, sold;
    /**
     * Starts as "" so the address sent to the geocoder never contains the text "null" when the
     * load has not filled it.
     */
    String country = "";
    /**
     * Sent whole as a Serializable extra, so every Image_current_job in it must serialize too.
     */
    ArrayList<Image_current_job> jobImages = new ArrayList<>();
    String jobTitleText, jobStartPrice, jobMaximumPrice, jobAcceptOfferPrice, jobDesc,
            jobPhoneNumber, jobAddress, jobCity, jobState, jobPostalCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_current_job);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listingId = getIntent().getStringExtra("listing_id");
        initView();
        if (Utils.isNetworkAvailable(this)) {
            getCurrentJobDetails(listingId);
        } else {
            String message = getResources().getString(R.string.no_internet_conn_available);
            AlertUtility.showAlert(this, message);
        }
    }

    private void initView() {
        jobTitleInput = (EditText) findViewById(R.id.et_job_title_update_job);
        startPriceInput = (EditText) findViewById(R.id.et_start_price_update_job);
        // Only the three price inputs get a GenericTextWatcher, and they are the only fields whose
        // commas getDataFromControls strips.
        startPriceInput.addTextChangedListener(new GenericTextWatcher(startPriceInput));
        maximumPriceInput = (EditText) findViewById(R.id.et_maximum_price_update_job);
        maximumPriceInput.addTextChangedListener(new GenericTextWatcher(maximumPriceInput));
        acceptPriceInput = (EditText) findViewById(R.id.et_accept_price_update_job);
        acceptPriceInput.addTextChangedListener(new GenericTextWatcher(acceptPriceInput));
        descriptionInput = (EditText) findViewById(R.id.et_description_update_job);
        phoneInput = (EditText) findViewById(R.id.et_phone_number_update_job);
        addressInput = (EditText) findViewById(R.id.et_address_update_job);
        cityInput = (EditText) findViewById(R.id.et_city_update_job);
        stateInput = (EditText) findViewById(R.id.et_state_update_job);
        postalCodeInput = (EditText) findViewById(R.id.et_postal_code_update_job);
        nextButton = (Button) findViewById(R.id.btn_next_update_job);
        nextButton.setOnClickListener(this);
    }

    /**
     * Loads the listing and fills the form; the category, pros count, sold flag, country and images
     * are kept for the next step.
     */
    private void getCurrentJobDetails(String listingId) {
        // Dismissed in both callbacks, so it closes whichever way the load ends.
        progressDialog = Utils.DialogsUtils.showProgressDialog(this, "Getting Job Details...");
        MultiPart_Key_Value_Model myModel = new MultiPart_Key_Value_Model();
        // The file map stays empty, so the posted body holds only the listingID text part and the
        // closing boundary.
        Map<String, String> filepath = new HashMap<String, String>();
        Map<String, String> stringParams = new HashMap<String, String>();
        stringParams.put("listingID", listingId);
        myModel.setUrl("https://marketplace.example/api/my_job_details_view.php");
        myModel.setFileparams(filepath);
        myModel.setStringparams(stringParams);
        // The uploader calls back on the main thread, so these callbacks can write to the views
        // directly.
        MultipartFileUploaderAsync multipartFileUploaderAsync = new MultipartFileUploaderAsync(this, myModel, new OnEventListener<String>() {
            @Override
            public void onSuccess(String object) {
                progressDialog.dismiss();
                try {
                    // Each getString throws when its key is missing, and parsing stops there.
                    // Inputs already set stay filled, while later inputs and the kept fields keep
                    // their old values.
                    JSONObject object1 = new JSONObject(object);
                    String message_code = object1.getString("message_code");
                    String message = object1.getString("message");
                    if (message_code.equals("1")) {
                        jobTitleInput.setText(object1.getString("listing_title"));
                        // The server's keys are kept as they stand: start price is "starting_",
                        // maximum is "reserve" and accept-offer is "bin". The same keys are used
                        // again for the extras.
                        startPriceInput.setText(object1.getString("starting_"));
                        maximumPriceInput.setText(object1.getString("reserve"));
                        acceptPriceInput.setText(object1.getString("bin"));
                        descriptionInput.setText(object1.getString("listing_description"));
                        phoneInput.setText(object1.getString("phone_number"));
                        addressInput.setText(object1.getString("address"));
                        cityInput.setText(object1.getString("city"));
                        stateInput.setText(object1.getString("state"));
                        postalCodeInput.setText(object1.getString("postal_code"));
                        catId = object1.getString("list_catID");
                        bidLimit = object1.getString("bid_limit");
                        sold = object1.getString("sold");
                        country = object1.getString("country");
                        JSONArray jobImagesArray = object1.getJSONArray("job_images");
                        // A fresh list, so a reload replaces the images instead of adding to them.
                        jobImages = new ArrayList<>();
                        for (int i = 0; i < jobImagesArray.length(); i++) {
                            JSONObject temObj = jobImagesArray.getJSONObject(i);
                            Image_current_job image_current_job = new Image_current_job();
                            image_current_job.setJob_img(temObj.getString("job_img"));
                            image_current_job.setAttachID(temObj.getString("attachID"));
                            image_current_job.setListID(temObj.getString("listID"));
                            image_current_job.setAtt_file(temObj.getString("att_file"));
                            jobImages.add(image_current_job);
                        }
                    } else {
                        AlertUtility.showAlert(Activity_update_current_job.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception obj) {
                // Only the dialog is closed; the inputs keep whatever they held.
                progressDialog.dismiss();
            }
        });
        multipartFileUploaderAsync.execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next_update_job) {
            // Must run before checkValidation, which reads the job strings it sets.
            getDataFromControls();
            // Nothing happens on a failed check; each failing field or the alert shows why.
            if (checkValidation()) {
                Intent intent = new Intent(this, Activity_update_current_job_2.class);
                // catId, pros count, sold and the image list come from the last successful load,
                // or stay null and empty if none arrived.
                intent.putExtra("listing_ID", listingId);
                intent.putExtra("catId", catId);
                intent.putExtra("pros_bid", bidLimit);
                intent.putExtra("sold", sold);
                intent.putExtra("listing_title", jobTitleText);
                intent.putExtra("starting_", jobStartPrice);
                intent.putExtra("reserve", jobMaximumPrice);
                intent.putExtra("bin", jobAcceptOfferPrice);
                intent.putExtra("listing_description", jobDesc);
                intent.putExtra("phone_number", jobPhoneNumber);
                intent.putExtra("address", jobAddress);
                intent.putExtra("city", jobCity);
                intent.putExtra("state", jobState);
                intent.putExtra("postal_code", jobPostalCode);
                intent.putExtra("image_list", jobImages);
                startActivity(intent);
                // Like the post-a-job flow, the second step replaces the first.
                finish();
            }
        }
    }

    /**
     * Copies the inputs into the job fields; commas are removed from the prices, e.g. "2,000"
     * becomes "2000".
     */
    private void getDataFromControls() {
        jobTitleText = jobTitleInput.getText().toString();
        jobStartPrice = startPriceInput.getText().toString().replaceAll(",", "");
        jobMaximumPrice = maximumPriceInput.getText().toString().replaceAll(",", "");
        jobAcceptOfferPrice = acceptPriceInput.getText().toString().replaceAll(",", "");
        jobDesc = descriptionInput.getText().toString();
        jobPhoneNumber = phoneInput.getText().toString();
        jobAddress = addressInput.getText().toString();
        jobCity = cityInput.getText().toString();
        jobState = stateInput.getText().toString();
        jobPostalCode = postalCodeInput.getText().toString();
    }

    /**
     * The same checks and messages as the post-a-job form; every check runs so each field can show
     * its own message.
     */
    private boolean checkValidation() {
        boolean isValidated = true;
        try {
            // Joins address, city, state and country with spaces, e.g. "12 Oak St Austin TX US".
            // Any exception from the lookup fails the form and shows the correct-address toast.
            getLatLongFromAddress(jobAddress + " " + jobCity + " " + jobState + " " + country);
        } catch (Exception e) {
            Log.e("Exception", "" + e.getMessage());
            isValidated = false;
            Toast.makeText(this, getString(R.string.correct_address), Toast.LENGTH_SHORT).show();
        }
        if (!Validations.hasText(jobTitleInput, "Please Job Title")) {
            isValidated = false;
        }
        if (!Validations.hasText(startPriceInput, "Please Enter Start Price")) {
            isValidated = false;
        }
        if (!Validations.hasText(maximumPriceInput, "Please Enter Maximum Price")) {
            isValidated = false;
        }
        if (!Validations.hasText(acceptPriceInput, "Please Enter Accept offer price")) {
            isValidated = false;
        }
        if (!Validations.hasText(descriptionInput, "Please Enter Job Description ")) {
            isValidated = false;
        }
        if (!Validations.hasText(addressInput, "Please Enter  Address ")) {
            isValidated = false;
        }
        if (!Validations.hasText(cityInput, "Please Enter  City ")) {
            isValidated = false;
        }
        if (!Validations.hasText(postalCodeInput, "Please Enter Postal Code ")) {
            isValidated = false;
        }
        // The postal code has to pass both the empty check and isZipCode, and both run even if the
        // first fails.
        if (!Validations.isZipCode(postalCodeInput, "Please enter US zip code")) {
            isValidated = false;
        }
        if (!Validations.hasText(stateInput, "Please Enter State ")) {
            isValidated = false;
        }
        if (!Validations.hasText(phoneInput, "Please Enter Phone Number ")) {
            isValidated = false;
        }
        // An empty price counts as 0, so an empty maximum fails against any start price above 0.
        int startPrice = jobStartPrice.equals("") ? 0 : Integer.parseInt(jobStartPrice);
        // Prices must be whole numbers within int range once commas are removed: "2,000" becomes
        // 2000, while parseInt throws on "12.50".
        int maxPrice = jobMaximumPrice.equals("") ? 0 : Integer.parseInt(jobMaximumPrice);
        // Start 500 and maximum 400 fail; equal prices pass, since only a start above the maximum
        // is rejected. The accept-offer price is compared with neither.
        if (startPrice > maxPrice) {
            AlertUtility.showAlert(this, "Maximum price should be greater than Start price ");
            isValidated = false;
        }
        return isValidated;
    }

    /**
     * Throws when the address gives no coordinates, which fails the form.
     */
    public LatLng getLatLongFromAddress(String sAddresFullDetails) {
        // A null result makes the latitude read below throw, and checkValidation turns any throw
        // into a failed form.
        LatLng latlng1 = new Location_Utility().getLocationFromAddress(this, sAddresFullDetails);
        Log.d("LATLONG getting", latlng1.latitude + " " + latlng1.longitude);
        return latlng1;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like Back and leaves this step without passing anything on.
        onBackPressed();
        return true;
    }
}
