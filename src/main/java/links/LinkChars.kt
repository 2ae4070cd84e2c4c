package links

/** Characters the span plug-ins compare text against. */
object LinkChars {
    const val NEWLINE = '\n'
}
