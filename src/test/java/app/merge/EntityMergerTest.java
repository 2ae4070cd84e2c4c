package app.merge;

import static org.junit.Assert.assertEquals;

import app.clinical.Note;
import com.peldero.bfc.api.model.NoteApi;
import org.junit.Test;

/**
 * A downloaded note merges into the local one: the newer side's fields, the local identity, the remote
 * version; it stays unsynced (to be uploaded) only when the local side won.
 */
public class EntityMergerTest {
    private static Note local(long updated) {
        return new Note("n-1", "t-1", "serial", "model", "mobile", 3L, 0L, 100L, 100L, updated, 1L, "local text", 1L);
    }

    private static NoteApi remote(String updated) {
        NoteApi api = new NoteApi();
        api.setId("other-id");
        api.setTimelineVersion("7");
        api.setLastUpdateTimestamp(updated);
        api.setContent("remote text");
        return api;
    }

    @Test
    public void newerSideWinsAndTiesGoToTheRemote() {
        EntityMerger merger = new EntityMerger(0);

        Note localWins = merger.mergeNote(local(200L), remote("100"));
        assertEquals("local text", localWins.getContent());
        assertEquals(Long.valueOf(7), localWins.getVersion());
        assertEquals("n-1", localWins.getUUID());
        assertEquals(Long.valueOf(0), localWins.isSynced());

        Note tie = merger.mergeNote(local(200L), remote("1970-01-01T00:00:00.200Z"));
        assertEquals("remote text", tie.getContent());
        assertEquals("n-1", tie.getUUID());
        assertEquals(Long.valueOf(1), tie.isSynced());
    }
}
