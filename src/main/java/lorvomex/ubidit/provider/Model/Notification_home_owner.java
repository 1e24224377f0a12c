/*
 * Stores one notification record as four String fields with no declared constructor, so all of
 * them start null. The fields have package access, and nID is read and written through getnID and
 * setnID.
 */
package lorvomex.ubidit.provider.Model;

public class Notification_home_owner {

    String text,user_id,status,nID;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getnID() {
        return nID;
    }

    public void setnID(String nID) {
        this.nID = nID;
    }

}
