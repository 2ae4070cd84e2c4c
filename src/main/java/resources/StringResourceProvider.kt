/*
 * Looks up a string resource by its name and returns its text, or null when the name is null or
 * cannot be resolved.
 */
package resources

import android.content.Context
import app.util.AppUtils

class StringResourceProvider(val context: Context) : ResourceLookup {

    override fun getString(resourceName: String?): String? {
        return try {
            context.getString(AppUtils.getStringResourceId(context, resourceName!!))
        } catch (e: Exception) {
            app.logging.Logger2.broadcaster.d(e)
            null
        }
    }
}
