package database2

import app.clinical.AppDatabase

/** Hands out the app's database, opened (or, when it can't be read, recreated) on the first call. */
interface DatabaseProvider {
    fun openOrRecreate(): AppDatabase
}
