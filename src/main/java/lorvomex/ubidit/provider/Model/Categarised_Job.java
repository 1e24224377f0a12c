/*
 * Carries one listing record as plain String fields with a getter and a setter for each. They
 * cover the listing text, owner and category ids, pricing and limits, dates and status, location,
 * sale outcome and display flags. The class declares no constructor, so Java's implicit
 * no-argument one is the only way to create it, and each field stays null until its setter runs.
 * Nothing converts or validates values: prices, dates and flags such as sold, deleted or seen are
 * stored and returned unchanged as text.
 */
package lorvomex.ubidit.provider.Model;

public class Categarised_Job {

    /**
     * These fields have no access modifier, so other classes in the same package can read and
     * write them directly and bypass the setters. Every value starts as null.
     */
    String listingID, list_uID, listing_title, listing_description, bin, list_catID, reserve,
            phone_number, bid_limit, list_date, listing_status, list_expires, featured,
            postal_code,address,city,state,country,sold,sold_date,sold_price,sold_bidder_id,deleted,
            job_img,seen,starting_;
    public String getSeen() {
        return seen;
    }
    /**
     * Like every setter here, this one accepts null, which returns the field to the state a
     * freshly created object has.
     */
    public void setSeen(String seen) {
        this.seen = seen;
    }
    public String getJob_img() {
        return job_img;
    }
    public void setJob_img(String job_img) {
        this.job_img = job_img;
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
    public String getCountry() {
        return country;
    }
    public void setCountry(String country) {
        this.country = country;
    }
    /**
     * sold, sold_date, sold_price and sold_bidder_id are four independent fields. Setting one does
     * not update or clear the others, so a caller recording a sale must set each of them itself.
     */
    public String getSold() {
        return sold;
    }
    public void setSold(String sold) {
        this.sold = sold;
    }
    public String getSold_date() {
        return sold_date;
    }
    public void setSold_date(String sold_date) {
        this.sold_date = sold_date;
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
    /**
     * deleted is stored as text like the other flags, and no method here filters or hides the
     * record when it is set.
     */
    public String getDeleted() {
        return deleted;
    }
    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }
    public String getPostal_code() {
        return postal_code;
    }
    public void setPostal_code(String postal_code) {
        this.postal_code = postal_code;
    }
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
    /**
     * Whatever text is passed for bin, reserve and bid_limit is kept exactly as given. Comparing
     * them as amounts requires the caller to parse them first, and a non-numeric string is
     * accepted here without complaint.
     */
    public String getBin() {
        return bin;
    }
    public void setBin(String bin) {
        this.bin = bin;
    }
    public String getList_catID() {
        return list_catID;
    }
    public void setList_catID(String list_catID) {
        this.list_catID = list_catID;
    }
    public String getReserve() {
        return reserve;
    }
    public void setReserve(String reserve) {
        this.reserve = reserve;
    }
    public String getPhone_number() {
        return phone_number;
    }
    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
    public String getBid_limit() {
        return bid_limit;
    }
    public void setBid_limit(String bid_limit) {
        this.bid_limit = bid_limit;
    }
    public String getList_date() {
        return list_date;
    }
    public void setList_date(String list_date) {
        this.list_date = list_date;
    }
    public String getListing_status() {
        return listing_status;
    }
    public void setListing_status(String listing_status) {
        this.listing_status = listing_status;
    }
    public String getList_expires() {
        return list_expires;
    }
    public void setList_expires(String list_expires) {
        this.list_expires = list_expires;
    }
    public String getFeatured() {
        return featured;
    }
    public void setFeatured(String featured) {
        this.featured = featured;
    }

    public String getStarting_() {
        return starting_;
    }

    public void setStarting_(String starting_) {
        this.starting_ = starting_;
    }


}
