/*
 * Holds one recent job listing as private String fields, built by the no-argument, four-argument
 * or five-argument constructor and completed through setters. The constructors fill the title,
 * owner and price fields, and the five-argument one also sets recentJob_location. current_bid,
 * listing_id, city, state and recentJob_image are set only through setters. Values are kept as
 * given, so any price arithmetic needs parsing first.
 */
package lorvomex.ubidit.provider.Model;

public class RecentJob {

    /**
     * recentJob_location is separate from city and state, and setting one does not fill the
     * others. Callers that show a place must decide which field to read.
     */
    private String recentJobTitle, recent_job_home_ownwer,current_bid,listing_id, accept_offer_price, recent_job_start_price,recentJob_location,city,state;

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
    public String getRecentJob_image() {
        return recentJob_image;
    }

    public void setRecentJob_image(String recentJob_image) {
        this.recentJob_image = recentJob_image;
    }

    /**
     * Declared below its accessors, which Java allows; like the other fields, it starts null.
     */
    private String recentJob_image;

    public String getCurrent_bid() {
        return current_bid;
    }

    public void setCurrent_bid(String current_bid) {
        this.current_bid = current_bid;
    }

    public String getListing_id() {
        return listing_id;
    }

    public void setListing_id(String listing_id) {
        this.listing_id = listing_id;
    }

    /**
     * Leaves every field null.
     */
    public RecentJob(){
    }

    public String getRecentJob_location() {
        return recentJob_location;
    }

    public void setRecentJob_location(String recentJob_location) {
        this.recentJob_location = recentJob_location;
    }

    /**
     * The argument order is title, owner, accept_offer_price, then start price. Both prices are
     * Strings, so swapping them still compiles and stores each value in the other's field.
     */
    public RecentJob(String recentJobTitle, String recent_job_home_ownwer, String accept_offer_price, String recent_job_start_price) {
        this.recentJobTitle = recentJobTitle;
        this.recent_job_home_ownwer = recent_job_home_ownwer;
        this.accept_offer_price = accept_offer_price;
        this.recent_job_start_price = recent_job_start_price;
    }

    /**
     * Works like the four-argument form, with recentJob_location added as the last argument.
     */
    public RecentJob(String recentJobTitle, String recent_job_home_ownwer, String accept_offer_price, String recent_job_start_price, String recentJob_location) {
        this.recentJobTitle = recentJobTitle;
        this.recent_job_home_ownwer = recent_job_home_ownwer;
        this.accept_offer_price = accept_offer_price;
        this.recent_job_start_price = recent_job_start_price;
        this.recentJob_location = recentJob_location;
    }

    public String getRecent_job_start_price() {
        return recent_job_start_price;
    }

    public void setRecent_job_start_price(String recent_job_start_price) {
        this.recent_job_start_price = recent_job_start_price;
    }

    public String getRecentJobTitle() {
        return recentJobTitle;
    }

    public void setRecentJobTitle(String recentJobTitle) {
        this.recentJobTitle = recentJobTitle;
    }

    public String getRecent_job_home_ownwer() {
        return recent_job_home_ownwer;
    }

    public void setRecent_job_home_ownwer(String recent_job_home_ownwer) {
        this.recent_job_home_ownwer = recent_job_home_ownwer;
    }

    public String getAccept_offer_price() {
        return accept_offer_price;
    }

    public void setAccept_offer_price(String accept_offer_price) {
        this.accept_offer_price = accept_offer_price;
    }
}
