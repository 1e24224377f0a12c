/*
 * Holds one image attached to a listing as four text fields, with getters, setters and a toString
 * that prints all four. The class is Serializable, so an instance can pass through Java
 * serialization as a unit.
 */
package lorvomex.ubidit.Owner.modal;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing a
 * field changes it and breaks reading objects serialized before the change.
 */
public class Image_current_job implements Serializable {
    private String attachID;
    private String listID;
    private String att_file;

    public String getAtt_file() {
        return att_file;
    }

    public void setAtt_file(String att_file) {
        this.att_file = att_file;
    }

    public String getJob_img() {
        return job_img;
    }

    public void setJob_img(String job_img) {
        this.job_img = job_img;
    }

    /**
     * Declared between methods, but it is an ordinary instance field like the three above and is
     * serialized with them.
     */
    private String job_img;
    public String getAttachID() {
        return attachID;
    }

    public void setAttachID(String attachID) {
        this.attachID = attachID;
    }

    public String getListID() {
        return listID;
    }

    public void setListID(String listID) {
        this.listID = listID;
    }

    /**
     * Null fields print as the text null inside the quotes, for example att_file='null'.
     */
    @Override
    public String toString() {
        return "Image_current_job{" +
                "attachID='" + attachID + '\'' +
                ", listID='" + listID + '\'' +
                ", att_file='" + att_file + '\'' +
                ", job_img='" + job_img + '\'' +
                '}';
    }
}
