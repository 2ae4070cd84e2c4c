package app.download;

import android.content.Context;
import android.os.Environment;

import app.config2.EventLogger;
import app.config2.RequestSigner;
import app.config2.StatusListener;
import app.model.RequestSpec;
import app.paths.PathResolver;

import java.io.File;

/**
 * A download saved in the shared Downloads folder (below Android Q, with the storage permission),
 * in the subfolder folderName when one is given. debug is the manager's flag as it set it.
 */
public class ExternalTask extends FileTask {
    public final Context context;
    public final String folderName;
    public final boolean debug;

    public ExternalTask(Context context, RequestSpec spec, String folderName, boolean debug, PathResolver pathResolver,
                        RequestSigner signer, StatusListener progressListener, EventLogger completionListener) {
        super(spec, pathResolver, signer, progressListener, completionListener);
        this.context = context;
        this.folderName = folderName;
        this.debug = debug;
    }

    @Override
    protected File folder() {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return folderName == null || folderName.isEmpty() ? downloads : new File(downloads, folderName);
    }
}
