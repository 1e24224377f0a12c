/*
 * Holds one received offer as fourteen text fields, combining bid details, listing title and
 * image, sale details and status values. Each field has a getter and setter and nothing else, so
 * values are neither validated nor linked. No equals or hashCode is declared, so two offers with
 * the same bidID are distinct objects in collections.
 */
package lorvomex.ubidit.Owner.modal;

public class OffersReceived {


    private String bidder_ID;
    private String bidder_name;
    private String bidID;
    /**
     * listingID and bidID are text, so matching an offer to a listing or bid means String.equals
     * on these values.
     */
    private String listingID;
    /**
     * The amount is unparsed; text comparison would put "900" after "1000", so parse before
     * comparing offers.
     */
    private String bid_amount;
    private String bid_date;
    private String job_img;
    private String listing_title;
    /**
     * reject, delete, sold and rating_status are free text that this class never interprets or
     * keeps consistent with each other.
     */
    private String reject;
    private String sold;
    /**
     * sold_price and sold_date can be set while sold is null, or the other way round; no setter
     * checks the others.
     */
    private String sold_price;

    public String getSold_date() {
        return sold_date;
    }

    public void setSold_date(String sold_date) {
        this.sold_date = sold_date;
    }

    /**
     * Declared after its accessors, which makes no difference to how Java resolves the field.
     */
    private String sold_date;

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

    /**
     * delete keeps its name as is; its accessors are getDelete and setDelete.
     */
    private String delete;


    public String getRating_status() {
        return rating_status;
    }

    public void setRating_status(String rating_status) {
        this.rating_status = rating_status;
    }

    /**
     * rating_status is declared just before the bidder accessors and starts null like the other
     * fields.
     */
    private String rating_status;
    public String getBidder_ID() {
        return bidder_ID;
    }

    public void setBidder_ID(String bidder_ID) {
        this.bidder_ID = bidder_ID;
    }

    public String getBidder_name() {
        return bidder_name;
    }

    public void setBidder_name(String bidder_name) {
        this.bidder_name = bidder_name;
    }

    public String getBidID() {
        return bidID;
    }

    public void setBidID(String bidID) {
        this.bidID = bidID;
    }

    public String getListingID() {
        return listingID;
    }

    public void setListingID(String listingID) {
        this.listingID = listingID;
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

    public String getJob_img() {
        return job_img;
    }

    public void setJob_img(String job_img) {
        this.job_img = job_img;
    }

    public String getListing_title() {
        return listing_title;
    }

    public void setListing_title(String listing_title) {
        this.listing_title = listing_title;
    }
}
