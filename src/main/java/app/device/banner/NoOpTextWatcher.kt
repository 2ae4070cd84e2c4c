/*
 * A TextWatcher whose three callbacks change neither the text nor any other state. It is for
 * places that need a watcher object.
 */
package app.device.banner

import android.text.Editable
import android.text.TextWatcher

internal class NoOpTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val query = s.toString().trim()
    }

    override fun afterTextChanged(s: Editable?) {}
}
