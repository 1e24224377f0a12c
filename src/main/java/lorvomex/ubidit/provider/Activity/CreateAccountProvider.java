/*
 * Collects the first page of a provider sign-up (username, company name, email, phone, state and
 * password) and, once checkValidation passes, passes the values as Intent extras to
 * BusinessDetailsCreateAcc. Tapping the state field opens CustomDialogListChild, which lists the
 * state_list string array and writes the tapped name back into that field before closing itself. A
 * TextWatcher on the password enables the show/hide toggle only once the text reaches seven
 * characters.
 */
package lorvomex.ubidit.provider.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import lorvomex.ubidit.R;
import lorvomex.ubidit.utility.Validations;

public class CreateAccountProvider extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    EditText usernameEdit,companyNameEdit,emailEdit,passwordEdit,phoneEdit;
    String username,companyName,email,phoneNumber,state,passwordValue;
    Button nextButton;
    Toolbar toolbar;
    TextInputLayout passwordLayout;
    TextView stateView;
    /**
     * Loaded once in initView and handed to every state dialog.
     */
    String[] states;
    /**
     * Kept in a field so the adapter's row click can dismiss the dialog currently shown; each tap
     * on the state field replaces it with a new one.
     */
    public CustomDialogListChild customDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account_provider);
        setToolBar();
        initView();
    }

    /**
     * Each check runs even after an earlier one fails, so every bad field shows its error at once;
     * the result is false when the email, phone, state or password check fails.
     */
    private boolean checkValidation() {
        boolean flag = true;
        Validations.hasText(usernameEdit, "Please Enter Username");
        Validations.hasText(companyNameEdit, "Please Enter Company Name");

        //validate email

        Boolean valid_email = Validations.isValidEmail(emailEdit.getText().toString());
        if (!valid_email) {
            emailEdit.setError("Enter Valid Email-Id");
            emailEdit.requestFocus();
            flag = false;
        }

        if (!Validations.hasText(phoneEdit, "Please Enter Telelphone Number")) {
            flag = false;
        }

        // The state is a TextView filled only from the dialog, so it uses the TextView variant of
        // the check.
        if (!Validations.hasText_textview(stateView, "Please Select State Name")) {
            stateView.setError("Please Select State Name");
            flag = false;
        }
        if (!Validations.check_text_length_7(passwordEdit, "Password atleast 7 characters")) {
            flag = false;
        }
        return flag;
    }

    /**
     * Called only after validation succeeds, and copies the raw text of each field into the values
     * forwarded as extras.
     */
    private void getDataFromControls() {
        username = usernameEdit.getText().toString();
        companyName = companyNameEdit.getText().toString();
        email = emailEdit.getText().toString();
        phoneNumber = phoneEdit.getText().toString();
        state = stateView.getText().toString();
        passwordValue=passwordEdit.getText().toString();
    }

    private void initView() {
        usernameEdit = (EditText) findViewById(R.id.et_username_create_acc_provider);
        companyNameEdit = (EditText) findViewById(R.id.et_company_name_create_acc_provider);
        emailEdit = (EditText) findViewById(R.id.et_email_id_create_acc_provider);
        passwordEdit= (EditText) findViewById(R.id.et_password_create_acc_provider);
        passwordLayout=(TextInputLayout) findViewById(R.id.passwordLayout_service);
        passwordEdit.addTextChangedListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_phone_number_create_acc_provider);
        stateView = (TextView) findViewById(R.id.et_state_create_acc_provider);
        stateView.setOnClickListener(this);
        states = getResources().getStringArray(R.array.state_list);

        nextButton = (Button) findViewById(R.id.btn_save_next_create_acc_provider);
        nextButton.setOnClickListener(this);
    }

    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_create_acount_selection);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Create New Account");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s){
        // The >=7 test already implies a length above 0. A 6-character password leaves the toggle
        // disabled, the 7th character enables it, and deleting back to 6 disables it again.
        if(passwordEdit.getText().toString().length()>0 &&  passwordEdit.getText().toString().length()>=7){
            passwordLayout.setPasswordVisibilityToggleEnabled(true);
        }else
            passwordLayout.setPasswordVisibilityToggleEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save_next_create_acc_provider:
                Log.d("checkv","b"+ checkValidation());
                // The extra keys below must match those read by getDataFromPreviousIntent in
                // BusinessDetailsCreateAcc.
                if (checkValidation()) {
                    getDataFromControls();
                    Intent intent = new Intent(this, BusinessDetailsCreateAcc.class);
                    intent.putExtra("user_name", username);
                    intent.putExtra("company_name", companyName);
                    intent.putExtra("email_id", email);
                    intent.putExtra("telephone_number", phoneNumber);
                    intent.putExtra("state_of_perform_work", state);
                    intent.putExtra("password",passwordValue);
                    startActivity(intent);
                }
                break;

            case R.id.et_state_create_acc_provider:
                Log.d("Size_array_list","is: \t" + states);
                // Each tap builds a new dialog from the preloaded states array.
                customDialog = new CustomDialogListChild(this,states);
                customDialog.show();
                break;
        }
    }


    // custom dialog for customizing list
    public class CustomDialogListChild extends Dialog{
        public Activity owner;
        public Dialog dialog;
        TextView titleView;
        ListView listView;
        String[] items;

        /**
         * Keeps the owning activity and the list of names shown as rows.
         */
        public CustomDialogListChild(Activity owner,String[] items1){
            super(owner);
            this.owner = owner;
           items=items1;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The no-title feature has to be requested before setContentView, because Android
            // rejects window features once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_dialog_list);

            // views
            listView = (ListView) findViewById(R.id.list_view_custom_list);
            titleView = (TextView) findViewById(R.id.txt_dia);
            titleView.setText("Select State");


            // The adapter takes the outer activity as its context, and through it reaches
            // stateView and customDialog.
            listView.setAdapter(new adapterCustomDialogList(CreateAccountProvider.this,items));

        }

        /**
         * adapter listing the given items; a click puts the item into the state field
         */
        public class adapterCustomDialogList extends BaseAdapter {
            Context context;
            String[] items;

            private LayoutInflater inflater = null;

            public adapterCustomDialogList(Activity context, String[] items)
            {
                this.context = context;
                this.items = items;
                inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            @Override
            public int getCount() {
                // One row for each array entry.
                int total = items.length;
                Log.d("Size_array_list"," in adapter is: \t" + total);
                return total;
            }

            @Override
            public Object getItem(int position) {
                return items[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getItemViewType(int position) {
                return super.getItemViewType(position);
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                // Inflates a new row on every call, labels it with items[position], and gives it a
                // click listener that copies that label into stateView.
                Holder holder = new Holder();

                getItemViewType(position);

                convertView = inflater.inflate(R.layout.item_custom_dialog_list_view, null);

                holder.label = (TextView) convertView.findViewById(R.id.tv_catagory_title_list_item);
                holder.label.setText(items[position]);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stateView.setText(items[position]);
                        // customDialog is the outer field pointing at the dialog that created this
                        // adapter, so this closes the list after a pick.
                        customDialog.dismiss();
                    }
                });

                return convertView;
            }

            public class Holder{
                TextView label;
            }
        }
    }
}
