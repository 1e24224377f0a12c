/*
 * Holds one received message as nine text fields, with getters and setters for each. Three
 * constructors build it empty, from four display fields, or from those four plus an image. Ids and
 * the seen value are never set by a constructor and must come from setters. Fields set by neither
 * a constructor nor a setter remain null.
 */
package lorvomex.ubidit.Owner.modal;

public class Message_inbox {

    private String msgID;


    /**
     * Leaves all nine fields null for callers that fill the object through setters.
     */
    public Message_inbox(){

    }


    /**
     * Fills the sender name, time, subject and body only; msgID, fromID, toID, image and seen stay
     * null.
     */
    public Message_inbox(String name_of_message_from, String time_of_message_from, String subject_of_message, String actual_message) {
        this.name_of_message_from = name_of_message_from;
        this.time_of_message_from = time_of_message_from;
        this.subject_of_message = subject_of_message;
        this.actual_message = actual_message;
    }

    /**
     * Same as the four-argument form but with image first; since all parameters are Strings,
     * shifting the arguments by one still compiles and silently stores values in the wrong fields.
     */
    public Message_inbox(String image, String name_of_message_from, String time_of_message_from, String subject_of_message, String actual_message) {
        this.image = image;
        this.name_of_message_from = name_of_message_from;
        this.time_of_message_from = time_of_message_from;
        this.subject_of_message = subject_of_message;
        this.actual_message = actual_message;
    }

    /**
     * These fields are declared after the constructors that assign them, which Java permits
     * because field declaration order does not affect assignment in constructors.
     */
    private String fromID;
    private String toID;
    private String time_of_message_from;
    private String subject_of_message;
    private String actual_message;
    private String name_of_message_from;
    private String image;
    /**
     * seen is plain text; nothing here treats any value of it as read or unread.
     */
    private String seen;

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getFromID() {
        return fromID;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public String getToID() {
        return toID;
    }

    public void setToID(String toID) {
        this.toID = toID;
    }

    public String getTime_of_message_from() {
        return time_of_message_from;
    }

    public void setTime_of_message_from(String time_of_message_from) {
        this.time_of_message_from = time_of_message_from;
    }

    public String getSubject_of_message() {
        return subject_of_message;
    }

    public void setSubject_of_message(String subject_of_message) {
        this.subject_of_message = subject_of_message;
    }

    public String getActual_message() {
        return actual_message;
    }

    public void setActual_message(String actual_message) {
        this.actual_message = actual_message;
    }

    public String getName_of_message_from() {
        return name_of_message_from;
    }

    public void setName_of_message_from(String name_of_message_from) {
        this.name_of_message_from = name_of_message_from;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSeen() {
        return seen;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }
}
