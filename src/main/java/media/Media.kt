/*
 * Pairs a media type with an optional content URI for it.
 */
package media

import android.net.Uri
import app.fever2.MediaType

data class Media(val type: MediaType, val uri: Uri?)
