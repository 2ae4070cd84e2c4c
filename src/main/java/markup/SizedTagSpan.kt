package markup

import android.text.style.RelativeSizeSpan
import links.Attributes

/** A tag whose text is drawn at factor times the surrounding size. */
open class SizedTagSpan(val tag: String, factor: Float, var attributes: Attributes) : RelativeSizeSpan(factor)
