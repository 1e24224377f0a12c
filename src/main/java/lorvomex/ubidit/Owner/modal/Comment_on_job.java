/*
 * Holds one comment on a listing as seven independent text fields, all null until their setters
 * are called. Only the implicit no-argument constructor exists, so the object is always built
 * empty and filled field by field.
 */
package lorvomex.ubidit.Owner.modal;

public class Comment_on_job {



    private String commID;
    private  String listID;

    public String getCommID() {
        return commID;
    }

    public void setCommID(String commID) {
        this.commID = commID;
    }

    public String getComm_user_name() {
        return comm_user_name;
    }

    public void setComm_user_name(String comm_user_name) {
        this.comm_user_name = comm_user_name;
    }

    public String getListID() {
        return listID;
    }

    public void setListID(String listID) {
        this.listID = listID;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComm_date() {
        return comm_date;
    }

    public void setComm_date(String comm_date) {
        this.comm_date = comm_date;
    }

    /**
     * commUser is a separate field from comm_user_name; setting one does not touch the other.
     */
    public String getCommUser() {
        return commUser;
    }

    public void setCommUser(String commUser) {
        this.commUser = commUser;
    }

    public String getComm_user_profile_pic() {
        return comm_user_profile_pic;
    }

    public void setComm_user_profile_pic(String comm_user_profile_pic) {
        this.comm_user_profile_pic = comm_user_profile_pic;
    }

    /**
     * These fields are declared after the accessors that use them, which Java allows because field
     * order within a class does not affect access.
     */
    private String comm_user_name;
    private String comment;
    private String comm_date;
    private String commUser;
    private String comm_user_profile_pic;

}
