/*
 * Collects the second page of a service-provider sign-up (street, city, zip, business start date,
 * insurance provider, name and expiration date, licensed or unlicensed status with license number
 * and image, promo code) and uploads it as one multipart request together with the account fields
 * passed in the launching Intent. onCreate binds the views and reads the Intent extras. The join
 * button then runs getDataFromControls, checkValidation and a network check, in that order, before
 * sign_up_provider builds and sends the request. Image picks come back through onActivityResult as
 * file paths kept in fields, and the licensed radio group shows or hides the license inputs and
 * sets licenseType.
 */
package lorvomex.ubidit.provider.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import lorvomex.ubidit.R;
import lorvomex.ubidit.application.AppConstant;
import lorvomex.ubidit.Activity.SplashScreen;
import lorvomex.ubidit.Activity.WebViewActivity;
import lorvomex.ubidit.MultipartRequest.MultiPart_Key_Value_Model;
import lorvomex.ubidit.MultipartRequest.MultipartFileUploaderAsync;
import lorvomex.ubidit.MultipartRequest.OnEventListener;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.FilePath;
import lorvomex.ubidit.utility.GetIPAddress;
import lorvomex.ubidit.utility.Utils;
import lorvomex.ubidit.utility.Validations;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessDetailsCreateAcc extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    Toolbar toolbar;
    Button joinButton;
    CheckBox ownerCheckBox;
    /**
     * Values copied from the form by getDataFromControls just before submitting; licenseType is
     * set only by onCheckedChanged and stays null until a radio button has been checked.
     */
    String promoCode,street,city,zipCode,licenseNumber,businessStartDate,insuranceName,insuranceExpirationDate,licenseType,ipAddress;
    ProgressDialog progressDialog;
    EditText promoCodeEdit,streetEdit,cityEdit,zipEdit,licenseNumberEdit,insuranceNameEdit;
    TextView privacyPolicyView = null, termsView = null;
    /**
     * mYear, mMonth and mDay are reset to today each time a date picker opens and serve as its
     * initial selection.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    TextView startDateView,expirationDateView;
    private WebView webView;
    Button chooseLicenseButton;
    Button chooseInsuranceButton;
    /**
     * Request codes that tell onActivityResult which of the two image picks has returned.
     */
    private static final int PICKFILE_License_RESULT_CODE = 1;
    private static final int PICKFILE_INSURENCE_RESULT_CODE = 2;
    /**
     * Only insuranceCopyPath starts as an empty string, so checkValidation can call its methods
     * before any image is picked; licenseCopyPath starts null, and sign_up_provider checks for
     * null before using it.
     */
    String licenseCopyPath,insuranceCopyPath = "";
    /**
     * Set by onCheckedChanged; checkValidation requires a license number only while this is true.
     */
    Boolean isLicensed = false;
    /**
     * Mirrors the terms checkbox, updated in onClick on every tap of it.
     */
    boolean termsAccepted = false;
    /**
     * Copied from the radio group in getDataFromControls; RadioGroup reports -1 when no button is
     * checked.
     */
    int licensedRadioId;
    View licenseLayout;
    RadioGroup licensedRadioGroup;
    /**
     * Account fields from the first sign-up page; getStringExtra yields null for any key the
     * launching Intent lacks.
     */
    String userName, companyName, emailId, telephoneNumber, stateOfPerformWork, password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_details_create_acc_provider);
        // initView must run after setContentView because it looks up every widget in that layout.
        initView();
        getDataFromPreviousIntent();
    }

    /**
     * Returns false if any of these fail: the street, city, zip code, insurance name, the promo
     * code, the insurance copy, the licensed/unlicensed choice, the license number (only when
     * licensed) or the terms checkbox.
     * Each failing check sets a field error or shows an alert, so one tap can raise several
     * alerts. It reads licensedRadioId, which only getDataFromControls refreshes, so that call has
     * to come first.
     */
    private boolean checkValidation() {
        boolean ret = true;
        if (!Validations.hasText(streetEdit, "Please Enter Street")) ret = false;
        if (!Validations.hasText(cityEdit, "Please Enter City")) ret = false;
        if (!Validations.isZipCode(zipEdit, "Please enter US zip code")) ret = false;
        if (!Validations.hasText(insuranceNameEdit, "Please Enter Insurence Provider Name")) ret = false;
        // Clears an earlier promo error first, so a code that is now empty or valid does not keep
        // the old message.
        promoCodeEdit.setError(null);
        // An empty promo code is allowed; otherwise it must be exactly 6 characters, so "AB12"
        // fails and "AB12CD" passes.
        if (promoCodeEdit.getText().length() != 0) {
            if (promoCodeEdit.getText().length() != 6) {
                ret = false;
                promoCodeEdit.setError("Promocode contains 6 Characters");
            }
        }
        Log.e("insurence_copy", "is: " + insuranceCopyPath);
        if (insuranceCopyPath.equals("") || insuranceCopyPath.equals(null) || insuranceCopyPath.isEmpty()) {
            ret = false;
            AlertUtility.showAlert(BusinessDetailsCreateAcc.this,"Please select copy of insurence policy");
        }

        // RadioGroup returns -1 when nothing is checked; 0 is treated the same way.
        if (licensedRadioId == -1 || licensedRadioId == 0) {
            AlertUtility.showAlert(BusinessDetailsCreateAcc.this,"Please select licensed or unlicensed");
            ret = false;
        }

        // isLicensed comes from the radio listener rather than getDataFromControls, so it always
        // tracks the button currently checked.
        if (isLicensed) {
            if (!Validations.hasText(licenseNumberEdit, "Please Enter License number")) {
                ret = false;
            }

        }


        if (!termsAccepted) {
            ret = false;
            AlertUtility.showAlert(BusinessDetailsCreateAcc.this,"You must agree with the terms and conditions");
        }
        return ret;
    }


    /**
     * Reads the current widget contents into fields so the join handler can pass them to
     * sign_up_provider; it has to run before checkValidation, which reads licensedRadioId set
     * here.
     */
    private void getDataFromControls() {
        promoCode = promoCodeEdit.getText().toString();
        street = streetEdit.getText().toString();
        city = cityEdit.getText().toString();
        zipCode = zipEdit.getText().toString();
        // A hidden license field contributes an empty string, which keeps sign_up_provider from
        // adding license_no for unlicensed providers.
        licenseNumber = licenseNumberEdit.getVisibility() == View.VISIBLE ? licenseNumberEdit.getText().toString() : "";
        // Both dates are taken as the displayed text, which the pickers write in month/day/year
        // form.
        businessStartDate = startDateView.getText().toString();
        insuranceName = insuranceNameEdit.getText().toString();
        insuranceExpirationDate = expirationDateView.getText().toString();
        // The device IP is looked up at submit time rather than when the screen opens.
        ipAddress = GetIPAddress.getIPAddressOFDevice(BusinessDetailsCreateAcc.this);
        licensedRadioId = licensedRadioGroup.getCheckedRadioButtonId();
    }

    /**
     * Reads the six extras that CreateAccountProvider's next button puts; the keys here must match
     * the ones used there.
     */
    private void getDataFromPreviousIntent() {
        Intent intent = getIntent();
        userName = intent.getStringExtra("user_name");
        companyName = intent.getStringExtra("company_name");
        emailId = intent.getStringExtra("email_id");
        telephoneNumber = intent.getStringExtra("telephone_number");
        stateOfPerformWork = intent.getStringExtra("state_of_perform_work");
        password = intent.getStringExtra("password");
    }

    /**
     * Binds the widgets and routes the join button, choose-file buttons, terms checkbox and policy
     * links to onClick, the radio group to onCheckedChanged, and each date field to its own
     * picker.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_create_acount_selection);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Create New Account");
        promoCodeEdit = (EditText) findViewById(R.id.et_promo_code);
        streetEdit = (EditText) findViewById(R.id.et_street_create_acc_provider);
        cityEdit = (EditText) findViewById(R.id.et_city_create_acc);
        zipEdit = (EditText) findViewById(R.id.et_zip_create_acc);
        licenseNumberEdit = (EditText) findViewById(R.id.et_license_no_create_acc);
        insuranceNameEdit = (EditText) findViewById(R.id.et_insurrance_provider_name_create_acc);
        startDateView = (TextView) findViewById(R.id.tv_date_started_business_create_acc);
        expirationDateView = (TextView) findViewById(R.id.tv_insurance_expiration_date_create_acc1);
        ownerCheckBox = (CheckBox) findViewById(R.id.ckb_do_you_own_view_profile_home_owner);

        licensedRadioGroup = (RadioGroup) findViewById(R.id.radio_group_licensed);
        licenseLayout = findViewById(R.id.layout_chose_file_license);

        RadioButton licensedRadio = (RadioButton) findViewById(R.id.rd_licensed);
        RadioButton unlicensedRadio = (RadioButton) findViewById(R.id.rd_unlicensed);

        privacyPolicyView = (TextView) findViewById(R.id.tv_privacy_policy_provider);
        termsView = (TextView) findViewById(R.id.tv_terms_provider);

        chooseLicenseButton = (Button) findViewById(R.id.btn_choose_license);
        chooseInsuranceButton = (Button) findViewById(R.id.btn_choose_insurance_policy);
        joinButton = (Button) findViewById(R.id.btn_join_create_acc_service_provider);
        ownerCheckBox.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        chooseInsuranceButton.setOnClickListener(this);
        chooseLicenseButton.setOnClickListener(this);
        termsView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        licensedRadioGroup.setOnCheckedChangeListener(this);
        // The start date picker allows only today or earlier, and the expiration picker only today
        // or later.
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickStartDate(startDateView);
            }
        });
        expirationDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickExpirationDate(expirationDateView);
            }
        });
    }

    /**
     * Builds a multipart request, with image paths keyed insurance_copy and license_copy and the
     * text fields under their server keys, then starts MultipartFileUploaderAsync. The listener
     * closes the progress dialog in both outcomes and, on success, reads message_code and message
     * from the JSON reply.
     */
    private void sign_up_provider(String username, String email, String password, String phone, String ip, String companyName, String street, String city, String stateOfPerformWork, String zipCode,
                                  String insuranceName, String insuranceExpirationDate, String insurenceCopyPath, String licenseType,
                                  String licenseNumber, String licenseCopyPath, String promoCode, String businessStartDate)

    {
        String url = "https://provider-portal.example/api/signup_contractor.php";
        Log.d("Licence",licenseNumber);
        // The dialog is kept in a field so that both upload callbacks can dismiss it.
        progressDialog = Utils.DialogsUtils.showProgressDialog(this, "Processing...");

        MultiPart_Key_Value_Model request_model = new MultiPart_Key_Value_Model();
        Map<String, String> fileparmas = new HashMap<>();
        // A file part is added only for a non-null, non-empty path, so an unpicked license image
        // sends no license_copy part.
        if (insurenceCopyPath != null && !insurenceCopyPath.equals("")) {
            fileparmas.put("insurance_copy", insurenceCopyPath);
        }
        if (licenseCopyPath != null && !licenseCopyPath.equals("")) {
            fileparmas.put("license_copy", licenseCopyPath);
        }


        Map<String, String> stringparams=new HashMap<>();
        // license_no is sent only when it is non-empty, which is the case only for a visible
        // license field with text in it.
        if(licenseNumber!=null && !licenseNumber.equals("")) {
            Log.d("license",licenseNumber);
            stringparams.put("license_no", licenseNumber);
        }

        stringparams .put("username", username);
        stringparams.put("email", email);
        stringparams.put("password", password);
        stringparams.put("phone_number", phone);
        stringparams.put("ip", ip);
        stringparams.put("company_name", companyName);
        stringparams.put("street", street);
        stringparams.put("city", city);
        stringparams.put("state_of_perform_work", stateOfPerformWork);
        stringparams.put("zip_code", zipCode);
        stringparams.put("insurance_name", insuranceName);
        // Only this key comes from AppConstant; the others are written inline.
        stringparams.put(AppConstant.KEY_INSURANCE_Exipiration_date, insuranceExpirationDate);
        stringparams.put("promo_code", promoCode);
        // After validation passes this is "licensed" or "unlicensed".
        stringparams.put("license", licenseType);

        stringparams.put("business_start_date", businessStartDate);
        // only the keys are logged so the password stays out of the log
        Log.e("Stringparams",stringparams.keySet().toString());
        Log.e("Stringparams","File:"+fileparmas.toString());
        request_model.setUrl(url);
        request_model.setFileparams(fileparmas);
        request_model.setStringparams(stringparams);


        MultipartFileUploaderAsync asyncTack = new MultipartFileUploaderAsync(this, request_model,
                new OnEventListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("Response", "Object" + response);
                        progressDialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt and getString throw JSONException when a key is missing or
                            // the reply is not JSON; the catch below only prints the trace, and
                            // the progress dialog has already been closed.
                            int message_code = jsonObject.getInt("message_code");
                            String message = jsonObject.getString("message");
                            // A message_code of 1 means the account was created, and the user must
                            // confirm before moving on; any other code shows the server's message
                            // in a plain alert.
                            if (message_code == 1) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(BusinessDetailsCreateAcc.this);
                                alert.setMessage(message);
                                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming opens SplashScreen and then closes the
                                        // dialog.
                                        Intent intent = new Intent(BusinessDetailsCreateAcc.this, SplashScreen.class);
                                        startActivity(intent);
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alert11 = alert.create();
                                alert11.show();
                            } else {
                                AlertUtility.showAlert(BusinessDetailsCreateAcc.this, message);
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
        // execute runs the upload asynchronously, so sign_up_provider returns at once and the
        // result arrives in the listener.
        asyncTack.execute();

    }


    /**
     * Opens a date picker preset to today with earlier dates disabled, and writes the choice as
     * month/day/year. monthOfYear is zero-based, so the fourth month arrives as 3 and is shown as
     * 4.
     */
    void pickExpirationDate(final TextView dateView) {
        final Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        dateView.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                        // Removes any error shown on the date field once a date is chosen.
                        dateView.setError(null);
                    }
                }, mYear, mMonth, mDay);
        // The minimum is the current moment, so past days cannot be selected for insurance
        // expiration.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Same picker as pickExpirationDate, but capped at today so that a business start date cannot
     * lie in the future.
     */
    void pickStartDate(final TextView dateView) {
        final Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        dateView.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                        dateView.setError(null);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Converts the content Uri of a picked image into a file path through FilePath.getPath and
     * stores it in the field matching the request code; a cancelled pick leaves the previous path
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PICKFILE_License_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    licenseCopyPath = FilePath.getPath(BusinessDetailsCreateAcc.this, data.getData());
                }
                break;

            case PICKFILE_INSURENCE_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    insuranceCopyPath = FilePath.getPath(BusinessDetailsCreateAcc.this, data.getData());
                }
                break;
        }
    }

    /**
     * Reads the group's checked id rather than checkedId. Licensed shows the license number field
     * and the choose-license layout.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (licensedRadioGroup.getCheckedRadioButtonId() == R.id.rd_licensed) {
            licenseType = "licensed";
            isLicensed = true;
            licenseNumberEdit.setVisibility(View.VISIBLE);
            licenseLayout.setVisibility(View.VISIBLE);
        } else if (licensedRadioGroup.getCheckedRadioButtonId() == R.id.rd_unlicensed) {
            isLicensed = false;
            licenseType = "unlicensed";
            // The license views are hidden, and licenseNumber cleared, only if they were visible,
            // so switching to unlicensed twice does no extra work.
            if (licenseNumberEdit.getVisibility() == View.VISIBLE) {
                licenseNumberEdit.setVisibility(View.GONE);
                licenseNumber = "";
                licenseLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Dispatches taps from every view registered in initView except the two date fields, which
     * have their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_join_create_acc_service_provider:
                getDataFromControls();
                // && short-circuits, so the network is checked only after validation passes; if
                // the device is offline, no request is made.
                if (checkValidation() && GetIPAddress.isNetworkAvailable(getApplicationContext())) {
                    sign_up_provider(userName, emailId, password, telephoneNumber, ipAddress, companyName, street, city, stateOfPerformWork, zipCode, insuranceName, insuranceExpirationDate, insuranceCopyPath, licenseType,
                            licenseNumber, licenseCopyPath, promoCode, businessStartDate);

                }
                break;
            case R.id.tv_privacy_policy_provider:
                Intent intent = new Intent(BusinessDetailsCreateAcc.this, WebViewActivity.class);
                intent.putExtra("url", "https://provider-portal.example/privacypolicy");
                startActivity(intent);
                break;
            case R.id.tv_terms_provider:
                Intent intentTerms = new Intent(BusinessDetailsCreateAcc.this, WebViewActivity.class);
                intentTerms.putExtra("url", "https://provider-portal.example/termsuse");
                startActivity(intentTerms);
                break;
            case R.id.btn_choose_license:
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                startActivityForResult(i, PICKFILE_License_RESULT_CODE);
                break;
            case R.id.btn_choose_insurance_policy:
                Intent i2 = new Intent(Intent.ACTION_GET_CONTENT);
                i2.setType("image/*");
                startActivityForResult(i2, PICKFILE_INSURENCE_RESULT_CODE);
                break;
            case R.id.ckb_do_you_own_view_profile_home_owner:
                CheckBox checkBox = (CheckBox) v;
                // The checkbox has already toggled when the click arrives, so isChecked gives its
                // new state.
                if (checkBox.isChecked()) {
                    termsAccepted = true;
                } else {
                    termsAccepted = false;
                }
                break;
        }
    }
}
