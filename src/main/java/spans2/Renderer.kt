/*
 * canRender reports whether a node is handled, and appendOpen and appendClose write that node's
 * opening and closing text into out.
 */
package spans2

import android.annotation.SuppressLint
import markup.MarkupNode
import spans.TextEditCallback

@SuppressLint("NewApi")
public interface Renderer : TextEditCallback {
    public fun canRender(node: MarkupNode): Boolean
    public fun appendOpen(out: StringBuilder, node: MarkupNode)
    public fun appendClose(out: StringBuilder, node: MarkupNode)
}
