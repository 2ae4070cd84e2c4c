/*
 * Drives the log file service with a dispatcher provider whose main and IO dispatchers are both
 * unconfined, so each appendLog runs on the calling thread and the file can be read right after
 * the call returns. Two appends are expected to share one file. Once the file's modification time
 * is pushed back four days, the next append is expected to replace the contents.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import app.device3.DisabledLogger;
import ble.service.DispatcherProvider;
import java.io.File;
import java.nio.file.Files;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The diagnostics log keeps appending for three days from its start, then starts a new file. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLogFileServiceTest {
    @Test
    public void startsANewFileAfterThreeDays() throws Exception {
        DispatcherProvider now = new DispatcherProvider() {
            @Override public CoroutineDispatcher mainDispatcher() { return Dispatchers.getUnconfined(); }
            @Override public CoroutineDispatcher ioDispatcher() { return Dispatchers.getUnconfined(); }
        };
        AndroidLogFileService log = new AndroidLogFileService(
                new MediaFileStore(RuntimeEnvironment.getApplication(), new DisabledLogger()), now);
        File file = log.getLogFile();

        log.appendLog("first");
        log.appendLog("second");
        assertEquals("[first, second]", Files.readAllLines(file.toPath()).toString());

        // Four days in milliseconds is 4 × 24 × 60 × 60 × 1000 = 345,600,000, which is past the
        // three-day span, so the next append starts over.
        file.setLastModified(System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000);
        log.appendLog("third");
        assertEquals("[third]", Files.readAllLines(file.toPath()).toString());
    }
}
