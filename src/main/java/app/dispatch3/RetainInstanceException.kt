/*
 * Exception whose message names the fragment whose retain instance was set.
 */
package app.dispatch3

import androidx.fragment.app.Fragment

public class RetainInstanceException(
    fragment: Fragment,
) : FragmentException(
    fragment,
    "Attempting to set retain instance for fragment $fragment"
)
