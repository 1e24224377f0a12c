/*
 * A plain holder for one contractor's details, all kept as strings. Setters fill it and
 * Adapter_Contractoor_List reads it to build a row, and every field stays null until it is set.
 */
package lorvomex.ubidit.Owner.modal;

/**
 * One active contractor from the contractor search. Location is the city and street already
 * joined by the caller.
 */
public class Contractor {

    /**
     * Passed as the "bidder_id" extra when the contractor's row is tapped.
     */
    private String userID;
    private String company_name;
    private String email;
    private String phone_number;
    private String photo;
    private String location;
    /**
     * Shown after location, separated from it by a single space.
     */
    private String zip_code;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }
}
