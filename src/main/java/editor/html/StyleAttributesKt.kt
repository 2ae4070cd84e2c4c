/*
 * Reads, adds and removes single properties in an element's inline style attribute. Lookups strip
 * all whitespace, then match name:value between semicolons or string edges.
 */
package editor.html

import links.Attributes
import java.util.regex.Matcher
import java.util.regex.Pattern

fun addStyleProperty(attributes: Attributes, name: String?, styleAttributeValue: String) {

    val oldStyle = (attributes.getValue("style") ?: "").trim()
    // "color:red" becomes "color:red;" so the appended property stays separate; an empty style
    // stays empty.
    val styleWithSeparator = if (oldStyle.isNotEmpty() && !oldStyle.endsWith(";")) "$oldStyle;" else oldStyle
    // An existing property of the same name is not replaced; a second entry is appended.
    val newStyle = "$styleWithSeparator $name:$styleAttributeValue;"
    attributes.setAttribute("style", newStyle.trim())
}

fun hasStyleProperty(attributes: Attributes, name: String?): Boolean  = attributes.hasAttribute("style") && attributes.stylePropertyMatcher(name).find()

private fun Attributes.stylePropertyMatcher(name: String?): Matcher {
    val style = (getValue("style") ?: "").replace(Pattern.compile("\\s").toRegex(), "")
    // E.g. "color: red; font-size:12px" is read as "color:red;font-size:12px", and name "color"
    // captures "red", the lazy group stopping at the first semicolon.
    val pattern = Pattern.compile("(?:;|\\A)$name:(.+?)(?:;|$)", Pattern.CASE_INSENSITIVE or Pattern.MULTILINE)
    return pattern.matcher(style)
}

fun getStyleProperty(attributes: Attributes, name: String?): String {
    val matcher = attributes.stylePropertyMatcher(name)
    return  if(matcher.find()) matcher.group(1) else ""
}

fun removeStyleProperty(attributes: Attributes, name: String?) {
    if(attributes.hasAttribute("style")) {
        // The match includes its delimiters, e.g. removing color from "color:red;font-size:12px"
        // leaves "font-size:12px".
        val newStyle = attributes.stylePropertyMatcher(name).replaceAll("")
        if(newStyle.isBlank()) {
            attributes.removeAttribute("style")
        } else{
            val sanitizedStyle = newStyle.replace(Pattern.compile(";").toRegex(), "; ")
            attributes.setAttribute("style", sanitizedStyle.trim())
        }
    }
}
