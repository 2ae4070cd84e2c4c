/*
 * Builds fragment container exceptions. Each constructor hands the fragment and a formatted
 * message to FragmentException.
 */
package app.dispatch3

import android.view.ViewGroup
import androidx.fragment.app.Fragment

public class FragmentContainerException : FragmentException {
    public constructor(fragment: Fragment, previousFragmentId: String) : super(
        fragment,
        "Attempting to reuse fragment $fragment with previous ID $previousFragmentId"
    )

    public constructor(fragment: Fragment, container: ViewGroup, type: Int) : super(
        fragment,
        when (type) {
            // A type of 1 picks the FragmentContainerView message; any other value picks the
            // fragment tag message.
            1 -> "Attempting to add fragment $fragment to container $container which is not a FragmentContainerView"
            else -> "Attempting to use <fragment> tag to add fragment $fragment to container $container"
        }
    )
}
