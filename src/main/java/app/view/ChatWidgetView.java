package app.view;

import android.content.Context;

import app.db.SchemaOpenHelper;
import app.db.DbSchema;

/**
 * Adds no behaviour of its own beyond SchemaOpenHelper's constructor.
 */
public class ChatWidgetView extends SchemaOpenHelper {
    public ChatWidgetView(Context context, DbSchema controller) {
        super(context, controller);
    }
}
