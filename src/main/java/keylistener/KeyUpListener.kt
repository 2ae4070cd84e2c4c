/*
 * Declares one callback that takes a key code and its KeyEvent and returns a Boolean.
 */
package keylistener

import android.view.KeyEvent

public interface KeyUpListener {
    public fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean
}
