package app.attachment;

/**
 * An attachment the user picked for a conversation (the new-conversation form's draft image, a
 * screenshot a request asked for): where the file is on the device and what kind it is.
 */
public class ConversationInfo {
    /** The picked file on the device; null until it is copied there. */
    public String filePath;
    /** Kind of attachment: 1 an image (the form's and the screenshot requests' kind). */
    public int attachmentType;
    /** The picked file's name as the picker gave it. */
    public String fileName;
    /** Its size in bytes. */
    public Long fileSize;
    /** The image the form's header card shows (a url), its title and time; null while none. */
    public String imageUrl;
    public String title;
    public Long timestamp;

    public ConversationInfo() {
    }

    public ConversationInfo(String filePath, int attachmentType) {
        this.filePath = filePath;
        this.attachmentType = attachmentType;
    }
}
