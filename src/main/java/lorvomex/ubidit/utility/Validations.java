/*
 * Each check clears the field's old error before testing, so a field that now passes loses its
 * earlier message, and a failure leaves the given message as the error.
 */
package lorvomex.ubidit.utility;

import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Field checks: each answers true when the field is valid, else sets the message as the field's error.
 */
public class Validations {

    /**
     * Five digits, optionally followed by "-" and four more: "12345" and "12345-6789" pass, "1234"
     * and "12345-67" fail.
     */
    private static final String ZIP_CODE = "^[0-9]{5}(-[0-9]{4})?$";

    public static boolean hasText(EditText editText, String message) {
        return hasText_textview(editText, message);
    }

    /**
     * Trimmed before the length test, so a field of only spaces fails.
     */
    public static boolean hasText_textview(TextView textView, String message) {
        textView.setError(null);
        if (textView.getText().toString().trim().length() == 0) {
            textView.setError(message);
            return false;
        }
        return true;
    }

    public static boolean isZipCode(EditText editText, String message) {
        // Required, so an empty field fails with the same message as a badly formed one.
        return matches(editText, ZIP_CODE, true, message);
    }

    public static boolean isEmailAddress(EditText editText, boolean required, String message) {
        // With required false an empty field passes; text present must still be a full email
        // address.
        return matches(editText, Patterns.EMAIL_ADDRESS.pattern(), required, message);
    }

    public static boolean isValidEmail(String email) {
        // Checks a plain string with no field to mark; null gives false.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean check_text_length_5(EditText editText, String message) {
        // A minimum, not an exact length: 5 or more trimmed characters pass.
        return hasLength(editText, 5, message);
    }

    public static boolean check_text_length_7(EditText editText, String message) {
        // Passes with 7 or more trimmed characters.
        return hasLength(editText, 7, message);
    }

    public static boolean check_text_length_10(EditText editText, String message) {
        // Passes with 10 or more trimmed characters.
        return hasLength(editText, 10, message);
    }

    private static boolean matches(EditText editText, String regex, boolean required, String message) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        // hasText sets the error itself when a required field is empty.
        if (required && !hasText(editText, message)) {
            return false;
        }
        // String.matches needs the whole text to match; empty text skips this, so an optional
        // field left blank passes.
        if (text.length() > 0 && !text.matches(regex)) {
            editText.setError(message);
            return false;
        }
        return true;
    }

    private static boolean hasLength(EditText editText, int minimum, String message) {
        editText.setError(null);
        // Counts the trimmed text, inner spaces included: "12 34" has length 5 and passes a
        // minimum of 5.
        if (editText.getText().toString().trim().length() < minimum) {
            editText.setError(message);
            return false;
        }
        return true;
    }
}
