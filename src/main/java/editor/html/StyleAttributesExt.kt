package editor.html

import links.Attributes

// The style helpers of StyleAttributesKt in the receiver form the span plug-ins call them in.

fun Attributes.addStyleProperty(name: String?, styleAttributeValue: String) =
    addStyleProperty(this, name, styleAttributeValue)

fun Attributes.hasStyleProperty(name: String?): Boolean = hasStyleProperty(this, name)

fun Attributes.removeStyleProperty(name: String?) = removeStyleProperty(this, name)
