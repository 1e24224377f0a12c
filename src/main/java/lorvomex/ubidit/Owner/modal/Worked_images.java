/*
 * Holds one image record as three text fields, a user id, an image id and the image value, each
 * with a getter and setter.
 */
package lorvomex.ubidit.Owner.modal;

public class Worked_images {

    /**
     * The fields are package-private, and the accessors use camel-case names such as getUserID
     * while the fields use underscores such as user_id.
     */
    String user_id;
    String image_id;
    String image;

    public String getUserID() {
        return user_id;
    }

    public void setUserID(String user_id) {
        this.user_id = user_id;
    }

    public String getImageID() {
        return image_id;
    }

    public void setImageID(String image_id) {
        this.image_id = image_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
