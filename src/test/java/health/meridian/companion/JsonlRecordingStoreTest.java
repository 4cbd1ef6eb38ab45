/*
 * Checks how JsonlRecordingStore appends to a recording's line file and reads it from a byte
 * position. Events and location fixes come back as separate arrays, together with the position to
 * read from next. A line that does not parse is dropped, and a last line without a newline waits
 * for a later read. It also checks the rejected inputs: a name holding a path or a space, and a
 * negative position.
 */
package health.meridian.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import health.meridian.companion.host.PageWebView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.JsonlRecordingStore;
import unnamed.RecordingEvent;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class JsonlRecordingStoreTest {

    @Test
    public void readsWholeLinesFromAPositionSkippingWhatDoesNotParse() throws Exception {
        File directory = Files.createTempDirectory("recordings").toFile();
        // The store's directory does not exist yet; each recording name gets its own .jsonl file
        // inside it.
        JsonlRecordingStore store = new JsonlRecordingStore(new File(directory, "sub"));
        store.appendEvent("walk_1", new RecordingEvent("start", 5L));
        store.appendLocation("walk_1", new JSONObject().put("at", 6L).put("latitude", 1.5));
        // A read from 0 returns both kinds of line; the event keeps only its name and its time.
        JSONObject first = store.readRecording("walk_1", 0);
        assertEquals("{\"event\":\"start\",\"at\":5}", first.getJSONArray("events").getJSONObject(0).toString());
        assertEquals(1, first.getJSONArray("fixes").length());

        // A broken line is skipped; a line still being written (no newline) waits for the next read.
        try (FileWriter writer = new FileWriter(new File(directory, "sub/walk_1.jsonl"), true)) {
            writer.write("{broken\n{\"at\":7,\"latitude\":2.5}\n{\"at\":8");
        }
        // Reading from the returned next position sees only the appended lines: one fix, the one
        // at 2.5.
        JSONObject next = store.readRecording("walk_1", first.getInt("next"));
        assertEquals(1, next.getJSONArray("fixes").length());
        assertEquals(2.5, next.getJSONArray("fixes").getJSONObject(0).getDouble("latitude"), 0.0);
        // The next append starts on its own line, after the unfinished one.
        store.appendEvent("walk_1", new RecordingEvent("pause", 9L));
        JSONObject last = store.readRecording("walk_1", next.getInt("next"));
        assertEquals("pause", last.getJSONArray("events").getJSONObject(0).getString("event"));
        // After the last read, next equals the file length, so every byte has been read.
        assertEquals(new File(directory, "sub/walk_1.jsonl").length(), last.getLong("next"));

        // A name with no file yet reads as empty, with next still 0.
        assertEquals(0, store.readRecording("nothing_yet", 0).getLong("next"));
        assertThrows(IllegalStateException.class, () -> store.readRecording("../walk_1", 0));
        assertThrows(IllegalArgumentException.class, () -> store.readRecording("walk_1", -1));
        assertThrows(IllegalStateException.class, () -> store.appendEvent("a b", new RecordingEvent("start", 1L)));
    }
}
