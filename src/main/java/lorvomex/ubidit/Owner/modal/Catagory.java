/*
 * Holds one category record as plain text fields, together with a contact name and a contact id
 * that sit on the same object. Three constructors fill different subsets of the fields, and the
 * setters fill the rest. Any field that no constructor or setter has set stays null. toString
 * shows only the title, so code that turns the object into text sees the category title and
 * nothing else.
 */
package lorvomex.ubidit.Owner.modal;

public class Catagory {

    private String contact_name;
    private String contact_id;

    /**
     * Sets only the contact pair, so cat_ID, the category_* fields and toString's result stay null
     * until their setters run.
     */
    public Catagory(String contact_name, String contact_id) {
        this.contact_name = contact_name;
        this.contact_id = contact_id;
    }

    /**
     * Sets all category fields plus contact_name but leaves contact_id null; every parameter is a
     * String, so passing arguments in the wrong order still compiles.
     */
    public Catagory(String cat_ID, String category_title, String category_slug, String category_parent_id, String category_image, String contact_name) {
        this.cat_ID = cat_ID;
        this.category_title = category_title;
        this.category_slug = category_slug;
        this.category_parent_id = category_parent_id;
        this.category_image = category_image;
        this.contact_name = contact_name;
    }

    /**
     * Leaves every field null, for callers that fill the object through setters afterwards.
     */
    public Catagory() {

    }

    /**
     * These fields have no initializers, so declaring them after the constructors changes nothing
     * about construction order.
     */
    private String cat_ID;
    private String category_title;
    private String category_slug;
    private String category_parent_id;
    private String category_image;


    public String getContact_id() {
        return contact_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public String getCat_ID() {
        return cat_ID;
    }

    public void setCat_ID(String cat_ID) {
        this.cat_ID = cat_ID;
    }

    public String getCategory_title() {
        return category_title;
    }

    public void setCategory_title(String category_title) {
        this.category_title = category_title;
    }

    public String getCategory_slug() {
        return category_slug;
    }

    public void setCategory_slug(String category_slug) {
        this.category_slug = category_slug;
    }

    public String getCategory_parent_id() {
        return category_parent_id;
    }

    public void setCategory_parent_id(String category_parent_id) {
        this.category_parent_id = category_parent_id;
    }

    public String getCategory_image() {
        return category_image;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }




    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    /**
     * Returns category_title as is, so an object made by the two-argument or no-argument
     * constructor yields null here unless setCategory_title was called.
     */
    @Override
    public String toString() {
        return category_title;
    }

}
