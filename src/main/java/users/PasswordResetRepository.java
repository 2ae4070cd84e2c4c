package users;

import android.content.Context;

import app.db.SqliteHelper;

/**
 * The helpdesk's store of user data kept in its user database (SupportComponents.getUserStore).
 */
public class PasswordResetRepository {
    public final SqliteHelper database;

    public PasswordResetRepository(Context context) {
        this.database = new SqliteHelper(context);
    }
}
