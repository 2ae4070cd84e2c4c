package app.dispatch3

import androidx.fragment.app.Fragment

/**
 * Base of the errors raised when a fragment is misused: each keeps the fragment it is about and
 * names it in its message.
 */
public abstract class FragmentException(
    public val fragment: Fragment,
    message: String?,
) : RuntimeException(message)
