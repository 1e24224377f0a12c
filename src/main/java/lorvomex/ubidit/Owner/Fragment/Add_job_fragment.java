/*
 * Collects the first page of a new job listing: title, three prices, description, phone and
 * address. It validates them, geocodes the address and hands everything to Add_job_2nd_screen by
 * replacing the owner content frame. On creation it reads the stored user id, verification flag
 * and phone from shared preferences and asks the server for the notification count for the toolbar
 * badge. When the stored flag is not "1", it also fetches the homeowner profile to decide whether
 * the not-verified label stays. The location button fills the address fields by reverse geocoding
 * the most accurate last-known fix, or offers to open location settings when GPS is off.
 * getSavedData must run before getNotification and initView, because both read the values it
 * stores.
 */
package lorvomex.ubidit.Owner.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.google.android.gms.maps.model.LatLng;

import lorvomex.ubidit.R;
import lorvomex.ubidit.provider.Model.Notification_home_owner;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.AppUtils;
import lorvomex.ubidit.utility.GenericTextWatcher;
import lorvomex.ubidit.utility.Location_Utility;
import lorvomex.ubidit.utility.Utils;
import lorvomex.ubidit.utility.Validations;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the save button, the current-location button and the toolbar notification
 * button, telling them apart by view id.
 */
public class Add_job_fragment extends Fragment implements View.OnClickListener {
    TextView accountNotVerifiedText;
    View rootView;
    EditText jobTitleInput;
    EditText startPriceInput;
    EditText maximumPriceInput;
    EditText acceptPriceInput;
    EditText descriptionInput;
    EditText phoneInput;
    EditText addressInput;
    EditText cityInput;
    EditText stateInput;
    EditText countryInput;
    EditText postalCodeInput;
    Button saveNextButton;
    /**
     * Text copies of the inputs, filled by getDataFromControls; the three price strings have their
     * commas removed.
     */
    String jobTitleText;
    String jobStartPrice;
    String jobMaximumPrice;
    String jobAcceptOfferPrice;
    String jobDesc;
    String jobPhoneNumber;
    String jobAddress;
    String jobCity;
    String jobState;
    String jobCountry;
    String jobPostalCode;
    ImageButton currentLocationButton;
    LocationManager locationManager;
    LocationManager locationService;
    /**
     * Address, city, state and country joined by spaces in checkValidation, and used as the
     * geocoding query.
     */
    String  fullAddress;
    /**
     * Set as a side effect of getLatLongFromAddress during validation and passed to the second
     * screen as strings.
     */
    String longitudeText;
    String latitudeText;
    ProgressDialog progressDialog;
    /**
     * Filled from the profile response only when its message_code is 1.
     */
    String userId, username, firstName, lastName , email , phoneNumber ,userType
            ,about ,photo ,verification ,approved , street, profileCity, stateOfPerformWork,
            zipCode;
    /**
     * Whole-number prices parsed in checkValidation for the start-versus-maximum check; an empty
     * field counts as 0.
     */
    int startPrice;
    int maxPrice;
    String ipAddress;
    /**
     * Read from shared preferences in getSavedData; a missing key leaves an empty string.
     */
    String savedUserId;

    String savedVerification;

