/*
 * Holds the details of one bid as mutable String fields, filled either by one of the constructors
 * or field by field through the setters. No accessor parses, checks or formats a value, so
 * amounts, fees, dates and flags stay exactly as the caller passed them. Any field that no
 * constructor or setter has touched reads back as null.
 */
package lorvomex.ubidit.provider.Model;

public class BidMade {

    /**
     * None of these fields has a default, so each one is null until it is assigned. bid_date,
     * bid_fee, bid_delete, bid_reject, sold, listing_id and bid_image are set only through their
     * setters.
     */
    private String bid_date,bidTitle,home_owner_name,bid_amount,bid_fee,bid_status,bid_delete,bid_reject,remainining_counter_bid,
            sold,listing_id,bid_image;

    public String getListing_id() {
        return listing_id;
    }

    public void setListing_id(String listing_id) {
        this.listing_id = listing_id;
    }

    /**
     * Sets the four fields a bid summary needs and leaves remainining_counter_bid null. All four
     * arguments are Strings, so swapping two of them still compiles and stores each value in the
     * wrong field.
     */
    public BidMade(String bidTitle, String home_owner_name, String bid_amount, String bid_status) {
        this.bidTitle = bidTitle;
        this.home_owner_name = home_owner_name;
        this.bid_amount = bid_amount;
        this.bid_status = bid_status;

    }

    public String getBid_image() {
        return bid_image;
    }

    public void setBid_image(String bid_image) {
        this.bid_image = bid_image;
    }

    public String getSold() {
        return sold;
    }

    public void setSold(String sold) {
        this.sold = sold;
    }

    public String getRemainining_counter_bid() {
        return remainining_counter_bid;
    }

    public void setRemainining_counter_bid(String remainining_counter_bid) {
        this.remainining_counter_bid = remainining_counter_bid;
    }

    /**
     * Works like the four-argument form but also takes remainining_counter_bid, placed before
     * bid_status. Status stays the last argument in both constructors.
     */
    public BidMade(String bidTitle, String home_owner_name, String bid_amount, String remainining_counter_bid, String bid_status) {
        this.bidTitle = bidTitle;
        this.home_owner_name = home_owner_name;
        this.bid_amount = bid_amount;
        this.remainining_counter_bid = remainining_counter_bid;
        this.bid_status = bid_status;

    }

    /**
     * Leaves every field null so that the object can be built up with setters.
     */
    public BidMade(){

    }
    public String getBid_status() {
        return bid_status;
    }

    public void setBid_status(String bid_status) {
        this.bid_status = bid_status;
    }

    public String getBid_amount() {
        return bid_amount;
    }

    public void setBid_amount(String bid_amount) {
        this.bid_amount = bid_amount;
    }

    public String getBidTitle() {
        return bidTitle;
    }

    public void setBidTitle(String bidTitle) {
        this.bidTitle = bidTitle;
    }

    public String getHome_owner_name() {
        return home_owner_name;
    }

    public void setHome_owner_name(String home_owner_name) {
        this.home_owner_name = home_owner_name;
    }

    public String getBid_date() {
        return bid_date;
    }

    public void setBid_date(String bid_date) {
        this.bid_date = bid_date;
    }

    public String getBid_fee() {
        return bid_fee;
    }

    public void setBid_fee(String bid_fee) {
        this.bid_fee = bid_fee;
    }
    public String getBid_reject() {
        return bid_reject;
    }

    public void setBid_reject(String bid_reject) {
        this.bid_reject = bid_reject;
    }
    public String getBid_delete() {
        return bid_delete;
    }

    public void setBid_delete(String bid_delete) {
        this.bid_delete = bid_delete;
    }

}
