/*
 * Gender choices; all() returns the three values in declaration order.
 */
package com.peldero.bfc.database.model

enum class Gender {
    FEMALE,
    MALE,
    OTHER;

    fun all(): List<Gender> {
        return listOf(FEMALE, MALE, OTHER)
    }
}
