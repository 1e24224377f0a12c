/*
 * Reformats an EditText's whole-number text with grouping separators each time its text changes.
 */
package lorvomex.ubidit.utility;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;

/**
 * Shows the whole number typed into a price field with thousands commas ("12,500"). Readers strip the
 * commas before parsing.
 */
public class GenericTextWatcher implements TextWatcher {

    private final EditText editText;

    public GenericTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Separators are stripped first so an already formatted value can be parsed again: typing
        // "0" after "12,500" gives "125000", shown as "125,000".
        String digits = s.toString().replace(",", "");
        // Empty text or any other character, such as a point or a minus, leaves the text as typed.
        if (digits.isEmpty() || !digits.matches("[0-9]+")) {
            return;
        }
        String formatted = new DecimalFormat("#,###").format(Long.parseLong(digits));
        // When the text already matches, nothing is set, which also ends the cycle after the
        // reformat below.
        if (!formatted.equals(s.toString())) {
            // Removed before setText because setText fires afterTextChanged again; without this
            // the watcher would run on its own change.
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            // Puts the cursor at the end, since replacing the text would otherwise move it.
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }
}
