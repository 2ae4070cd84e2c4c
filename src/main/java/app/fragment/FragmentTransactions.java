package app.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Puts a support screen in a container of the support flow. */
public final class FragmentTransactions {
    private FragmentTransactions() {
    }

    /**
     * Replaces what the container shows with fragment under tag; with addToBackStack the back key
     * brings the former screen back.
     */
    public static void replaceFragment(FragmentManager fragmentManager, int containerId, Fragment fragment,
                                       String tag, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }
}
