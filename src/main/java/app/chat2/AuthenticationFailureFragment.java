/*
 * Shows a fixed screen built from one layout, with a toolbar and the conversation header as its
 * title. onCreateView inflates the layout, onViewCreated then tints the info icon, and onStart
 * sets the title each time the fragment starts.
 */
package app.chat2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kaz.braunthermometer.R;

import app.util.ThemeHelper;
import app.search.BaseFragment;

public class AuthenticationFailureFragment extends BaseFragment {

    @Override
    public void onStart() {
        super.onStart();
        this.titleSet = true;
        setTitle(getString(R.string.hs__conversation_header));
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        ImageView imageView = (ImageView) v.findViewById(R.id.info_icon);
        // The icon is tinted with the theme's primary text color through ThemeHelper. This has to
        // happen here rather than earlier, because the icon is looked up in the view that
        // onCreateView inflated.
        ThemeHelper.tintDrawable(getContext(), imageView.getDrawable(), android.R.attr.textColorPrimary);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__authentication_failure_fragment, container, false);
    }

    @Override
    public boolean showsToolbar() {
        return true;
    }
}
