/*
 * Pairs each supported language with a value and an optional variant, and resolves a code string
 * to one of these constants, throwing when none matches.
 */
package com.peldero.bfc.model

import app.errors.UnsupportedLanguageException

enum class Language(val value: String, val variant: String = "") {
    USEnglish("", ""),
    BEFrench("", ""),
    GBEnglish("", ""),
    ESSpanish("", ""),
    FRFrench("", ""),
    ITItalian("", ""),
    PLPolish("", ""),
    DEGerman("", ""),
    ;

    companion object {
        /**
         * Matches the first split piece against value and, only when a second piece exists, the
         * second against variant. The first constant in declaration order wins, and no match
         * throws UnsupportedLanguageException with the raw code.
         */
        public fun fromCode(code: String): Language {
            var result: List<String> = code.split(*charArrayOf())
            if (result.size == 1) {
                result = code.split(*charArrayOf())
            }
            val language = when {
                result.size > 1 -> Language.values().firstOrNull { it.value == result[0] && it.variant == result[1] }
                else -> Language.values().firstOrNull { it.value == result[0] }
            }
            return language ?: throw UnsupportedLanguageException(code)
        }
    }
}
