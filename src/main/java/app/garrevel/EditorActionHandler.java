/*
 * Handles the IME "done" action for two editors, picking the behaviour from the constructor used:
 * each constructor fixes `id` and stores the matching `target`, and `onEditorAction` casts
 * `target` back by `id`. For the manual temperature screen it hides the keyboard and drops focus
 * from the temperature reading field without consuming the event. For the search field it clicks
 * the search icon and consumes the event.
 */
package app.garrevel;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.peldero.bfc.extensions.ActivityExtensionsKt;
import com.peldero.bfc.ui.additem.garrevel.AddManualTemperatureActivity;
import com.peldero.bfc.ui.view.CustomTextInputLayout;
import com.peldero.bfc.ui.view.SearchEditText;
import com.kaz.braunthermometer.R;

import kotlin.jvm.internal.Intrinsics;
import android.view.inputmethod.EditorInfo;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    // Selects which of the merged editor action handlers runs.
    public final int id;
    /**
     * Holds either the activity or the search field; only the constructors set it, so its runtime
     * type always matches `id` and the casts below cannot fail.
     */
    public final Object target;

    public EditorActionHandler(AddManualTemperatureActivity addManualTemperatureActivity) {
        this.id = 0;
        this.target = addManualTemperatureActivity;
    }

    public EditorActionHandler(SearchEditText searchEditText) {
        this.id = 1;
        this.target = searchEditText;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (this.id) {
            case 0:
                AddManualTemperatureActivity addManualTemperatureActivity = (AddManualTemperatureActivity) this.target;
                AddManualTemperatureActivity.Companion activityLauncher = AddManualTemperatureActivity.Companion;
                Intrinsics.checkNotNullParameter(addManualTemperatureActivity, "this$0");
                // Any action other than DONE skips the focus handling and falls through to `return
                // false`.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ActivityExtensionsKt.hideKeyboard(addManualTemperatureActivity);
                    // Each step looks the field up again through `findCachedView`; `getEditText`
                    // may return null, so every call is guarded separately.
                    EditText editText2 = ((CustomTextInputLayout) addManualTemperatureActivity.findCachedView(R.id.temperatureReading)).getEditText();
                    if (editText2 != null) {
                        editText2.clearFocus();
                    }
                    EditText editText3 = ((CustomTextInputLayout) addManualTemperatureActivity.findCachedView(R.id.temperatureReading)).getEditText();
                    if (editText3 != null) {
                        // Briefly making the field unfocusable, after `clearFocus`, keeps the
                        // field from taking focus straight back.
                        editText3.setFocusable(false);
                    }
                    EditText editText4 = ((CustomTextInputLayout) addManualTemperatureActivity.findCachedView(R.id.temperatureReading)).getEditText();
                    if (editText4 != null) {
                        editText4.setFocusable(true);
                    }
                    EditText editText5 = ((CustomTextInputLayout) addManualTemperatureActivity.findCachedView(R.id.temperatureReading)).getEditText();
                    if (editText5 != null) {
                        // On Android, `setFocusable(false)` also clears focusable-in-touch-mode,
                        // and `setFocusable(true)` does not restore it, so this line is needed for
                        // a tap to focus the field again.
                        editText5.setFocusableInTouchMode(true);
                    }
                }
                // Returning false leaves the event unconsumed, even after DONE, so the default
                // editor action handling still runs.
                return false;
            default:
                SearchEditText searchEditText = (SearchEditText) this.target;
                int defaultStyleAttr = SearchEditText.DEFAULT_STYLE_ATTR;
                Intrinsics.checkNotNullParameter(searchEditText, "this$0");
                // Actions other than DONE are not consumed, so the editor handles them normally.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                searchEditText.searchIcon.performClick();
                // Returning true consumes DONE, so it triggers only the search and no other
                // default handling.
                return true;
        }
    }
}
