package app.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the helpdesk's screens. A screen that builds its view through createView gets setUpViews
 * and then populateResults once the view exists; its title goes to the hosting activity.
 */
public abstract class BaseFragment extends Fragment {
    /** Set once the screen has put up its title. */
    public boolean titleSet;
    /** The arguments the screen was opened with. */
    public Bundle arguments;

    public boolean showsToolbar() {
        return false;
    }

    public boolean handlesBackPress() {
        return false;
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void setUpViews(View rootView, Bundle savedInstanceState) {
    }

    public void populateResults() {
    }

    public void setTitle(String title) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpViews(view, savedInstanceState);
        populateResults();
    }
}
