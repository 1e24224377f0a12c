/*
 * Holds shared values for the app in a single class whose members are all static. The non-final
 * fields, from PHOTO down to POSTAL_CODE plus imageUris, act as global scratch state: listing,
 * category, address and profile details, and a list of image URI strings. The final members are
 * fixed. They are one integer request code, the absolute URLs of the marketplace web API
 * endpoints, and short field-name strings grouped by the request they belong to. Each mutable
 * field holds only the last value stored, so code that reads one must run after code that assigns
 * it. Many key constants share the same string, so they are interchangeable wherever only the
 * string is used.
 */
package lorvomex.ubidit.application;

import java.util.ArrayList;

/**
 * The class declares no constructor, so Java gives it a public no-argument one; an instance would
 * carry no state, since every member is static and is reached through the class name.
 */
public class AppConstant {

    /**
     * These fields are neither final nor initialised, so each starts as null. Any assignment
     * replaces the one value that every other reader of the field sees.
     */
    public static String PHOTO;
    public static String STREET;
    public static String COMPANY_NAME;
    public static String STARTING_PRICE;
    public static String USER_TYPE;
    /**
     * CATAGORY_ID and LISTING_ID are typed as String rather than a number, so storing one performs
     * no numeric check; a value such as "abc" is accepted as readily as "42".
     */
    public static String CATAGORY_ID;
    public static String CATAGORY_TITLE;
    public static String LISTING_ID;
    public static String LISTING_TITLE;
    public static String LISTING_STATUS;
    public static String MAXIMUM_PRICE;
    public static String ACCEPT_OFFER_PRICE;
    public static String LISTING_DESC;
    public static String STATE;
    public static String CITY;
    public static String ADDRESS;

    /**
     * Declared without an initial list, so it is null until a list is assigned, and calling add
     * before then throws NullPointerException. Because it is a single static list, entries added
     * by one caller remain visible to every other caller until the list is cleared or replaced.
     */
    public static ArrayList<String> imageUris;
    /**
     * Unlike the fields around it, this one is final, so its value of 123 cannot be reassigned and
     * every comparison against it uses that same number.
     */
    public static final int MULTIPLE_IMAGE_REQUEST_CODE = 123;
    public static String ZIP_CODE;
    public static String TELEPHONE_NUMBER;
    public static String EMAIL_ID;
    public static String DATE_STARTED_OUR_BUSINESS;
    public static String COUNTRY;
    public static String DATE;


