/*
 * Checks EncryptedHealthStore on a Robolectric activity. It covers how the credential is written
 * so that its plain text is not on disk, when a new credential wipes the per-service sync files,
 * how a stored checkpoint's JSON reads back into a SyncState and which phase rules make that read
 * throw, and that an altered file fails to read. seedSyncFiles writes four files of different name
 * families, so a null read afterwards shows that family was cleared. The checkpoint helper builds
 * one stored form in which only the phase and the seen map vary.
 */
package health.meridian.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import health.meridian.companion.host.Page;
import health.meridian.companion.host.PageWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.Account;
import unnamed.EncryptedHealthStore;
import unnamed.HealthDataType;
import unnamed.HealthService;
import unnamed.PendingSessionRefresh;
import unnamed.ServiceNames;
import unnamed.SyncPhase;
import unnamed.SyncState;
import unnamed.TokenPhase;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class EncryptedHealthStoreTest {
    /**
     * A fresh page for each test; its activity is the context the store writes under, and its
     * no-backup directory holds the credential file.
     */
    private final Page page = new Page();
    private final EncryptedHealthStore store = new EncryptedHealthStore(page.activity);
    /**
     * The first account; a later account equal to it keeps the sync files, while one differing in
     * its first and last fields clears them.
     */
    private final Account ana = new Account("t1", "https://api.example", "d1", "Ana's phone", null);

    /**
     * The tests only check whether these files exist afterwards: a per-service status file, a
     * per-service checkpoint, a monthly history file and the notification feed.
     */
    private void seedSyncFiles() throws Exception {
        JSONObject any = new JSONObject().put("state", "idle");
        store.write(ServiceNames.fileName(HealthService.SAMSUNG_HEALTH, "health-status"), any);
        store.write(ServiceNames.fileName(HealthService.FITBIT, "health-checkpoint"), any);
        store.write("health-history-" + HealthService.FITBIT.id + "-2026-11", any);
        store.write("notification-sync-feed", any);
    }

    @Test
    public void aCredentialIsStoredEncryptedAndOnlyAnotherAccountWipesTheSyncFiles() throws Exception {
        store.writeCredential(ana);
        seedSyncFiles();
        File file = new File(page.activity.getNoBackupFilesDir(), "health-credential");
        // The device name is not found in the raw bytes, so the file does not hold the JSON as
        // plain text.
        assertFalse(new String(Files.readAllBytes(file.toPath())).contains("Ana's phone"));
        // Reading decrypts the file back to an account equal to the one written.
        assertEquals(ana, store.readCredential());

        // An account equal to the stored one leaves the sync files in place.
        store.writeCredential(new Account("t1", "https://api.example", "d1", "Ana's phone", null));
        assertNotNull(store.read(ServiceNames.fileName(HealthService.SAMSUNG_HEALTH, "health-status")));

        // A different account removes every seeded file, and its last field is kept as the cache
        // scope version.
        store.writeCredential(new Account("t2", "https://api.example", "d1", "Ana's phone", 2));
        assertNull(store.read(ServiceNames.fileName(HealthService.SAMSUNG_HEALTH, "health-status")));
        assertNull(store.read(ServiceNames.fileName(HealthService.FITBIT, "health-checkpoint")));
        assertNull(store.read("health-history-" + HealthService.FITBIT.id + "-2026-11"));
        assertNull(store.read("notification-sync-feed"));
        assertEquals(Integer.valueOf(2), store.readCredential().cacheScopeVersion);

        seedSyncFiles();
        // Signing out also clears the feed, and it leaves a credential file flagged signedOut
        // rather than no file; readCredential answers that file with null.
        store.writeCredential(null);
        assertNull(store.readCredential());
        assertTrue(store.read("health-credential").getBoolean("signedOut"));
        assertNull(store.read("notification-sync-feed"));
    }

    /**
     * A version-4 stored checkpoint with each section filled: one steps cursor, an exercise page
     * read up to token p2, one known steps record, one pending step day and one pending sleep
     * range. Callers vary only the phase and the seen map, because the reader ties seen ids to the
     * history phase.
     */
    private JSONObject checkpoint(String phase, JSONObject seen) throws Exception {
        return new JSONObject().put("version", 4).put("key", "6:1:[exercise]").put("categories", new JSONArray().put("exercise").put("steps"))
                .put("zone", "Europe/Berlin").put("runId", "7d0f4a3e-1c2b-4d5e-8f90-123456789abc").put("kind", "incremental")
                .put("start", "2026-11-16T10:00:00Z").put("end", "2026-12-16T10:00:00Z").put("changesEnd", "2026-12-16T10:00:00Z")
                .put("phase", phase).put("lastSuccessfulSyncAt", "2026-12-16T10:05:00Z").put("historyWindow", false)
                .put("history", new JSONObject().put("before", "2026-11-16T10:00:00Z").put("floor", JSONObject.NULL)
                        .put("checked", false).put("restart", false))
                .put("cursors", new JSONObject().put("steps", "token-1"))
                .put("pages", new JSONObject().put("exercise", new JSONObject().put("phase", "page").put("token", "p2")))
                .put("seen", seen)
                .put("known", new JSONObject().put("steps", new JSONObject().put("s1", "2026-12-01T08:00:00Z")))
                .put("pending", new JSONObject().put("steps", new JSONArray().put("2026-12-01")).put("stepDeletions", new JSONArray())
                        .put("sessions", new JSONObject().put("sleep", new JSONObject().put("ranges", new JSONArray()
                                .put(new JSONObject().put("start", "2026-12-01T22:00:00Z").put("end", "2026-12-02T06:00:00Z")))
                                .put("page", JSONObject.NULL).put("window", JSONObject.NULL))));
    }

    @Test
    public void aFinishedCheckpointReadsBackAndSeenIdsBelongToTheHistoryPhase() throws Exception {
        String name = ServiceNames.fileName(HealthService.FITBIT, "health-checkpoint");
        store.write(name, checkpoint("COMPLETE", new JSONObject()));
        // Reading maps the stored names onto the enums: "steps" becomes HealthDataType.STEPS, and
        // a page in phase "page" becomes a TokenPhase holding its token.
        SyncState read = store.readCheckpoint(HealthService.FITBIT);
        assertEquals(SyncPhase.COMPLETE, read.phase);
        assertEquals(Instant.parse("2026-12-16T10:05:00Z"), read.lastSyncAt);
        assertEquals("token-1", read.cursors.get(HealthDataType.STEPS));
        assertEquals(new TokenPhase("p2"), read.pages.get(HealthDataType.EXERCISE));
        assertEquals(Instant.parse("2026-12-01T08:00:00Z"), read.knownRecords.get(HealthDataType.STEPS).get("s1"));
        assertTrue(read.pending.stepDates.contains(LocalDate.parse("2026-12-01")));
        assertEquals(1, ((PendingSessionRefresh) read.pending.sessions.get(HealthDataType.SLEEP)).ranges.size());
        // The history section has a null floor and checked false, and the progress read from it
        // reports pending.
        assertTrue(read.backfill.isPending());

        JSONObject seen = new JSONObject().put("exercise", new JSONObject().put("e1", true));
        store.write(name, checkpoint("BACKFILL", seen));
        // Seen ids read back when the phase is BACKFILL, the one phase they belong to.
        assertEquals(Collections.singleton("e1"), store.readCheckpoint(HealthService.FITBIT).seen.get(HealthDataType.EXERCISE));
        store.write(name, checkpoint("CHANGES", seen));
        // The same seen ids under CHANGES make the read throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> store.readCheckpoint(HealthService.FITBIT));
        // A page stored with phase "unread" is also rejected, even in a COMPLETE checkpoint with
        // no seen ids.
        store.write(name, checkpoint("COMPLETE", new JSONObject()).put("pages", new JSONObject().put("sleep", new JSONObject().put("phase", "unread"))));
        assertThrows(IllegalArgumentException.class, () -> store.readCheckpoint(HealthService.FITBIT));
    }

    @Test
    public void aFileThatDoesNotDecryptThrows() throws Exception {
        store.writeCredential(ana);
        File file = new File(page.activity.getNoBackupFilesDir(), "health-credential");
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Flips the low bit of the last byte, so the file no longer decrypts, and the read must
        // throw rather than return an account.
        bytes[bytes.length - 1] ^= 1;
        Files.write(file.toPath(), bytes);
        assertThrows(Exception.class, store::readCredential);
    }
}
