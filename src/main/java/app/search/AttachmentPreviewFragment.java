package app.search;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows an attachment the user picked, full size, before it goes out (the new conversation's
 * draft image, a reply's attachment). Its arguments hold the picker's bundle and the file's path
 * (key_attachment_path).
 */
public class AttachmentPreviewFragment extends BaseFragment {
    /** Where the preview was opened from. */
    public enum LaunchSource {
        /** The new-conversation form's draft attachment. */
        ATTACHMENT_DRAFT
    }

    public static final String KEY_ATTACHMENT_PATH = "key_attachment_path";

    public LaunchSource launchSource;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(inflater.getContext());
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return image;
    }

    @Override
    public void setUpViews(View rootView, Bundle savedInstanceState) {
        String path = arguments != null ? arguments.getString(KEY_ATTACHMENT_PATH) : null;
        if (path != null) {
            ((ImageView) rootView).setImageURI(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path)));
        }
    }
}
