/*
 * Sized tag span for the "small" tag, passing 0.8 as its size.
 */
package markup

import links.Attributes

class SmallSpan(attributes: Attributes = Attributes()) : SizedTagSpan("small", 0.8f, attributes)
