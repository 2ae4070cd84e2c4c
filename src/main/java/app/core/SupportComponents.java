package app.core;

import android.content.Context;

/** The helpdesk's Android platform: the app context and the stores built on it. */
public class SupportComponents implements AccountContext {
    public final Context context;
    /** The install's app id, sent as platform_id. */
    public final String platformId;

    public SupportComponents(Context context, String platformId) {
        this.context = context;
        this.platformId = platformId;
    }
}
