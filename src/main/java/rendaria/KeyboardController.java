/*
 * Declares hiding or showing the soft keyboard for an activity or a text field.
 */
package rendaria;

import android.app.Activity;
import android.widget.EditText;

public interface KeyboardController {
    void hideKeyboardForActivity(Activity activity);
    void hideKeyboard(EditText editText);
    void showKeyboard(EditText editText);
}