    /**
     * Like the other non-final strings, this field and POSTAL_CODE are null until assigned and
     * hold only the latest value.
     */
    public static String STATE_INWHICH_PERFORM_WORK;
    public static String POSTAL_CODE;
    /**
     * Each API constant is a complete absolute URL on the same host under /api/. None is built
     * from a shared base string, so moving the host means editing every one of these lines.
     */
    public static final String API_CONTACT_US = "https://marketplace.example/api/contact-us.php";
    public static final String API_LOST_PASSEWORD = "https://marketplace.example/api/send_password_reset_link.php";
    public static final String API_GET_RECENT_JOB = "https://marketplace.example/api/all_recent_jobs.php";
    public static final String API_GET_JOB_BY_CATEGORY = "https://marketplace.example/api/jobs_by_category.php";
    public static final String API_SEARCH_CONTRACTOR = "https://marketplace.example/api/search_in_active_contractors.php";
    public static final String API_GET_JOB_DEP_SEARCH = "https://marketplace.example/api/search_in_recent_jobs.php";
    public static final String API_GET_HOMEOWNER_CURRENT_JOB = "https://marketplace.example/api/homeowner_current_jobs.php";
    public static final String API_BID_MADE_SERVICE_PROVIDER = "https://marketplace.example/api/bids_you_made.php";
    public static final String API_GET_HOMEOWNER_JOB_DETAIL_VIEW ="https://marketplace.example/api/my_job_details_view.php" ;
    public static final String API_GET_OFFER_RECEIVED = "https://marketplace.example/api/offers_received.php";
    public static final String API_ADD_BID_FOR_JOB = "https://marketplace.example/api/add_new_bid_for_job.php";
    public static final String API_UPDATE_JOB_HOME_OWNER = "https://marketplace.example/api/edit_job_details.php";
    public static final String API_ACCEPT_BID = "https://marketplace.example/api/accept_bid_from_offers_received.php";
    public static final String API_REJECT_BID = "https://marketplace.example/api/reject_bid_from_offers_received.php";
    public static final String API_DELETE_BID = "https://marketplace.example/api/delete_bid_from_offers_received.php";
    public static final String API_DELETE_READ_NOTIFICATION = "https://marketplace.example/api/delete-read-notification.php";
    public static final String API_GET_PROVIDER_DETAILS = "https://marketplace.example/api/contractor_profile.php";
    public static final String API_GET_BIDDER_DETAILS = "https://marketplace.example/api/get_bidder_details.php";
    public static final String API_SEND_MESSAGE = "https://marketplace.example/api/send_message.php";
    public static final String API_JOB_AWARDED_SERVICE_PROVIDER = "https://marketplace.example/api/jobs_awarded_to_me.php";
    public static final String API_LOGIN_CONTRACTOR =" https://marketplace.example/api/login_contractor.php";
    public static final String API_ADD_REVIEW_ON_BIDDER = "https://marketplace.example/api/add_review_and_rating.php";
    public static final String API_NOTIFICATION = "https://marketplace.example/api/check_notifications.php";
    public static final String API_REQUEST_RATE_ME =" https://marketplace.example/api/request_email_to_rate_me.php";
    public static final String API_CHECK_FOR_COUNTER_BID = "https://marketplace.example/api/check_for_counter_bid.php";
    public static final String API_POST_COMMENT_ON_CURRENT_JOB ="https://marketplace.example/api/add_comment_for_job.php" ;
    public static final String API_REMOVE_IMAGE = "https://marketplace.example/api/remove_job_image.php";
    public static final String API_REMOVE_COMMENT = "https://marketplace.example/api/remove_job_comment.php";
    public static final String API_REGISTER_HOME_OWNER ="https://marketplace.example/api/signup_homeowner.php";
    public static final String API_LOGIN = "https://marketplace.example/api/login.php";
    public static final String API_VIEW_PROFILE_HOME_OWNER = "https://marketplace.example/api/view_profile_homeowner.php";
    public static final String API_EDIT_HOMEOWNER = "https://marketplace.example/api/edit_homeowner_profile.php";
    public static final String API_VIEW_PROFILE_SERVICE_PROVIDER = "https://marketplace.example/api/view_profile_contractor.php";
    public static final String API_EDIT_SERVICE_PROVIDER = "https://marketplace.example/api/edit_contractor_profile.php";
    public static final String API_INBOX = "https://marketplace.example/api/inbox.php";
    public static final String API_SENT_MESSAGES_BY_ME = "https://marketplace.example/api/sent_message_by_me.php";
    public static final String API_ADD_NEW_JOB_HOME_OWNER = "https://marketplace.example/api/add_job.php";
    public static final String API_SIGN_UP_SERVICE_PROVIDER = "https://marketplace.example/api/signup_contractor.php";
    public static final String API_GET_ALL_CATAGORIES = "https://marketplace.example/api/get_all_categories.php";
    public static final String API_BUY_CREDITS_BY_PROVIDER = " https://marketplace.example/api/buy_credits_by_contractor.php";
    public static final String API_GET_ALL_CREDITS_PACKAGES="https://marketplace.example/api/credits-packages.php";
    public static final String API_GET_CREDITS_IN_CONTRACTOR ="https://marketplace.example/api/get_credits_in_account.php";
    public static final String API_REMOVE_IMAGE_OF_PERFORMED_WORK_BY_CONTRACTOR = "https://marketplace.example/api/remove-image-of-performed-work-contractor.php";
    public static final String API_GET_RECENT_JOB_DETAILS ="https://marketplace.example/api/view_job_details_by_contractor.php" ;


