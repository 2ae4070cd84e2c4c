package app.ui.visit

import com.squareup.sqldelight.Query

/** The single row of the query, or null when there is none (executeAsOneOrNull). */
internal fun <T : Any> Query<T>.fetch(): T? = executeAsOneOrNull()
