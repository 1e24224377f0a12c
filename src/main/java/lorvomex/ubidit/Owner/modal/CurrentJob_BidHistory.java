/*
 * Holds one bid on a listing as thirteen text fields, with a getter and setter per field and no
 * other behaviour. Nothing links fields to one another or checks them, so each value is exactly
 * what the last setter stored, or null if none ran.
 */
package lorvomex.ubidit.Owner.modal;

public class CurrentJob_BidHistory {


    private String bidID;
    private String bidder_ID;
    /**
     * owner_ID and bidder_ID are separate fields with no check that they differ.
     */
    private String owner_ID;
    private String bid_listing;
    /**
     * The amount stays a String; comparing two bids as text orders "900" after "1000", because '9'
     * sorts after '1', so parse before comparing.
     */
    private String bid_amount;
    /**
     * Stored as text with no parsing, so ordering bids by this field uses character order, not
     * time order, unless the format happens to sort that way.
     */
    private String bid_date;
    private String bid_type;
    private String bidder_name;
    private String bidder_image;
    /**
     * delete, reject, counter and hire hold whatever text the caller sets; this class does not
     * interpret them or keep them mutually exclusive.
     */
    private String delete;
    private String reject;
    private String counter;
    private String hire;

    public String getHire() {
        return hire;
    }

    public void setHire(String hire) {
        this.hire = hire;
    }

    public String getCounter() {
        return counter;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }

    public String getReject() {
        return reject;
    }

    public void setReject(String reject) {
        this.reject = reject;
    }

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public String getBidder_image() {
        return bidder_image;
    }

    public void setBidder_image(String bidder_image) {
        this.bidder_image = bidder_image;
    }

    public String getBidID() {
        return bidID;
    }

    public void setBidID(String bidID) {
        this.bidID = bidID;
    }

    public String getBidder_ID() {
        return bidder_ID;
    }

    public void setBidder_ID(String bidder_ID) {
        this.bidder_ID = bidder_ID;
    }

    public String getOwner_ID() {
        return owner_ID;
    }

    public void setOwner_ID(String owner_ID) {
        this.owner_ID = owner_ID;
    }

    public String getBid_listing() {
        return bid_listing;
    }

    public void setBid_listing(String bid_listing) {
        this.bid_listing = bid_listing;
    }

    public String getBid_amount() {
        return bid_amount;
    }

    public void setBid_amount(String bid_amount) {
        this.bid_amount = bid_amount;
    }

    public String getBid_date() {
        return bid_date;
    }

    public void setBid_date(String bid_date) {
        this.bid_date = bid_date;
    }

    public String getBid_type() {
        return bid_type;
    }

    public void setBid_type(String bid_type) {
        this.bid_type = bid_type;
    }

    public String getBidder_name() {
        return bidder_name;
    }

    public void setBidder_name(String bidder_name) {
        this.bidder_name = bidder_name;
    }
}
