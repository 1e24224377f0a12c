/*
 * Holds one listing as twenty-four text fields, each with a getter and a setter and nothing else.
 * Only the implicit no-argument constructor exists, so every field starts null and is filled one
 * setter at a time. No field is parsed, validated or tied to another: amounts, dates, flags and
 * ids all stay the exact strings they were set to. No equals or hashCode is declared, so two
 * instances with the same listingID count as different objects in sets and maps.
 */
package lorvomex.ubidit.Owner.modal;

public class Current_job {
    /**
     * Identifiers here and in list_uID and list_catID are text, so matching them against other
     * records means String.equals, not numeric comparison.
     */
    private String listingID;
    private String list_uID;
    private String list_catID;
    /**
     * list_date and list_expires are unparsed strings; text comparison orders "9" after "10", so
     * expiry checks must parse them first.
     */
    private String list_date;
    private String list_expires;
    private String listing_title;
    private String listing_description;
    private String job_img;
    private String listing_status;
    /**
     * starting_ is used under this exact name, and its accessors are getStarting_ and
     * setStarting_.
     */
    private String starting_;
    /**
     * bin and reserve are kept as strings like the other amounts, so they need parsing before any
     * comparison with a bid amount.
     */
    private String bin;
    private String reserve;
    private String address;
    private String city;
    private String state;
    /**
     * Keeping the postal code as text preserves leading zeros; "01234" stored as an int would come
     * back as 1234.
     */
    private String postal_code;
    /**
     * Stored as text for the same reason, so leading zeros and symbols such as "+" survive.
     */
    private String phone_number;
    private String country;
    /**
     * bid_limit is a string with no bounds check; nothing here enforces it against any bid.
     */
    private String bid_limit;
    /**
     * sold, sold_price, sold_bidder_id and sold_date are set independently, so one can be filled
     * while the others stay null.
     */
    private String sold;
    private String sold_price;
    private String sold_bidder_id;
    private String sold_date;
    /**
     * featured holds whatever text is set; no value is treated as true or false here.
     */
    private String featured;

    public String getListingID() {
        return listingID;
    }

    public void setListingID(String listingID) {
        this.listingID = listingID;
    }

    public String getList_uID() {
        return list_uID;
    }

    public void setList_uID(String list_uID) {
        this.list_uID = list_uID;
    }

    public String getList_catID() {
        return list_catID;
    }

    public void setList_catID(String list_catID) {
        this.list_catID = list_catID;
    }

    public String getList_date() {
        return list_date;
    }

    public void setList_date(String list_date) {
        this.list_date = list_date;
    }

    public String getList_expires() {
        return list_expires;
    }

    public void setList_expires(String list_expires) {
        this.list_expires = list_expires;
    }

    public String getListing_title() {
        return listing_title;
    }

    public void setListing_title(String listing_title) {
        this.listing_title = listing_title;
    }

    public String getListing_description() {
        return listing_description;
    }

    public void setListing_description(String listing_description) {
        this.listing_description = listing_description;
    }

    public String getJob_img() {
        return job_img;
    }

    public void setJob_img(String job_img) {
        this.job_img = job_img;
    }

    public String getListing_status() {
        return listing_status;
    }

    public void setListing_status(String listing_status) {
        this.listing_status = listing_status;
    }

    public String getStarting_() {
        return starting_;
    }

    public void setStarting_(String starting_) {
        this.starting_ = starting_;
    }

    public String getBin() {
        return bin;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public void setPostal_code(String postal_code) {
        this.postal_code = postal_code;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getBid_limit() {
        return bid_limit;
    }

    public void setBid_limit(String bid_limit) {
        this.bid_limit = bid_limit;
    }

    public String getSold() {
        return sold;
    }

    public void setSold(String sold) {
        this.sold = sold;
    }

    public String getSold_price() {
        return sold_price;
    }

    public void setSold_price(String sold_price) {
        this.sold_price = sold_price;
    }

    public String getSold_bidder_id() {
        return sold_bidder_id;
    }

    public void setSold_bidder_id(String sold_bidder_id) {
        this.sold_bidder_id = sold_bidder_id;
    }

    public String getSold_date() {
        return sold_date;
    }

    public void setSold_date(String sold_date) {
        this.sold_date = sold_date;
    }

    public String getFeatured() {
        return featured;
    }

    public void setFeatured(String featured) {
        this.featured = featured;
    }
}
