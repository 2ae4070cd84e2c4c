/*
 * Handles a tap on the attach button by working out which attachment kinds the SDK config allows
 * and then offering them. The supported MIME types are folded into up to three kind codes: 1 for
 * image/ types, 2 for video/ types and 3 for anything else. With one kind, the choice goes
 * straight to the AttachmentTypeListener. With more, a new AttachmentPickerController shows them
 * as a popup anchored on the attach button on large screens, or as an expanded bottom sheet dialog
 * otherwise. Item clicks in either view go back to that controller.
 */
package app.chat2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.kaz.braunthermometer.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.chat.ConversationController;
import dialogs.AttachmentPickerController;
import ui.ThemeUtils;

public class AttachButtonClickListener implements View.OnClickListener {
    public final ChatLayoutHolder replyBox;

    public AttachButtonClickListener(ChatLayoutHolder replyBox) {

        this.replyBox = replyBox;
    }
    @Override
    public void onClick(View view) {
        {
            // Nothing happens when the holder has no callbacks; when they are set, they must be a
            // ChatFragment or the cast throws.
            if (replyBox.callbacks != null) {
                ChatFragment chatFragment = ((ChatFragment)replyBox.callbacks);
                // Runs on every path past the callbacks check, before any kind is chosen, so it
                // also happens when the picker is skipped.
                chatFragment.attachmentRefersId = null;
                chatFragment.conversationController.attachButtonState.setSelected(true);
                ChatLayoutHolder holder = chatFragment.layoutHolder;
                ConversationController chatController = chatFragment.conversationController;
                Objects.requireNonNull(chatController);
                HashSet<Integer> types = new HashSet<>();
                List<String> mimeTypes = chatController.sdkConfig.getSupportedMimeTypes();
                if (mimeTypes != null && !mimeTypes.contains("*/*")) {
                    Iterator<String> it = mimeTypes.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        String mimeType = it.next();
                        if (mimeType.startsWith("image/")) {
                            types.add(1);
                        } else if (mimeType.startsWith("video/")) {
                            types.add(2);
                        } else {
                            types.add(3);
                        }
                        // Once all three codes are present, no later type can add anything, so the
                        // scan stops early.
                        if (types.size() == 3) {
                            break;
                        }
                    }
                } else {
                    types.add(1);
                    types.add(2);
                    types.add(3);
                }
                ArrayList<Integer> typesList = new ArrayList<>(types);
                // A fresh controller is made on every tap and stored on the holder, where
                // dismissAttachmentPicker later reaches it.
                holder.attachmentPicker = new AttachmentPickerController(holder.context);
                holder.attachmentPicker.listener = new AttachmentTypeListener(holder);
                AttachmentPickerController attachmentPickerController = holder.attachmentPicker;
                ImageButton anchorView = holder.attachButton;
                // A single kind skips the picker: with only image types allowed, the list is [1]
                // and onAttachmentTypeSelected(1) runs at once.
                if (typesList.size() == 1) {
                    AttachmentPickerController.AttachmentListener attachmentListener = attachmentPickerController.listener;
                    if (attachmentListener != null) {
                        ((AttachmentTypeListener) attachmentListener).onAttachmentTypeSelected(typesList.get(0).intValue());
                        return;
                    }
                    return;
                } else if (ThemeUtils.isScreenLarge(attachmentPickerController.context)) {
                    attachmentPickerController.popup = new ListPopupWindow(attachmentPickerController.context);
                    attachmentPickerController.popup.setAnchorView(anchorView);
                    attachmentPickerController.popup.setHorizontalOffset(20);
                    attachmentPickerController.popup.setVerticalOffset(10);
                    attachmentPickerController.popup.setAdapter(attachmentPickerController.createAdapter(typesList));
                    attachmentPickerController.popup.setWidth((int) attachmentPickerController.context.getResources().getDimension(R.dimen.hs__file_option_picker_pop_up_width));
                    attachmentPickerController.popup.setOnItemClickListener(attachmentPickerController);
                    attachmentPickerController.popup.show();
                    return;
                } else {
                    // The layout is inflated with no parent because the dialog becomes its parent
                    // through setContentView.
                    View view2 = LayoutInflater.from(attachmentPickerController.context).inflate(R.layout.hs__attachment_picker_bottom_sheet, null);
                    ListView listView = (ListView) view2.findViewById(R.id.picker_list);
                    listView.setAdapter(attachmentPickerController.createAdapter(typesList));
                    listView.setOnItemClickListener(attachmentPickerController);
                    com.google.android.material.bottomsheet.BottomSheetDialog attachmentPickerController2 = new com.google.android.material.bottomsheet.BottomSheetDialog(attachmentPickerController.context, 0);
                    // Reads enableEdgeToEdge from the dialog theme into z; it is false when the
                    // attribute is unset.
                    // (The dialog's own constructor makes that read; its field is the library's own.)
                    attachmentPickerController.dialog = attachmentPickerController2;
                    attachmentPickerController.dialog.setContentView(view2);
                    FrameLayout frameLayout = (FrameLayout) attachmentPickerController.dialog.findViewById(R.id.design_bottom_sheet);
                    attachmentPickerController.dialog.show();
                    // The container comes from the Material library's design_bottom_sheet id; when
                    // it is found, its behavior is moved to STATE_EXPANDED after show, so the
                    // sheet opens at full height rather than at its peek height.
                    if (frameLayout != null) {
                        BottomSheetBehavior z = BottomSheetBehavior.from(frameLayout);
                        z.setState(BottomSheetBehavior.STATE_EXPANDED);
                        return;
                    }
                    return;
                }
            }
            return;
        }

    }
}
