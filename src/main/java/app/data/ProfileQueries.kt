package app.data

import app.clinical.AppDatabase
import app.clinical.User
import app.clinical.UserDao
import com.squareup.sqldelight.Query

/**
 * The names TimelineSync reads the current (logged-in) user by: the user table's queries, its
 * logged-in row, and the key of that user's stored files.
 */
val AppDatabase.profileQueries: UserDao get() = getUserProfileDao()

/** The logged-in user's row (the user table's getLoggedIn query). */
fun UserDao.selectCurrent(): Query<User> = findAllProfiles()

/** SQLDelight's executeAsOneOrNull under its shrunk name. */
fun <T : Any> Query<T>.c(): T? = executeAsOneOrNull()

/** The user's key in the file storage paths: the app user id. */
val User.storageKey: String? get() = appUserId
