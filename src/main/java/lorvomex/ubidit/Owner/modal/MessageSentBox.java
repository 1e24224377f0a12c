/*
 * Holds one sent message as nine text fields with plain getters and setters. It declares the same
 * nine fields and accessors as Message_inbox, but the two classes are not related by inheritance,
 * so an instance of one cannot be used where the other is expected.
 */
package lorvomex.ubidit.Owner.modal;

public class MessageSentBox {



    /**
     * Every field starts null under the implicit no-argument constructor and is filled only
     * through its setter.
     */
    private String msgID;
    private String fromID;
    /**
     * fromID and toID are separate strings with no check that they differ or are present.
     */
    private String toID;
    private String time_of_message_from;
    /**
     * time_of_message_from is text; ordering messages by it uses character order unless the caller
     * parses it.
     */
    private String subject_of_message;
    private String actual_message;
    private String name_of_message_from;
    private String image;
    /**
     * seen holds whatever text the caller sets; this class does not interpret it as a flag.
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