    String savedPhone;
    ImageButton notificationButton;
    TextView notificationCountView;
    ArrayList<Notification_home_owner> notifications;
    /**
     * Number of entries in the last notifications response, shown on the toolbar badge.
     */
    int notificationCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_add_job, container, false);

        // Must come first: getNotification needs savedUserId, and initView needs savedVerification
        // and savedPhone.
        getSavedData();
        // The request is asynchronous; its result is delivered later through Volley's callbacks,
        // after initView has looked up notificationCountView.
        getNotification(savedUserId);
        initView();
        // Used only by onClick to ask whether the GPS provider is enabled.
        locationService = (LocationManager) rootView.getContext().getSystemService(Context.LOCATION_SERVICE);

        return rootView;

    }

    private void getSavedData() {
        // Private preferences file; each getString falls back to an empty string when its key was
        // never saved.
        SharedPreferences pref = getActivity().getSharedPreferences("UBID_PREFS", Context.MODE_PRIVATE);
         savedUserId = pref.getString("user_id", "");
        pref.getString("user_name", "");
        pref.getString("profile_photo", "");
         savedVerification =pref.getString("verification", "");
         savedPhone =pref.getString("phone", "");

    }

    private void initView() {
        // The badge views are looked up in the host activity's toolbar, so that activity must
        // provide R.id.toolbar with ib_notification and tv_notification_count inside.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        notificationButton = (ImageButton) toolbar.findViewById(R.id.ib_notification);
        notificationCountView =(TextView) toolbar.findViewById(R.id.tv_notification_count);
        notificationButton.setOnClickListener(this);

        accountNotVerifiedText = (TextView) rootView.findViewById(R.id.tv_acoount_not_verify);
        // A stored flag of "1" hides the label at once. Any other value, including the empty
        // default, keeps it visible and asks the server, which may hide it once the response says
        // the account is verified.
        if (savedVerification.equals("1"))
        {

        // INVISIBLE keeps the label's space in the layout, while the later server path uses GONE,
        // which removes it.
        accountNotVerifiedText.setVisibility(View.INVISIBLE);
        }
        else {
          getHomeownerDetails(savedUserId);

        }


        currentLocationButton = (ImageButton) rootView.findViewById(R.id.ib_get_current_location);
        currentLocationButton.setOnClickListener(this);
        jobTitleInput = (EditText) rootView.findViewById(R.id.et_job_title_fragment_add_job);
        startPriceInput = (EditText) rootView.findViewById(R.id.et_job_start_price_fragment_add_job);
        // The price fields may hold commas; getDataFromControls and checkValidation strip them
        // before the values are used.
        startPriceInput.addTextChangedListener(new GenericTextWatcher(startPriceInput));
        maximumPriceInput = (EditText) rootView.findViewById(R.id.et_job_maximum_price_fragment_add_job);
        maximumPriceInput.addTextChangedListener(new GenericTextWatcher(maximumPriceInput));
        acceptPriceInput = (EditText) rootView.findViewById(R.id.et_job_accept_price_fragment_add_job);
        acceptPriceInput.addTextChangedListener(new GenericTextWatcher(acceptPriceInput));
        descriptionInput = (EditText) rootView.findViewById(R.id.et_job_description_fragment_add_job);
        phoneInput = (EditText) rootView.findViewById(R.id.et_job_phone_number_fragment_add_job);
        // The phone field starts with the saved profile phone; the user can still change it.
        phoneInput.setText(savedPhone);
        addressInput = (EditText) rootView.findViewById(R.id.et_job_address_fragment_add_job);
        cityInput = (EditText) rootView.findViewById(R.id.et_job_city_fragment_add_job);
        stateInput = (EditText) rootView.findViewById(R.id.et_job_state_fragment_add_job);
        countryInput = (EditText) rootView.findViewById(R.id.et_job_country_fragment_add_job);
        postalCodeInput = (EditText) rootView.findViewById(R.id.et_job_postal_code_fragment_add_job);
        saveNextButton = (Button) rootView.findViewById(R.id.btn_save_next_add_job);
        saveNextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null unless a screen is chosen, which the check after the switch relies on.
        Fragment fragment = null;
        switch (v.getId()) {
            case R.id.btn_save_next_add_job:
                // The fields must be read before validation, because checkValidation builds the
                // geocoding address from jobAddress, jobCity, jobState and jobCountry.
                getDataFromControls();
                if (checkValidation()) {
                    getDataFromControls();
                    // Values go to the next screen through setters; latitudeText and longitudeText
                    // are the coordinates just set by the geocoding step inside checkValidation.
                    fragment = new Add_job_2nd_screen();
                    ((Add_job_2nd_screen) fragment).setJob_title(jobTitleText);
                    ((Add_job_2nd_screen) fragment).setJob_start_price(jobStartPrice);
                    ((Add_job_2nd_screen) fragment).setJob_maximum_price(jobMaximumPrice);
                    ((Add_job_2nd_screen) fragment).setJob_accept_offer_now(jobAcceptOfferPrice);
                    ((Add_job_2nd_screen) fragment).setJob_desc(jobDesc);
                    ((Add_job_2nd_screen) fragment).setJob_phone_number(jobPhoneNumber);
                    ((Add_job_2nd_screen) fragment).setJob_address(jobAddress);
                    ((Add_job_2nd_screen) fragment).setJob_city(jobCity);
                    ((Add_job_2nd_screen) fragment).setJob_postal_code(jobPostalCode);
                    ((Add_job_2nd_screen) fragment).setJob_state(jobState);
                    ((Add_job_2nd_screen) fragment).setJob_country(jobCountry);
                    ((Add_job_2nd_screen) fragment).setLat(latitudeText);
                    ((Add_job_2nd_screen) fragment).setLang(longitudeText);
                }
                break;
            case R.id.ib_get_current_location:


                // Only the GPS provider is checked; when it is off, the dialog offers the system
                // settings instead of reading a location.
                boolean gpsEnable = locationService.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!gpsEnable) {
                    buildAlertMessageNoGps();
                } else {
                    getLastKnownLocation();

                }
                break;


            case R.id.ib_notification:
                // Opens the notification screen in the same content frame.
                fragment = new FragmentNotification(getActivity());
                break;
        }

        // Nothing to show when validation failed or no screen was chosen
        if (fragment == null) {
            return;
        }

        // The transaction replaces the owner content frame and is not added to the back stack, so
        // Back does not return to this form.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame_owner, fragment);
        ft.commit();

    }

    /**
     * Every check runs even after an earlier one fails, so each empty field shows its own error
     * message; the result is true only when all of them pass.
     */
    private boolean checkValidation() {
        boolean isValidated = true;

        // For example, "12 Main St", "Springfield", "IL" and "USA" give the query "12 Main St
        // Springfield IL USA".
        fullAddress = jobAddress + " " + jobCity + " " + jobState + " " + jobCountry;
                try {
                       // Any exception thrown while geocoding or reading its result marks the
                       // address invalid and shows the correct_address toast.
                       getLatLongFromAddress(fullAddress);
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    String message = getString(R.string.correct_address);

                    isValidated = false;
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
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
        // This runs after the non-empty check, so a postal code can fail twice, once for being
        // empty and once for its format.
        if (!Validations.isZipCode(postalCodeInput, "Please enter US zip code")) {
            isValidated = false;
        }
        if (!Validations.hasText(stateInput, "Please Enter State ")) {
            isValidated = false;
        }
        if (!Validations.hasText(countryInput, "Please Enter Country ")) {
            isValidated = false;
        }
        if (!Validations.hasText(phoneInput, "Please Enter Phone Number ")) {
            isValidated = false;
        }


       String  maxPriceLocal = maximumPriceInput.getText().toString();

        // An empty maximum counts as 0, so any positive start price then fails the comparison
        // below.
        if ((maxPriceLocal.equals("")) || (maxPriceLocal.equals(null))) {
         maxPrice = 0;

        } else {

            String maxPriceLocal1 = maximumPriceInput.getText().toString();
            // Commas are removed before parsing, so "1,500" becomes "1500", which parses to 1500.
            if (maxPriceLocal1.contains(",")) {
                maxPriceLocal1 = maxPriceLocal1.replaceAll(",", "");
            }

            maxPrice = Integer.parseInt(maxPriceLocal1);
        }



        String  startPriceLocal = startPriceInput.getText().toString();

        if ((startPriceLocal.equals("")) || (startPriceLocal.equals(null))) {
            startPrice = 0;

        } else {
            String startPriceLocal1 = startPriceInput.getText().toString();
            if (startPriceLocal1.contains(",")){
                startPriceLocal1 = startPriceLocal1.replaceAll(",","");
            }

            startPrice = Integer.parseInt(startPriceLocal1);
        }

        // Only a start price strictly above the maximum fails. For example, start 2000 with
        // maximum 1500 shows the alert, while 1500 with 1500 passes. The accept-offer price is not
        // compared with either one.
        if  (startPrice > maxPrice)
        {

             AlertUtility.showAlert(rootView.getContext(),"Maximum price should be greater than Start price ");
            isValidated = false;
        }

        return isValidated;
    }





    /**
     * Copies every input into the string fields. Only the three prices are changed: "12,000"
     * becomes "12000", while every other field is kept exactly as typed.
     */
    private void getDataFromControls() {
        jobTitleText = jobTitleInput.getText().toString();
        jobStartPrice = startPriceInput.getText().toString();
        if (jobStartPrice.contains(",")){
            jobStartPrice = jobStartPrice.replaceAll(",","");
        }
        jobMaximumPrice = maximumPriceInput.getText().toString();
        if (jobMaximumPrice.contains(",")){
            jobMaximumPrice = jobMaximumPrice.replaceAll(",","");
        }
        jobAcceptOfferPrice = acceptPriceInput.getText().toString();
        if (jobAcceptOfferPrice.contains(",")){
            jobAcceptOfferPrice = jobAcceptOfferPrice.replaceAll(",","");
        }
        jobDesc = descriptionInput.getText().toString();
        jobAddress = addressInput.getText().toString();
        jobCity = cityInput.getText().toString();
        jobState = stateInput.getText().toString();
        jobCountry = countryInput.getText().toString();
        jobPostalCode = postalCodeInput.getText().toString();
        jobPhoneNumber = phoneInput.getText().toString();
    }

    /**
     * Walks every enabled provider and keeps the fix with the smallest accuracy radius.
     */
    private void getLastKnownLocation() {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {

            // Permission is checked on each pass; fine location is tried first, and coarse is
            // accepted in its place.
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionCheck = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // Without either permission the location cannot be read: the user is asked, and taps
            // the button again once it is granted.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Asks for fine location with request code 1 and stops; nothing here resumes the
                // lookup, so the user taps the button again after granting.
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                return;
            }

            Location l = locationManager.getLastKnownLocation(provider);
            // Providers with no cached fix are skipped; if none has one, the fields are left
            // unchanged.
            if (l == null) {
                continue;
            }
            // Each fix that beats the best so far is geocoded into the form at once, so the last
            // write comes from the most accurate fix. For example, network at 40 m and then GPS at
            // 10 m fill the form twice, ending with GPS. If GPS comes first, the network fix is
            // skipped.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {

                longitude = l.getLongitude();

                latitude =l.getLatitude();
                getAddressfromLatLong(latitude,longitude);




                bestLocation = l;
            }


        }
    }
    /**
     * The coordinates of the most recent fix chosen in getLastKnownLocation.
     */
    Double latitude ,longitude;

    /**
     * Reverse-geocodes one coordinate pair with the device's default locale and asks for at most
     * one match. The Geocoder call runs on the calling thread.
     */
    public void getAddressfromLatLong(double latitude,double longitude)
    {
        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder= new Geocoder(getActivity(), Locale.getDefault());

        try {
            addresses=geocoder.getFromLocation(latitude,longitude,1);
            // When there is no match, the form is left as it was.
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            String address=addresses.get(0).getAddressLine(0);
            String city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();
            String knownName = addresses.get(0).getFeatureName();

            // Built only for the log line; knownName and country are not written to any input.
            String address_is = address+","+city+","+state+","+country+","+postalCode+","+knownName;
            Log.d("Address_is",""+address_is);
            // Address, city, state and postal code are overwritten; the country field keeps
            // whatever it held.
            addressInput.setText(address);
            cityInput.setText(city);
           stateInput.setText(state);
            postalCodeInput.setText(postalCode);

        } catch (IOException e) {
            // A geocoder I/O failure is only printed, and the fields are not changed.
            e.printStackTrace();
        }
    }

    /**
     * Forward-geocodes the combined address through Location_Utility and stores the coordinates as
     * strings for the second screen. checkValidation counts any exception from here as an invalid
     * address.
     */
    public LatLng getLatLongFromAddress(String sAddresFullDetails)
    {
      LatLng  latlng1 = new Location_Utility().getLocationFromAddress(getActivity(),sAddresFullDetails);

        latitudeText =String.valueOf(latlng1.latitude);
        longitudeText =String.valueOf(latlng1.longitude);
        Log.e("LATLONG getting", "");
        return latlng1;
    }
    private void buildAlertMessageNoGps() {
        // The dialog cannot be dismissed by tapping outside it; "Yes" opens the system
        // location-source settings, and "No" just closes it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog,
                                        @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * POSTs the user id as the form field userID to the homeowner profile endpoint. Only a
     * response with message_code 1 updates the profile fields and the verified label.
     */
    private void getHomeownerDetails(final String userID) {



        StringRequest req = new StringRequest(Request.Method.POST, "https://jobs-api.example/api/view_profile_homeowner.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("res_provider_details" +response);
                try {


                    // Parse result string to JSON object
                    JSONObject json = new JSONObject(response);

                    // Get code and message from response
                    int code = json.getInt("message_code");
                    json.getString("message");

                    // Check message code value for "1" and read the profile fields
                    if (code == 1) {

                        // getString throws JSONException for a missing key, which skips the
                        // remaining fields and the label update below.
                        userId = json.getString("userID");
                        ipAddress = json.getString("ip");
                        username = json.getString("username");
                        firstName = json.getString("first_name");
                        lastName = json.getString("last_name");
                        email = json.getString("email");
                        phoneNumber = json.getString("phone_number");
                        userType = json.getString("user_type");
                        about = json.getString("about");
                        photo = json.getString("photo");
                        verification = json.getString("verification");
                        approved = json.getString("approved");
                        street = json.getString("street");
                        profileCity = json.getString("city");
                        stateOfPerformWork = json.getString("state_of_perform_work");
                        zipCode = json.getString("zip_code");

                        // Only the server's value "1" removes the label; any other value leaves it
                        // as initView set it.
                        if (verification.equals("1"))
                        {
                             accountNotVerifiedText.setVisibility(View.GONE);

                        }


                    } else {

                        String msg = json.getString("message");
                        // The response can arrive after the fragment has left its activity; with
                        // no activity there is no context for the dialog, so it is skipped.
                        if (getActivity() == null) {
                            return;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(msg)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog,
                                                        @SuppressWarnings("unused") final int id) {
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } catch (JSONException je) {
                    System.out.println("jsonexeption" + je.toString());

                }
            }

        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(com.android.volley.error.VolleyError error) {

                // Network and server errors are turned into readable text and shown to the user,
                // unless the screen has been left.
                if (getActivity() == null) {
                    return;
                }
                // AppUtils turns the Volley error into readable text for the alert.
                String errorString = AppUtils.getVolleyError(getActivity(), error);
                AlertUtility.showAlert(getActivity(), errorString);

                System.out.println("jsonexeption" + error.toString());
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the profile url
                Map<String, String> p = new HashMap<String, String>();
                try {

                    p.put("userID",userID);

                } catch (Exception e) {
                    System.out.println("arsherror" + e.toString());
                }
                return p;
            }

        };

        // 30-second timeout with zero retries, so a slow server gives a single error callback and
        // no second attempt.
        req.setRetryPolicy(new DefaultRetryPolicy(30000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        req.setShouldCache(false);
        // Requests go to the queue that AppUtils provides for this context.
        RequestQueue requestQueue = AppUtils.getRequestQueue(getActivity());
        requestQueue.add(req);
        req.setShouldCache(false);


    }

    /**
     * Shows a "Processing..." progress dialog, then POSTs userID to the notifications endpoint.
     * Both the success and the error callbacks close the dialog first.
     */
    private void getNotification(final String userID) {
        progressDialog = Utils.DialogsUtils.showProgressDialog(getActivity(), "Processing...");
        StringRequest req = new StringRequest(Request.Method.POST, "https://jobs-api.example/api/check_notifications.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // The list is rebuilt on every response, so the count reflects only the latest
                // reply.
                notifications = new ArrayList<Notification_home_owner>();

                Log.d("ResNotification", ":\t" + response);
                try {


                    // Parse result string to JSON object
                    JSONObject json = new JSONObject(response);

                    // Get code from response
                    int code = json.getInt("message_code");

                    if (code == 1) {

                        JSONArray jsonar = json.getJSONArray("message");

                        // Each element must carry nUser, nText and nStatus; a missing key throws,
                        // which ends parsing before the badge is updated.
                        for (int i = 0; i < jsonar.length(); i++) {
                            Notification_home_owner notification = new Notification_home_owner();
                            JSONObject jsonobj = jsonar.getJSONObject(i);
                            notification.setUser_id(jsonobj.getString("nUser"));
                            notification.setText(jsonobj.getString("nText"));
                            notification.setStatus(jsonobj.getString("nStatus"));
                            notifications.add(notification);
                        }
                        notificationCount =notifications.size();
                        String notiText =  String.valueOf(notificationCount);
                        // A count of zero clears the text but leaves the badge's visibility
                        // unchanged, while a non-zero count writes the number and makes the badge
                        // visible. For example, three entries show "3".
                        if(notificationCount == 0)
                        {
                            notificationCountView.setText("");
                        }
                        else {
                            notificationCountView.setText(notiText);
                            notificationCountView.setVisibility(View.VISIBLE);
                        }

                    } else {

                        String msg = json.getString("message");

                        // Uses the platform AlertDialog rather than the support one used in
                        // getHomeownerDetails; the server's message is shown with a single OK
                        // button.
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                        builder.setMessage(msg)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog,
                                                        @SuppressWarnings("unused") final int id) {
                                    }
                                });

                        android.app.AlertDialog alert = builder.create();
                        alert.show();
                    }
                } catch (JSONException je) {
                    System.out.println("jsonexeption" + je.toString());

                }
            }

        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(com.android.volley.error.VolleyError error) {
                // Errors here are only logged after the progress dialog is closed, so the badge
                // keeps its previous text.
                progressDialog.dismiss();
                System.out.println("jsonexeption" + error.toString());
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the notifications url
                Map<String, String> p = new HashMap<String, String>();
                try {

                    p.put("userID",userID);


                } catch (Exception e) {
                    System.out.println("error" + e.toString());
                }
                return p;
            }

        };

        req.setRetryPolicy(new DefaultRetryPolicy(30000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        req.setShouldCache(false);
        RequestQueue requestQueue = AppUtils.getRequestQueue(getContext());
        requestQueue.add(req);
        req.setShouldCache(false);


    }



}
