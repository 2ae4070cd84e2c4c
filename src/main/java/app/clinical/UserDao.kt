/*
 * Declares the user-table insert, clears and profile query; Transacter allows grouping them in
 * transactions.
 */
package app.clinical

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.Query

interface UserDao : Transacter {
    fun insert(user: User): Unit
    fun deleteAll(): Unit
    fun findAllProfiles(): Query<User>
    fun clear(): Unit
}
