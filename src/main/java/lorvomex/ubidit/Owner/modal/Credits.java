/*
 * Holds one credit entry as three text fields with plain getters and setters. The counts and
 * amounts stay strings, so any arithmetic needs parsing by the caller.
 */
package lorvomex.ubidit.Owner.modal;

public class Credits {

    private String cp_id;
    private String number_of_credits;
    /**
     * Kept as text, so a value such as "9.99" must be parsed before it can be added or compared
     * numerically.
     */
    private  String fee_dollar_amout;

    public String getCp_id() {
        return cp_id;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public String getNumber_of_credits() {
        return number_of_credits;
    }

    public void setNumber_of_credits(String number_of_credits) {
        this.number_of_credits = number_of_credits;
    }

    public String getFee_dollar_amout() {
        return fee_dollar_amout;
    }

    public void setFee_dollar_amout(String fee_dollar_amout) {
        this.fee_dollar_amout = fee_dollar_amout;
    }
}
