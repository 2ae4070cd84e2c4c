package database

/**
 * Parameter binding interface for SQL statements
 */
interface StatementBinder {
    /**
     * Values are nullable, so null can be bound for any parameter type.
     */
    fun bindString(index: Int, value: String?)
    fun bindLong(index: Int, value: Long?)
    fun bindDouble(index: Int, value: Double?)
}
