package app.view;

import android.content.Context;

import app.db.BaseView;
import app.db.DbSchema;

/**
 * Adds no behaviour of its own beyond BaseView's constructor.
 */
public class ChatWidgetView extends BaseView {
    public ChatWidgetView(Context context, DbSchema controller) {
        super(context, controller);
    }
}
