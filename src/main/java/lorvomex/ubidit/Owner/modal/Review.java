/*
 * Holds one review as five text fields with plain getters and setters, and is Serializable so
 * instances can pass through Java serialization.
 */
package lorvomex.ubidit.Owner.modal;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field set changes the derived one and breaks
 * reading older serialized instances.
 */
public class Review implements Serializable{
    /**
     * The fields have no access modifier, so any class in this package can read or write them
     * directly without going through the setters.
     */
    String user_id;
    String review_id;
    String review;
    String contractor_id;
    String homeowner_name;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getReview_id() {
        return review_id;
    }

    public void setReview_id(String review_id) {
        this.review_id = review_id;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getContractor_id() {
        return contractor_id;
    }

    public void setContractor_id(String contractor_id) {
        this.contractor_id = contractor_id;
    }

    public String getHomeowner_name() {
        return homeowner_name;
    }

    public void setHomeowner_name(String homeowner_name) {
        this.homeowner_name = homeowner_name;
    }
}