    /**
     * From here down the constants are short field-name strings rather than URLs; this pair names
     * the credit count and the amount in one group.
     */
    public static final String KEY_CREDITS_PURCHASED =  "credits_purchased";
    public static final String KEY_AMOUNT_PAID = "amount_paid";


    /**
     * The constant name and its string differ: KEY_JOB_ID_for_bid holds "bid_listing", not
     * "job_id", which is the value of KEY_JOB_ID.
     */
    public static final String KEY_JOB_ID_for_bid =  "bid_listing";
    public static final String KEY_HOME_OWNER_ID_for_bid = "owner_ID";
    public static final String KEY_BIDDER_ID =  "bidder_id";

    /**
     * This holds "eedate", the same string as KEY_INSURANCE_Exipiration_date further down, so
     * either constant yields the identical field name.
     */
    public static final String KEY_DATE_INSURENCE_POLICYEXPIRATION = "eedate";
    public static final String KEY_JOB_BID_ID =  "job_bid_id";
    public static final String KEY_JOB_OWNER_ID = "job_owner_id";

    public static final String KEY_STATE_OF_PERFORM_WORK_SERVICE_PROVIDER = "state_of_perform_work";
    public static final String KEY_LICENSE_NO_SERVICE_PROVIDER = "license_no";
    public static final String KEY_LICENSE_COPY_SERVICE_PROVIDER = "license_copy";
    /**
     * The string "ip" is repeated in KEY_REGISTER_HOME_OWNER_PHONE_IP, so both constants give the
     * same field name.
     */
    public static final String KEY_IP_SERVICE_PROVIDER = "ip";




    public static final String KEY_STREET_NAME_SERVICE_PROVIDER =  "street";
    public static final String KEY_COMPANY_NAME_SERVICE_PROVIDER =  "company_name";
    public static final String KEY_DATE_YOU_STARTED_your_BUSINESS_SERVICE_PROVIDER =  "business_start_date";
    public static final String KEY_LICENSE_or_UNLICENSED_SERVICE_PROVIDER =  "license";
    /**
     * These two strings, "licensed" and "unlicensed", read as field values rather than field
     * names, unlike the constants around them.
     */
    public static final String KEY_LICENSED_ = "licensed";
    public static final String KEY_UNLICENSED = "unlicensed";
    public static final String KEY_INSURANCE_COPy =  "insurance_copy";
    public static final String KEY_INSURANCE_Exipiration_date =  "eedate";
    /**
     * These two repeat the strings of KEY_DATE_YOU_STARTED_your_BUSINESS_SERVICE_PROVIDER and
     * KEY_COMPANY_NAME_SERVICE_PROVIDER, so either name of each pair gives the same field.
     */
    public static final String KEY_business_start_date = "business_start_date";
    public static final String KEY_company_name = "company_name";

    public static final String KEY_CATEGORY_ID = "category_id";


    public static final String KEY_CITY_NAME_SERVICE_PROVIDER =  "city";



    public static final String KEY_USERNAME_SERVICE_PROVIDER =  "username";
    public static final String KEY_EMAIL_SERVICE_PROVIDER =  "email";
    public static final String KEY_PHOTO_SERVICE_PROVIDER =  "photo";
    public static final String KEY_ABOUT_SERVICE_PROVIDER =  "about";
    public static final String KEY_LICENSE_COPY =  "license_copy"; //api key  send license_copy
    public static final String KEY_INSURANCE_COPY_SERVICE_PROVIDER =  "insurance_copy";  //api key  send insurance_copy
    public static final String KEY_INSURANCE_NAME_SERVICE_PROVIDER = "insurance_name";
    public static final String KEY_PHONE_NUMBER_SERVICE_PROVIDER = "phone_number";
    public static final String KEY_ZIP_CODE_SERVICE_PROVIDER = "zip_code";



    /**
     * This holds "commUser", the same string as KEY_COMMUSER further down.
     */
    public static final String KEY_COMM_USER_ID = "commUser";
    public static final String KEY_API_REGISTER_HOME_OWNER_USERNAME ="username";

