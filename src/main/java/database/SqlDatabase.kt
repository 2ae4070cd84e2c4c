/*
 * Declares the database contract: query returns a ResultCursor and takes a required binder lambda,
 * execute makes the binder optional, and both pass a parameter count beside the SQL. Transactions
 * are requested separately for reading and writing, and SchemaCallback supplies the version with
 * creation and upgrade hooks.
 */
package database

import com.squareup.sqldelight.Transacter
import java.io.Closeable

/**
 * Platform database operations abstraction
 */
interface SqlDatabase : Closeable {
    // Query operations
    fun query(
        identifier: Int?,
        sql: String,
        parameters: Int,
        binders: (StatementBinder.() -> Unit)
    ): ResultCursor

    // Execute operations
    fun execute(
        identifier: Int?,
        sql: String,
        parameters: Int,
        binders: (StatementBinder.() -> Unit)? = null
    )

    fun getWriteTransaction(): Transacter.Transaction
    fun getReadTransaction(): Transacter.Transaction


    // Schema callback for creation and migration
    interface SchemaCallback {
        fun getVersion(): Int
        fun onCreate(db: SqlDatabase)
        fun onUpgrade(db: SqlDatabase, oldVersion: Int, newVersion: Int)
    }
}
