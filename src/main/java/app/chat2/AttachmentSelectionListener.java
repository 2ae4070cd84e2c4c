package app.chat2;

import dialogs.AttachmentPickerController;

/** Hears which kind of attachment the user chose in the attachment picker (1 image, 2 video, 3 document). */
public interface AttachmentSelectionListener extends AttachmentPickerController.AttachmentListener {
    void onAttachmentTypeSelected(int type);
}
