/*
 * Wraps an Android Context in a public read-only property, nothing more.
 */
package app.data

import android.content.Context

class ContextHolder2(val context: Context) {
}
