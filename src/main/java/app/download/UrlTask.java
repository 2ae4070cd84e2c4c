/*
 * Writes a download to a new temporary file and reports that file's absolute path as where it was
 * saved. The file is deleted when the download is discarded, or else when the JVM exits. Only open
 * sets the file, so saved must not run before it.
 */
package app.download;

import app.config2.EventLogger;
import app.config2.RequestSigner;
import app.config2.StatusListener;
import app.model.RequestSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** A download kept only for the moment: saved to a temporary file that is not remembered. */
public class UrlTask extends DownloadTask {
    private File file;

    public UrlTask(RequestSpec spec, RequestSigner signer, StatusListener progressListener,
                   EventLogger completionListener) {
        super(spec, signer, progressListener, completionListener);
    }

    @Override
    protected OutputStream open(String contentType) throws IOException {
        // A null suffix gives the file the default ".tmp" ending in the system's temp directory.
        file = File.createTempFile("download", null);
        file.deleteOnExit();
        return new FileOutputStream(file);
    }

    @Override
    protected String saved() {
        return file.getAbsolutePath();
    }

    @Override
    protected void discard() {
        // Discard can run before open ever created a file.
        if (file != null) {
            file.delete();
        }
    }
}
