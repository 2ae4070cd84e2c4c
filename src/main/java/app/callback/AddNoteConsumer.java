/*
 * Handles values from RxJava streams for the note-editing screen, and the int given at
 * construction picks the branch. Branch 0 takes a Note and fills the screen. Branch 1 takes a
 * Boolean and enables or disables the save-to-timeline button. Any other int takes a Note and
 * closes the activity with RESULT_OK.
 */
package app.callback;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.peldero.bfc.ui.additem.note.AddNoteActivity;
import com.kaz.braunthermometer.R;

import java.util.Date;

import app.clinical.Note;
import kotlin.jvm.internal.Intrinsics;

public final class AddNoteConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    /**
     * Fixed for the object's life. obj must match the type its branch casts to, or accept throws
     * ClassCastException.
     */
    public final int type;
    public final AddNoteActivity activity;

    @Override public final void accept(Object obj) {
        switch (type) {
            case 0:
                AddNoteActivity addNoteActivity = activity;
                Note note = (Note) obj;
                AddNoteActivity.Companion companion = AddNoteActivity.Companion;
                Intrinsics.checkNotNullParameter(addNoteActivity, "this$0");
                Long l = note.getUserCreatedTimestamp();
                // A note with no user-created timestamp shows the current time instead.
                addNoteActivity.updateSubtitle(new Date(l == null ? System.currentTimeMillis() : l.longValue()));
                EditText editText = ((TextInputLayout) addNoteActivity.findCachedView(R.id.addNoteText)).getEditText();
                if(editText != null) {
                    String str = note.getContent();
                    if(str == null) {
                        // Null content becomes empty text rather than leaving whatever was in the
                        // field.
                        str = "";
                    }
                    editText.setText(str);
                }
                EditText editText2 = ((TextInputLayout) addNoteActivity.findCachedView(R.id.addNoteText)).getEditText();
                if(editText2 != null) {
                    // The watcher is attached only after setText, so loading the stored content is
                    // not reported to it.
                    editText2.addTextChangedListener(addNoteActivity.textWatcher);
                    return;
                }
                return;
            case 1:
                AddNoteActivity addNoteActivity2 = activity;
                Boolean bool = (Boolean) obj;
                AddNoteActivity.Companion companion2 = AddNoteActivity.Companion;
                Intrinsics.checkNotNullParameter(addNoteActivity2, "this$0");
                Button button = (MaterialButton) addNoteActivity2.findCachedView(R.id.addNoteSaveToTimeline);
                // A null Boolean throws here, before the button changes.
                Intrinsics.checkNotNullExpressionValue(bool, "it");
                button.setEnabled(bool.booleanValue());
                return;
            default:
                Activity activity2 = activity;
                Note note2 = (Note) obj;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                // Setting the result before finish() lets the caller receive RESULT_OK when this
                // activity closes.
                activity2.setResult(Activity.RESULT_OK);
                activity2.finish();
                return;
        }
    }

    /**
     * Both branches store the same activity, so i only decides which path accept runs.
     */
    public AddNoteConsumer(AddNoteActivity addNoteActivity, int i) {
        this.type = i;
        switch (i) {
            case 1:
                this.activity = addNoteActivity;
                return;
            default:
                this.activity = addNoteActivity;
                return;
        }
    }
}
