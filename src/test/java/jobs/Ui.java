package jobs;

import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import org.robolectric.shadows.ShadowLooper;

/** What a user's finger does on the screen. */
public final class Ui {
    private Ui() { }

    /**
     * Taps the control as a user can: only one that shows, laid out with a width and a height, and
     * shows something there (a word, an image, or a part inside that does).
     */
    public static void tap(View control) {
        ShadowLooper.idleMainLooper();
        String name = name(control);
        assertTrue(name + " is not shown", control.isShown());
        assertTrue(name + " is not laid out", control.isLaidOut());
        assertTrue(name + " shows nothing (" + control.getWidth() + "x" + control.getHeight() + ")", showsSomething(control));
        control.performClick();
    }

    /**
     * Types into the field as a user can: only one that shows and says what goes in it (its hint,
     * or its input layout's); a password field hides what is typed.
     */
    public static void type(EditText field, CharSequence text) {
        ShadowLooper.idleMainLooper();
        String name = name(field);
        assertTrue(name + " is not shown", field.isShown() && field.isLaidOut() && showsSomething(field));
        assertTrue(name + " says nothing of what goes in it", field.getHint() != null && field.getHint().toString().trim().length() > 0);
        assertTrue(name + " shows the password as typed", !name.toLowerCase().contains("password")
                || field.getTransformationMethod() instanceof PasswordTransformationMethod);
        field.setText(text);
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
    }

    private static boolean showsSomething(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) return false;
        // A field shows its frame, empty or not.
        if (view instanceof EditText) return true;
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim().length() > 0
                    || view instanceof CompoundButton && ((CompoundButton) view).getButtonDrawable() != null;
        }
        if (view instanceof ImageView) return ((ImageView) view).getDrawable() != null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsSomething(((ViewGroup) view).getChildAt(i))) return true;
            }
            return false;
        }
        return view.getBackground() != null;
    }
}
