/*
 * Saves a download as a plain file. DownloadTask.run calls open with the content type. open makes
 * the folder() if it is missing, names the file through pathResolver and keeps it in file. saved()
 * then returns that file's absolute path, and discard() deletes it after a failure.
 */
package app.download;

import app.config2.EventLogger;
import app.config2.RequestSigner;
import app.config2.StatusListener;
import app.model.RequestSpec;
import app.paths.PathResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** A download saved as a plain file in a folder the subclass gives. */
public abstract class FileTask extends DownloadTask {
    public final PathResolver pathResolver;
    private File file;

    protected FileTask(RequestSpec spec, PathResolver pathResolver, RequestSigner signer,
                       StatusListener progressListener, EventLogger completionListener) {
        super(spec, signer, progressListener, completionListener);
        this.pathResolver = pathResolver;
    }

    protected abstract File folder();

    @Override
    protected OutputStream open(String contentType) throws IOException {
        File folder = folder();
        // If the folder can't be made, the IOException reaches run, which reports the download as
        // failed.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot make " + folder);
        }
        file = new File(folder, pathResolver.getFileName(contentType));
        return new FileOutputStream(file);
    }

    @Override
    protected String saved() {
        return file.getAbsolutePath();
    }

    @Override
    protected void discard() {
        // file is still null if open never ran, and then there is nothing to delete.
        if (file != null) {
            file.delete();
        }
    }
}
