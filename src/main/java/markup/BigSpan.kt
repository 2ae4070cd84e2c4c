/*
 * Sized tag span for the "big" tag, passing 1.25 as its size.
 */
package markup

import links.Attributes

class BigSpan(attributes: Attributes = Attributes()) : SizedTagSpan("big",  1.25f, attributes)
