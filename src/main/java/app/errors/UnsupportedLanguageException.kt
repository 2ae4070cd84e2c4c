/*
 * Exception for a language code with no supported language, or one that wraps a cause.
 */
package app.errors

class UnsupportedLanguageException : RuntimeException {
    constructor(code: String?) : super("No language supported for code: $code")
    constructor(cause: Throwable?) : super(cause)
}
