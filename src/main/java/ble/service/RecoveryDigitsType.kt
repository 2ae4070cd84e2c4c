package ble.service

/**
 * Kinds of recovery digits; only one kind is defined here.
 */
enum class RecoveryDigitsType {
    TSRecoveryDigits
}
