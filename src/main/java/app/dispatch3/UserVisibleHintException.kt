/*
 * Exception whose message records the requested hint value and the affected fragment.
 */
package app.dispatch3

import androidx.fragment.app.Fragment

public class UserVisibleHintException(
    fragment: Fragment,
    isVisible: Boolean,
) : FragmentException(
    fragment,
    "Attempting to set user visible hint to $isVisible for fragment $fragment"
)