    //// api keys

    public static final String KEY_JOB_ID =  "job_id";
    public static final String KEY_CONTRACTOR_ID = "contractor_id";
    public static final String KEY_HOME_OWNER_ID = "homeowner_id";
    /**
     * Field names are case-sensitive strings, so "bidID" here and "bidder_id" in KEY_BIDDER_ID are
     * distinct, and swapping the constants puts a value under a different field name.
     */
    public static final String KEY_BID_ID = "bidID";
    /**
     * KEY_USER_ID, KEY_USER_ID_SERVICE_PROVIDER and KEY_USER_ID_HOME_OWNER all hold "userID". The
     * role is carried only by the constant's name, never by the string itself.
     */
    public static final String KEY_USER_ID =  "userID";
    public static final String KEY_USER_ID_SERVICE_PROVIDER =  "userID";
    public static final String KEY_USER_ID_HOME_OWNER =  "userID";

    /**
     * The password keys for both user roles share "password", as do the login and registration
     * password keys below.
     */
    public static final String KEY_PASSWORD_HOME_OWNER = "password";
    public static final String KEY_PASSWORD_SERVICE_PROVIDER =  "password";
    public static final String KEY_EMAIl_HOME_OWNER = "email";
    /**
     * KEY_EMAILADDRESS holds "email_address", while the other email keys hold "email". These are
     * two different field names, not aliases.
     */
    public static final String KEY_EMAILADDRESS = "email_address";
    public static final String KEY_LOST_PASSEWORD_EMAIL = "email";

    public static final String KEY_PHOTO_HOME_OWNER = "photo";
    public static final String KEY_ABOUT_HOME_OWNER = "about";
    public static final String KEY_TELEPHONE_NUMBER_HOME_OWNER = "phone_number";
    public static final String KEY_OWN_HOME = "is_owned_home";
    public static final String KEY_CATEGORY = "category";
     public static final String KEY_tele_number = "phone_number";

    /**
     * KEY_LISTING_ID and KEY_UPDATE_JOB_LISTING_ID hold "listingID". KEY_LIST_ID, KEY_LISTID and
     * KEY_COMM_LIST_ID hold "listID", which is a separate field name.
     */
    public static final String KEY_LISTING_ID =  "listingID";
    public static final String KEY_UPDATE_JOB_LISTING_ID =  "listingID";
     public static final String KEY_PROMO_CODE = "promo_code";
     /**
      * KEY_KEYWORD and KEY_SEARCH_TERM both hold "search_term" and can be used interchangeably.
      */
     public static final String KEY_KEYWORD = "search_term";
     public static final String KEY_SEARCH_TERM = "search_term";
     public static final String KEY_LOCATION = "location";
    public static final String KEY_LIST_U_ID =  "list_uID";
     public static final String KEY_ATTACH_ID = "attachID";
     public static final String KEY_IMAGE_ID = "imageID";
     public static final String KEY_COMM_ID =  "commID";
     public static final String KEY_COMMENT =  "comment";
     public static final String KEY_BID_AMOUNT =  "amount";
     public static final String KEY_LIST_ID = "listID";
     public static final String KEY_COMMENTS ="comments" ;

    public static final String KEY_SOLD_BIDDER_ID =  "sold_bidder_id";
    public static final String KEY_LISTID = "listID";
    /**
     * KEY_PROVIDER_ID holds "bidder_ID", while KEY_BIDDER_ID holds "bidder_id". They differ only
     * in case, so they are two separate field names, not aliases.
     */
    public static final String KEY_PROVIDER_ID = "bidder_ID";
     /**
      * This holds "owner_ID", the same string as KEY_HOME_OWNER_ID_for_bid; KEY_HOME_OWNER_ID
      * holds the different string "homeowner_id".
      */
     public static final String KEY_OWNER_ID = "owner_ID";
     public static final String KEY_COMM_LIST_ID = "listID";
     public static final String KEY_RATING = "rating";
     public static final String KEY_REVIEW = "review";




