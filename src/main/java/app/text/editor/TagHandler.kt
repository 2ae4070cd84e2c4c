/*
 * A TextEditCallback for markup tags: acceptsTag tests a tag, and onElement handles its opening or
 * closing with nullable SAX Attributes.
 */
package app.text.editor

import android.text.Editable
import org.xml.sax.Attributes
import spans.TextEditCallback

interface TagHandler : TextEditCallback {

    fun acceptsTag(opening: String): Boolean

    fun onElement(isOpening: Boolean, tag: String, editable: Editable, attributes: Attributes?, callId: Int): Boolean

}
