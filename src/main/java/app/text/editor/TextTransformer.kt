/*
 * A TextEditCallback that maps one string to another through transform.
 */
package app.text.editor

import spans.TextEditCallback

interface TextTransformer : TextEditCallback {

    fun transform(text: String): String

}