    public static final String KEY_COMMUSER =  "commUser";
    public static final String KEY_NAME = "name";
    public static final String KEY_PHONE =  "phone";
     /**
      * These four keys name the sender, recipient, subject and body fields; the _ID suffix on the
      * last two is only part of the constant name, since their strings are "subject" and "body".
      */
     public static final String KEY_FROM_ID =  "fromID";
     public static final String KEY_TO_ID = "toID";
     public static final String KEY_SUBJECT_ID =  "subject";
     public static final String KEY_BODY_ID = "body";
     /**
      * The add-job keys form one group. The category goes under "list_catID" and the owner under
      * "list_uID", the same string as KEY_LIST_U_ID.
      */
     public static final String KEY_ADD_JOB_CAT_ID = "list_catID";
    public static final String KEY_ADD_JOB_LIST_UID = "list_uID";
    public static final String KEY_ADD_JOB_LISTING_TITLE = "listing_title";
    public static final String KEY_ADD_JOB_LISTING_DESC = "listing_description";
    public static final String KEY_ADD_JOB_START_PRICE = "starting_";
    /**
     * Constant names and field strings differ here: the maximum price is named "reserve" and the
     * accept-offer price "bin".
     */
    public static final String KEY_ADD_JOB_MAXIMUM_PRICE = "reserve";
    public static final String KEY_ADD_JOB_ACCEPT_OFFER = "bin";
    public static final String KEY_ADD_JOB_BID_LIMIT = "bid_limit";
    public static final String KEY_ADD_JOB_STATE = "state";
     public static final String KEY_ADD_JOB_CITY = "city";
     public static final String KEY_ADD_JOB_POSTAL_CODE = "postal_code";
     public static final String KEY_ADD_JOB_ADDRESS = "address";
     /**
      * "phone_number" is shared by this key and by the home owner, service provider and
      * registration phone keys, while KEY_PHONE holds the separate string "phone".
      */
     public static final String KEY_ADD_JOB_PHONE_NUMBER = "phone_number";
     public static final String KEY_ADD_JOB_LATITUDE = "latitude";
     /**
      * Despite its spelling, KEY_ADD_JOB_LANGITUD holds "longitude", pairing with the "latitude"
      * key above it.
      */
     public static final String KEY_ADD_JOB_LANGITUD = "longitude";

    /**
     * The notification key is the short string "nID", which is unrelated to the listing and bid
     * identifiers above.
     */
    public static final String KEY_NOTIFICATION_ID =  "nID";


    /**
     * The login username and password keys hold the same strings as the registration keys,
     * "username" and "password".
     */
    public static final String KEY_LOGIN_USERNAME ="username" ;
    public static final String KEY_LOGIN_PASSWORD ="password" ;
    ////// login to app key

     public static final String KEY_LOGIN_USER_TYPE = "user_type";
     /**
      * These two strings are the only values for the "user_type" field that have constants here;
      * any other role would need a new constant.
      */
     public static final String KEY_LOGIN_USER_TYPE_CONTRACTOR = "contractor";
     public static final String KEY_LOGIN_USER_TYPE_OWNER = "homeowner";

    ////api/////////////// register home owner key

    public static final String KEY_REGISTER_HOME_OWNER_FIRST_NAME = "first_name";
    /**
     * The first and last name are separate fields, "first_name" and "last_name", unlike the single
     * "name" field of KEY_NAME.
     */
    public static final String KEY_REGISTER_HOME_OWNER_LAST_NAME = "last_name";
    public static final String KEY_REGISTER_HOME_OWNER_EMAIL ="email";
    public static final String KEY_REGISTER_HOME_OWNER_PHONE_NUMBER = "phone_number";
    public static final String KEY_REGISTER_HOME_OWNER_PASSWORD = "password";
    public static final String KEY_REGISTER_HOME_OWNER_PHONE_IP = "ip";
    /**
     * This holds "bid_type", which no other constant in the class repeats.
     */
    public static final String KEY_BID_TYPE =  "bid_type";

}
