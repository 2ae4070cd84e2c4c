package com.peldero.bfc.service

/**
 * A rule a new password must meet; CredentialValidator lists the ones a password misses.
 */
enum class PasswordRequirement {
    Numbers,
    SpecialCharacters,
    UppercaseLetters,
    LowercaseLetters,
    Minimum8Characters
}
