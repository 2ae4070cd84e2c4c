/*
 * Builds the list of attachment choices shown in a popup or bottom sheet and turns a tap back into
 * a numeric attachment type. createAdapter maps the codes 1, 2 and 3 to photo, video and documents
 * rows. onItemClick closes whichever container is open, recovers the type by matching the tapped
 * row's title, and passes it to the listener. The popup, dialog and listener fields are public and
 * are set by callers, not here.
 */
package dialogs;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kaz.braunthermometer.R;

import app.chat2.AttachmentSelectionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AttachmentPickerController implements AdapterView.OnItemClickListener {

    /**
     * Declares no methods, but onItemClick casts the listener to AttachmentSelectionListener, so
     * any listener assigned here must implement that too or the cast throws.
     */
    public interface AttachmentListener {}

    public Context context;
    public ListPopupWindow popup;
    public BottomSheetDialog dialog;
    public AttachmentListener listener;

    public AttachmentPickerController(Context context) {
        this.context = context;
    }

    /**
     * Either container may be null or already hidden; only one that is showing is dismissed.
     */
    public void dismissAll() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public final ListAdapter createAdapter(List<Integer> options) {
        Context contextThemeWrapper = context;
        List<HashMap<String, Object>> entries = new ArrayList<>();
        // Sorts the caller's list in place, so rows always appear as photo, video, documents
        // whatever the input order. Codes other than 1 to 3 add no row, duplicates add duplicate
        // rows, and a null element throws.
        Collections.sort(options);
        for (Integer option : options) {
            if (option == 1) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("title", context.getString(R.string.hs__photo));
                item.put("icon", 2131231069);
                entries.add(item);
            } else if (option == 2) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("title", context.getString(R.string.hs__video));
                item.put("icon", 2131231092);
                entries.add(item);
            } else if (option == 3) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("title", context.getString(R.string.hs__documents));
                item.put("icon", 2131231065);
                entries.add(item);
            }
        }
        // keys and resIds pair up by index: "title" fills R.id.title and "icon" fills R.id.icon in
        // each list item layout.
        String[] keys = new String[] { "title", "icon" };
        int[] resIds = new int[] { R.id.title, R.id.icon };
        return new SimpleAdapter(contextThemeWrapper, entries, R.layout.hs__attachment_picker_list_item, keys, resIds);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        dismissAll();

        if (listener != null) {
            // The type comes from the visible title rather than the position, so it relies on
            // titles matching the same localized strings that createAdapter used.
            String title = ((TextView) v.findViewById(R.id.title)).getText().toString();
            if (context.getString(R.string.hs__photo).equals(title)) {
                ((AttachmentSelectionListener) listener).onAttachmentTypeSelected(1);
            } else if (context.getString(R.string.hs__video).equals(title)) {
                ((AttachmentSelectionListener) listener).onAttachmentTypeSelected(2);
            } else if (context.getString(R.string.hs__documents).equals(title)) {
                ((AttachmentSelectionListener) listener).onAttachmentTypeSelected(3);
            }
        }
    }
}
