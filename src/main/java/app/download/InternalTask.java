package app.download;

import android.content.Context;

import app.config2.EventLogger;
import app.config2.RequestSigner;
import app.config2.StatusListener;
import app.model.RequestSpec;
import app.paths.PathResolver;

import java.io.File;

/**
 * A download saved in the app's own files (helpdesk_downloads), which needs no permission. reason
 * tells why internal storage was chosen: 0 where shared storage is scoped (Android Q and later), 1
 * where internal storage was asked for or no storage permission was granted.
 */
public class InternalTask extends FileTask {
    public final Context context;
    public final int reason;

    public InternalTask(Context context, RequestSpec spec, PathResolver pathResolver, RequestSigner signer,
                        StatusListener progressListener, EventLogger completionListener, int reason) {
        super(spec, pathResolver, signer, progressListener, completionListener);
        this.context = context;
        this.reason = reason;
    }

    @Override
    protected File folder() {
        return new File(context.getFilesDir(), "helpdesk_downloads");
    }
}
