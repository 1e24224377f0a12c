/*
 * Holds one awarded job as mutable String fields. One block holds the award summary (title, owner
 * name, bid amount, fee and status), which the five-argument constructor fills; the contact,
 * location, rating, sale and bid fields are filled only by setters. The job_awarded_bid_amount
 * accessor pair and the JobAwardedBidValue pair read and write the same field, so a value set
 * through either pair is seen by both. The no-argument constructor leaves everything null, and no
 * method checks or converts values.
 */
package lorvomex.ubidit.provider.Model;

public class JobAwarded {

    /**
     * These five summary fields are the only ones any constructor sets; all other fields are left
     * for setters.
     */
    private String jobAwardedTitle;
    private String job_awarded_home_owner_name;
    private String job_awarded_bid_amount;
    private String jobAwardedBidFee;
    private String jobAwardedBidStatus;

    /**
     * Every field stays null until it is set, so code that reads a field it has not set gets null
     * rather than an empty string.
     */
    public JobAwarded(){

    }

    public String getJob_img() {
        return job_img;
    }

    public void setJob_img(String job_img) {
        this.job_img = job_img;
    }

    /**
     * These fields are declared after the accessors that use them, which Java allows. None has an
     * initializer, so their position in the class has no effect on their starting value of null.
     */
    private String address,city,state,country,first_name,last_name,email,
            phone_number,postal_code,rating_status,userID,job_img;
    /**
     * sold, sold_date, sold_price and sold_bidder_id are independent fields, so setting one does
     * not touch the rest.
     */
    private String sold,bidID,listingID,sold_date,sold_price,sold_bidder_id,bid_date,bid_type,starting_;

    public String getStarting_() {
        return starting_;
    }

    public void setStarting_(String starting_) {
        this.starting_ = starting_;
    }

    public String getListingID() {
        return listingID;
    }

    public void setListingID(String listingID) {
        this.listingID = listingID;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getBidID() {
        return bidID;
    }

    public void setBidID(String bidID) {
        this.bidID = bidID;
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

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public void setPostal_code(String postal_code) {
        this.postal_code = postal_code;
    }

    public String getRating_status() {
        return rating_status;
    }

    public void setRating_status(String rating_status) {
        this.rating_status = rating_status;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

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
     * The arguments go in the same order as the five summary fields. Because all of them are
     * Strings, swapping the amount and the fee still compiles but stores each value in the other's
     * field.
     */
    public JobAwarded(String jobAwardedTitle, String job_awarded_home_owner_name, String job_awarded_bid_amount, String jobAwardedBidFee, String jobAwardedBidStatus) {
        this.jobAwardedTitle = jobAwardedTitle;
        this.job_awarded_home_owner_name = job_awarded_home_owner_name;
        this.job_awarded_bid_amount = job_awarded_bid_amount;
        this.jobAwardedBidFee = jobAwardedBidFee;
        this.jobAwardedBidStatus = jobAwardedBidStatus;

    }

    public String getJobAwardedBidFee() {
        return jobAwardedBidFee;
    }

    public void setJobAwardedBidFee(String jobAwardedBidFee) {
        this.jobAwardedBidFee = jobAwardedBidFee;
    }



    public String getJob_awarded_home_owner_name() {
        return job_awarded_home_owner_name;
    }

    public void setJob_awarded_home_owner_name(String job_awarded_home_owner_name) {
        this.job_awarded_home_owner_name = job_awarded_home_owner_name;
    }

    public String getJob_awarded_bid_amount() {
        return job_awarded_bid_amount;
    }

    public void setJob_awarded_bid_amount(String job_awarded_bid_amount) {
        this.job_awarded_bid_amount = job_awarded_bid_amount;
    }

    /**
     * Alias for getJob_awarded_bid_amount: both return job_awarded_bid_amount. For example, after
     * setJob_awarded_bid_amount("50") this method also returns "50".
     */
    public String getJobAwardedBidValue() {
        return job_awarded_bid_amount;
    }

    /**
     * Writes job_awarded_bid_amount, the same field that setJob_awarded_bid_amount and the amount
     * argument of the five-argument constructor write, so the last of these calls wins.
     */
    public void setJobAwardedBidValue(String job_awarded_bid_amount) {
        this.job_awarded_bid_amount = job_awarded_bid_amount;
    }

    public String getJobAwardedTitle() {
        return jobAwardedTitle;
    }

    public void setJobAwardedTitle(String jobAwardedTitle) {
        this.jobAwardedTitle = jobAwardedTitle;
    }

    public String getJobAwardedBidStatus() {
        return jobAwardedBidStatus;
    }

    public void setJobAwardedBidStatus(String jobAwardedBidStatus) {
        this.jobAwardedBidStatus = jobAwardedBidStatus;
    }
}
