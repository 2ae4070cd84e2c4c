package app.fensalor

import app.clinical.AppDatabase

/**
 * Holds the database whose DAOs ReplaceMedicineCmsTransaction reads from.
 */
class CmsDatabaseAccess(val database: AppDatabase)
