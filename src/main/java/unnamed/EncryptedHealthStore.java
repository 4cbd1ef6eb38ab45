/*
 * Persists JSON objects as files in the app's no-backup directory, each encrypted with one AES-GCM
 * key from the Android Keystore and stored as the nonce followed by the ciphertext. read and write
 * do all encryption and decryption, and the other methods map the credential, per-service
 * checkpoint and status, history files and notification social actions onto named files through
 * them. read, write and the compound read-modify-write methods synchronize on the static LOCK, and
 * because the monitor is reentrant, a method that holds it can still call read and write.
 * readStatus and readCheckpoint return null only when their file is absent, and rethrow every
 * other failure unchecked through sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.AtomicFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Health credential, checkpoint and local state files, stored in the no-backup
// directory and encrypted with an AES-GCM key held in the Android Keystore.
public final class EncryptedHealthStore {
    /**
     * Static, so every instance in the process locks the same monitor, even instances built from
     * different Context objects.
     */
    public static final Object LOCK = new Object();
    public final File storageDir;

    public EncryptedHealthStore(Context context) {
        // The no-backup directory keeps these files out of automatic backups.
        storageDir = context.getNoBackupFilesDir();
    }

    /**
     * LOCK is held across every scope, so no write from this process can land between the
     * deletions of one clear.
     */
    public final void clearSyncFiles(HealthService scope) {
        synchronized (LOCK) {
            // Removes the checkpoint, status and history files of each scope;
            // a null scope clears all of them.
            for (HealthService clearing : scope != null ? CollectionsKt.listOf(scope) : HealthService.getEntries()) {
                // Passing null to write deletes the file instead of writing one.
                write(ServiceNames.fileName(clearing, "health-checkpoint"), null);
                write(ServiceNames.fileName(clearing, "health-status"), null);
                // The trailing dash keeps scopes apart: for an id "a" the prefix is
                // health-history-a-, which does not match health-history-ab-index.db.
                String historyPrefix = "health-history-" + clearing.id + "-";
                var files = storageDir.listFiles();
                // listFiles gives null when the directory cannot be listed; this scope's history
                // files then stay in place, but the remaining scopes are still cleared.
                if (files == null) continue;
                var matching = new ArrayList<File>();
                for (File file : files) {
                    if (file.isFile()) {
                        String name = file.getName();
                        if (name.startsWith(historyPrefix)) {
                            matching.add(file);
                        }
                    }
                }
                for (File file : matching) {
                    // The index file that historyIndexFor creates, health-history-<id>-index.db,
                    // also starts with this prefix, so it is deleted together with the history
                    // entries.
                    new AtomicFile(file).delete();
                }
            }
        }
    }

    /**
     * A missing "state", an unknown or ambiguous state or kind, or a missing diagnostic field is
     * thrown unchecked rather than reported as null.
     */
    public final HealthSyncStatus readStatus(HealthService scope) {
        try {
            var data = read(ServiceNames.fileName(scope, "health-status"));
            if (data == null) return null;
            // Stored status must match exactly one known state.
            HealthSyncState state = null;
            boolean stateFound = false;
            for (Object value : HealthSyncState.ENTRIES) {
                // A missing "state" makes getString throw JSONException on the first entry it is
                // checked against.
                if (((HealthSyncState) value).key.equals(data.getString("state"))) {
                    if (stateFound) {
                        // throwIllegalArgument always throws, so the return after it never runs;
                        // two entries with the same key fail the read.
                        Intrinsics.throwIllegalArgument("Collection contains more than one matching element.");
                        return null;
                    }
                    stateFound = true;
                    state = (HealthSyncState) value;
                }
            }
            if (!stateFound) {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            // An empty or "null" kind means that no kind was stored.
            var kind = data.optString("kind");
            // optString returns "" for an absent key, and Android's org.json returns "null" for a
            // stored JSON null, so both forms reach this check.
            if (kind.length() <= 0 || kind.equals("null")) kind = null;
            SyncKind resolvedKind = null;
            if (kind != null) {
                boolean kindFound = false;
                for (Object value : SyncKind.ENTRIES) {
                    if (((SyncKind) value).key.equals(kind)) {
                        if (kindFound) {
                            Intrinsics.throwIllegalArgument("Collection contains more than one matching element.");
                            return null;
                        }
                        kindFound = true;
                        resolvedKind = (SyncKind) value;
                    }
                }
                if (!kindFound) {
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                }
            }
            // optJSONObject returns null when "diagnostic" is absent or is not an object.
            var error = data.optJSONObject("diagnostic");
            // The diagnostic is optional; when present, all of its fields are required.
            var diagnostic = error == null ? null : new HealthSyncDiagnostic(
                    Objects.requireNonNull(error.getString("id")),
                    Objects.requireNonNull(Instant.parse(error.getString("occurredAt"))),
                    Objects.requireNonNull(error.getString("operation")),
                    Objects.requireNonNull(error.getString("details")));
            // resolvedKind stays null when no kind was stored, so a status can carry no kind.
            return new HealthSyncStatus(state, resolvedKind, diagnostic);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final Account readCredential() {
        var data = read("health-credential");
        // A stored signedOut marker reads the same as an absent file: both give null.
        if (data == null || data.optBoolean("signedOut")) return null;
        return Account.fromJson(data);
    }

    /**
     * The old credential is read and compared under the same LOCK as the write, so the compare,
     * clear and store happen as one step within this process.
     */
    public final void writeCredential(Account credential) throws JSONException {
        synchronized (LOCK) {
            // A different account must not inherit this account's health state or
            // unread notification payloads.
            if (!Intrinsics.areEqual(readCredential(), credential)) {
                // clearSyncFiles takes LOCK again, which is allowed because Java monitors are
                // reentrant.
                clearSyncFiles(null);
                write("notification-sync-feed", null);
                write("notification-sync-config", null);
                write("notification-social-actions", null);
            }
            JSONObject stored;
            if (credential == null) {
                // Sign-out stores a marker instead of deleting the file, and readCredential maps
                // that marker back to null.
                stored = new JSONObject().put("signedOut", true);
            } else {
                stored = new JSONObject()
                        .put("token", credential.token)
                        .put("apiBase", credential.apiBase)
                        .put("deviceId", credential.deviceId)
                        .put("label", credential.label);
                var version = credential.cacheScopeVersion;
                // cacheScopeVersion is stored only when it is non-null, so it is otherwise absent
                // from the file.
                if (version != null) stored.put("cacheScopeVersion", version.intValue());
            }
            write("health-credential", stored);
        }
    }

    /**
     * Any version, parse or consistency failure is thrown unchecked, so this returns null only
     * when no checkpoint file exists.
     */
    public final SyncState readCheckpoint(HealthService scope) {
        try {
            var data = read(ServiceNames.fileName(scope, "health-checkpoint"));
            if (data == null) return null;
            // Only checkpoint versions 1 to 4 can be read.
            int version = data.getInt("version");
            // For example, version 0 or 5 fails here, before the kind or any later field is read.
            if (version < 1 || version >= 5) {
                Intrinsics.throwIllegalArgument("Unsupported health checkpoint version");
                return null;
            }
            // The stored kind must match exactly one known kind.
            SyncKind kind = null;
            boolean kindFound = false;
            for (Object value : SyncKind.ENTRIES) {
                if (((SyncKind) value).key.equals(data.getString("kind"))) {
                    if (kindFound) {
                        Intrinsics.throwIllegalArgument("Collection contains more than one matching element.");
                        return null;
                    }
                    kindFound = true;
                    kind = (SyncKind) value;
                }
            }
            if (!kindFound) {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            SyncPhase phase;
            // Version 1 stored no phase, so one is derived from its flags. For example, active
            // true, readyToFinish absent and kind INCREMENTAL give CHANGES.
            if (version >= 2)
                phase = SyncPhase.valueOf(data.getString("phase"));
            else if (!data.getBoolean("active")) phase = SyncPhase.COMPLETE;
            else if (data.optBoolean("readyToFinish")) phase = SyncPhase.FINISH;
            else phase = kind == SyncKind.INCREMENTAL
                    ? SyncPhase.CHANGES : SyncPhase.BACKFILL;
            String key = data.getString("key");
            ArrayList storedCategories = JsonArrays.toList(data.getJSONArray("categories"));
            // Each stored key is mapped through HealthJson.fromKey; the list is presized to the
            // stored count.
            ArrayList<HealthDataType> categories = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(storedCategories, 10));
            for (Object it : storedCategories) {
                categories.add(HealthJson.fromKey((String) it));
            }
            ZoneId zone = ZoneId.of(data.getString("zone"));
            UUID runId = UUID.fromString(data.getString("runId"));
            TimeWindow window = new TimeWindow(
                    Objects.requireNonNull(Instant.parse(data.getString("start"))),
                    Objects.requireNonNull(Instant.parse(data.getString("end"))));
            // When changesEnd is absent, it takes the same value as the window end.
            Instant changesEnd = Instant.parse(data.optString("changesEnd", data.getString("end")));
            String lastSync = data.optString("lastSuccessfulSyncAt");
            // This uses the same empty-or-"null" rule as the status kind, so a missing value gives
            // a null lastSuccessfulSyncAt.
            if (lastSync.length() <= 0 || lastSync.equals("null")) lastSync = null;
            Instant lastSuccessfulSyncAt = lastSync != null ? Instant.parse(lastSync) : null;
            // optBoolean gives false when historyWindow is absent.
            boolean historyWindow = data.optBoolean("historyWindow");
            var historyState = data.optJSONObject("history");
            HealthHistoryProgress history;
            // history is optional, but when it is present, before, checked and restart are
            // required, while floor and stepDeletions may be absent.
            if (historyState != null) {
                var before = Instant.parse(historyState.getString("before"));
                var floorText = historyState.optString("floor");
                if (floorText.length() <= 0 || floorText.equals("null")) floorText = null;
                var floor = floorText != null ? Instant.parse(floorText) : null;
                boolean checked = historyState.getBoolean("checked");
                boolean restart = historyState.getBoolean("restart");
                boolean stepDeletions = historyState.optBoolean("stepDeletions");
                history = new HealthHistoryProgress(
                        before, floor, checked, restart, stepDeletions);
            } else {
                history = null;
            }
            // The four forEach calls below add per-type entries to this object after it is built,
            // and the checks at the end then test those entries against categories.
            var checkpoint = new SyncState(
                    key,
                    categories,
                    zone,
                    runId,
                    kind,
                    window,
                    changesEnd,
                    phase,
                    lastSuccessfulSyncAt,
                    history,
                    historyWindow,
                    15872);
            HealthJson.forEach(data.getJSONObject("cursors"), new CheckpointEntryReader(checkpoint, 0));
            // Unlike the three CheckpointEntryReader calls, the pages reader is also given the
            // stored version.
            HealthJson.forEach(data.getJSONObject("pages"), new BackfillProgressUpdater(checkpoint, version));
            HealthJson.forEach(data.getJSONObject("seen"), new CheckpointEntryReader(checkpoint, 1));
            HealthJson.forEach(data.getJSONObject("known"), new CheckpointEntryReader(checkpoint, 2));
            var pendingState = data.optJSONObject("pending");
            // pending is optional; when it is present, steps are required, stepDeletions may be
            // absent, and either workouts or sessions is required depending on the version.
            if (pendingState != null) {
                var pending = checkpoint.pending;
                Set stepDates = pending.stepDates;
                Set stepDeletionDates = pending.stepDeletionDates;
                ArrayList storedSteps = JsonArrays.toList(pendingState.getJSONArray("steps"));
                ArrayList<LocalDate> steps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(storedSteps, 10));
                for (Object it : storedSteps) {
                    steps.add(LocalDate.parse((CharSequence) it));
                }
                // The dates go into the checkpoint's own Set, so duplicates collapse before the
                // limit is checked: 65 stored entries with one repeat still pass.
                stepDates.addAll(steps);
                // At most 64 pending step days are allowed.
                if (stepDates.size() > 64) {
                    Intrinsics.throwIllegalArgument("Failed requirement.");
                    return null;
                }
                JSONArray storedDeletions = pendingState.optJSONArray("stepDeletions");
                Collection deletions;
                if (storedDeletions != null) {
                    ArrayList deletionTexts = JsonArrays.toList(storedDeletions);
                    ArrayList<LocalDate> parsed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(deletionTexts, 10));
                    for (Object it : deletionTexts) {
                        parsed.add(LocalDate.parse((CharSequence) it));
                    }
                    deletions = parsed;
                } else {
                    deletions = CollectionsKt.emptyList();
                }
                stepDeletionDates.addAll(deletions);
                // Every deletion day must also be a pending step day; a deletion for a day missing
                // from steps fails the read.
                if (!stepDates.containsAll(stepDeletionDates)) {
                    Intrinsics.throwIllegalArgument("Failed requirement.");
                    return null;
                }
                // Before version 3, pending workouts were stored as one entry
                // for the exercise type.
                if (version < 3) {
                    // opt gives null for an absent key, and JSONObject.put with a null value
                    // removes the key, so page and window simply stay absent.
                    JSONObject workouts = new JSONObject()
                            .put("ranges", pendingState.getJSONArray("workouts"))
                            .put("page", pendingState.opt("workoutPage"))
                            .put("window", pendingState.opt("window"));
                    // MapsKt.getValue throws when pending.sessions has no EXERCISE entry, instead
                    // of returning null.
                    HealthJson.applyTo(workouts,
                            (PendingSessionRefresh) MapsKt.getValue(pending.sessions, HealthDataType.EXERCISE));
                } else {
                    JSONObject sessions = pendingState.getJSONObject("sessions");
                    Iterator<String> ids = sessions.keys();
                    while (ids.hasNext()) {
                        String id = ids.next();
                        // Each session key is turned back into a type; a type with no entry in
                        // pending.sessions makes getValue throw.
                        HealthJson.applyTo((JSONObject) sessions.get(id),
                                (PendingSessionRefresh) MapsKt.getValue(pending.sessions, HealthJson.fromKey(id)));
                    }
                }
            }
            // Stored per-type state is only valid for types selected in the
            // same checkpoint.
            for (Object type : checkpoint.pages.keySet()) {
                // For example, stored pages for a type that is not in categories fail the whole
                // read.
                if (!categories.contains(type)) {
                    Intrinsics.throwIllegalArgument("Failed requirement.");
                    return null;
                }
            }
            for (Object type : checkpoint.cursors.keySet()) {
                if (!categories.contains(type)) {
                    Intrinsics.throwIllegalArgument("Failed requirement.");
                    return null;
                }
            }
            // Seen entries are allowed only while the phase is BACKFILL.
            if (checkpoint.phase != SyncPhase.BACKFILL && !checkpoint.seen.isEmpty()) {
                Intrinsics.throwIllegalArgument("Failed requirement.");
                return null;
            }
            return checkpoint;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds an accessor whose entry reads and writes go through the encrypted read and write, and
     * so through LOCK, while location lookups, remember and forget go to the index file.
     */
    public final HistoryAccessor historyIndexFor(HealthService scope) {
        var base = "health-history-" + scope.id;
        // The name shares the health-history-<id>- prefix, so clearSyncFiles for this scope
        // deletes the index too.
        var index = new HistoryIndex(new File(storageDir, base + "-index.db"));
        return new HistoryAccessor(
                base,
                name -> read((String) name),
                (name, value) -> {
                    write((String) name, (JSONObject) value);
                    // Unit.INSTANCE is returned because the accessor takes Kotlin functions that
                    // return Unit.
                    return Unit.INSTANCE;
                },
                (first, second) -> index.locations((String) first, (String) second),
                entries -> {
                    index.remember((Map) entries);
                    return Unit.INSTANCE;
                },
                entries -> {
                    index.forget((List) entries);
                    return Unit.INSTANCE;
                });
    }

    /**
     * Only an entry that already exists is changed; a missing file or key leaves the file
     * untouched. The read, change and write all run under LOCK, so no update from this process is
     * lost between them.
     */
    public final void updateSocialActionState(String key, String state) throws JSONException {
        synchronized (LOCK) {
            var pending = read("notification-social-actions");
            var current = pending == null ? null : pending.optJSONObject(key);
            if (current == null) return;
            current.put("state", state);
            // updatedAt holds wall-clock milliseconds.
            current.put("updatedAt", System.currentTimeMillis());
            write("notification-social-actions", pending);
        }
    }

    public final void removeSocialAction(String key) {
        synchronized (LOCK) {
            var current = read("notification-social-actions");
            if (current == null) return;
            current.remove(key);
            // An object left empty after the removal is deleted, not stored as {}.
            write("notification-social-actions", current.length() == 0 ? null : current);
        }
    }

    /**
     * The result is parsed fresh on each call, so changing it has no effect on disk until it is
     * written back.
     */
    public final JSONObject getSocialAction(String key) {
        synchronized (LOCK) {
            var current = read("notification-social-actions");
            return current == null ? null : current.optJSONObject(key);
        }
    }

    /**
     * The key is reused under its fixed alias and is generated only on first use. Randomized
     * encryption is required, so write must let the cipher choose each nonce. read and write call
     * this under LOCK, so two of their calls cannot create the key at once.
     */
    public static SecretKey getOrCreateSecretKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        var keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore must be loaded, with null parameters, before getKey can be called.
        keyStore.load(null);
        // If the alias is missing or holds something other than a SecretKey, control falls through
        // to generation.
        if (keyStore.getKey("membrance.health.sync.v1", null) instanceof SecretKey existing)
            return existing;
        var generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(
                "membrance.health.sync.v1",
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setRandomizedEncryptionRequired(true)
                .build());
        return generator.generateKey();
    }

    // Stores the GCM nonce followed by the ciphertext; a null value deletes the file.
    public final void write(String name, JSONObject value) {
        try {
            synchronized (LOCK) {
                var file = new AtomicFile(new File(storageDir, name));
                if (value == null) file.delete();
                else {
                    // A new Cipher is made for each write; init without an IV lets the keystore
                    // pick a fresh random nonce, which getIV then returns.
                    var cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    cipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey());
                    var iv = cipher.getIV();
                    var cipherText = cipher.doFinal(value.toString().getBytes(StandardCharsets.UTF_8));
                    // copyOf pads the nonce with zeroes to the full length, and arraycopy fills in
                    // the tail. For example, 24 bytes of JSON give 40 ciphertext bytes, 16 of them
                    // the tag, and 52 stored bytes.
                    var stored = Arrays.copyOf(iv, iv.length + cipherText.length);
                    System.arraycopy(cipherText, 0, stored, iv.length, cipherText.length);
                    // startWrite writes to a side file and finishWrite replaces the base file;
                    // failWrite discards a partial write, so the previous content survives.
                    var output = file.startWrite();
                    try {
                        output.write(stored);
                        file.finishWrite(output);
                    } catch (Exception e) {
                        file.failWrite(output);
                        throw e;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns null only when the base file is absent; a short, altered or undecryptable file
     * throws.
     */
    public final JSONObject read(String name) {
        try {
            synchronized (LOCK) {
                var file = new AtomicFile(new File(storageDir, name));
                if (!file.getBaseFile().exists()) return null;
                var stored = file.readFully();
                // A file of 12 bytes or fewer has no ciphertext after the nonce, so it is
                // rejected.
                if (stored.length <= 12) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                var cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // The first 12 bytes hold the GCM nonce.
                cipher.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(),
                        new GCMParameterSpec(128, Arrays.copyOfRange(stored, 0, 12)));
                var cipherText = Arrays.copyOfRange(stored, 12, stored.length);
                return new JSONObject(
                        new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the throwable is thrown unchanged; the RuntimeException return
        // type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
