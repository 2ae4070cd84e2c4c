package app.clinical

import database.BaseDao
import database.Query

/**
 * Stores User rows; deleteAll and clear both exist, and neither returns a count.
 */
interface UserProfileDao : BaseDao {
    fun insert(user: User): Unit
    fun deleteAll(): Unit
    fun findAllProfiles(): Query<User>
    fun clear(): Unit
}
