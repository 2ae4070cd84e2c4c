// STAND-IN for SQLCipher's SupportFactory (net.zetetic:android-database-sqlcipher). The served
// AAR holds only native libraries, which don't load under Robolectric, so this hands on to
// androidx.sqlite's framework helper: the database is opened unencrypted and the key is kept only
// to match the real constructor.
package net.sqlcipher.database;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SupportFactory implements SupportSQLiteOpenHelper.Factory {
    private final byte[] passphrase;

    public SupportFactory(byte[] passphrase) {
        this.passphrase = passphrase;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return new FrameworkSQLiteOpenHelperFactory().create(configuration);
    }
}
