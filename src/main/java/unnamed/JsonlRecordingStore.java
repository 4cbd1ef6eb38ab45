/*
 * Stores recordings as one JSON object per line, in one file per identity under a directory, and
 * reads them back step by step by byte offset. Writes go through appendLine, which makes sure the
 * file ends with a newline before appending. appendEvent and appendLocation both feed appendLine.
 * readFrom returns the offset just past the last complete line so a caller can resume from there.
 * readRecording packs that offset together with the records it collected.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Result;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;
import kotlin.text.Regex;

public final class JsonlRecordingStore {
    /**
     * Allows 1 to 128 ASCII letters, digits, underscores or hyphens. matches requires the whole
     * string to fit, so no path separator or dot can appear in a file name.
     */
    public static final Regex identityValidator = new Regex("[A-Za-z0-9_-]{1,128}");
    public final File directory;

    public JsonlRecordingStore(File directory) {
        this.directory = directory;
    }

    /**
     * Returns the value only if it is a Number. A missing key, JSON null or a non-numeric value
     * all give null, because isNull is true for missing keys.
     */
    public static Number optNumber(String key, JSONObject object) throws JSONException {
        Object value = object.isNull(key) ? null : object.get(key);
        return value instanceof Number ? (Number) value : null;
    }

    public final void appendEvent(String identity, RecordingEvent event) {
        try {
            // getClass acts as a null check, throwing before any file work starts.
            identity.getClass();
            // Each event becomes a line like {"event":<type>,"at":<time>}.
            JSONObject obj = new JSONObject().put("event", event.type).put("at", event.time);
            obj.getClass();
            appendLine(identity, obj);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final void appendLocation(String identity, JSONObject location) {
        try {
            appendLine(identity, location);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * synchronized on the store instance, so appends through one instance never interleave. mkdirs
     * creates the directory on first use.
     */
    public final synchronized void appendLine(String identity, JSONObject obj) throws IOException {
        this.directory.mkdirs();
        File file = fileFor(identity);
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            long length = raf.length();
            // make sure the new record starts on its own line
            if (length > 0) {
                // After reading the last byte, the pointer sits at the end of the file. If that
                // byte is not 10 (newline), the newline is appended right there.
                raf.seek(length - 1);
                if (raf.read() != 10) {
                    raf.writeByte(10);
                }
            }
            // Seeks to the current end again, which may have grown by one byte from the inserted
            // newline.
            raf.seek(raf.length());
            String line = obj.toString() + "\n";
            Charset charset = Charsets.UTF_8;
            byte[] bytes = line.getBytes(charset);
            bytes.getClass();
            raf.write(bytes);
        } catch (Throwable e) {
            // On failure, the file is closed with the exception attached to any close error and
            // then rethrown. The close after the try block runs only on success.
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(raf, e);
            }
        }
        raf.close();
    }

    /**
     * Maps a valid identity to <identity>.jsonl in the directory, for example run_1 gives
     * run_1.jsonl. An invalid identity goes to Assertions.fail.
     */
    public final File fileFor(String identity) {
        Regex validator = identityValidator;
        if (validator.matches(identity)) {
            return new File(this.directory, identity + ".jsonl");
        }
        Assertions.fail("Invalid recording identity");
        return null;
    }

    /**
     * Reads complete lines from byte offset next and passes each line that parses as a JSON object
     * to consumer. Returns the offset just past the last complete line; if the file does not
     * exist, next is returned unchanged.
     */
    public final long readFrom(String identity, long next, Function1<? super JSONObject, ?> consumer) {
        try {
            File file = fileFor(identity);
            if (!file.exists()) {
                return next;
            } else {
                RandomAccessFile raf = new RandomAccessFile(file, "r");
                try {
                    long position = raf.length();
                    // Clamps the start to the file length. For example, next 500 on a 300-byte
                    // file starts at 300, and 300 is returned if nothing follows.
                    if (next <= position) {
                        position = next;
                    }
                    raf.seek(position);
                    next = position;

                    String str = "";
                    while (true) {
                        str = raf.readLine();
                        if (str == null) {
                            break;
                        } else {
                            position = raf.getFilePointer();
                            // only lines terminated by a newline are complete records
                            raf.seek(position - 1);
                            // If the byte before the pointer is not a newline, the last line is a
                            // partial write. Reading stops and next stays before that line, so a
                            // later call reads it again once it is complete.
                            boolean n = raf.read() == 10;
                            raf.seek(position);
                            if (!n) break;
                            else {
                                Object o;
                                try {
                                    // A line that fails to parse is skipped, but next still moves
                                    // past it, so it is never retried.
                                    o = new JSONObject(str);
                                } catch (Throwable e) {
                                    o = new Result.Failure(e);
                                }
                                if (o instanceof Result.Failure) {
                                    o = null;
                                }
                                JSONObject obj = (JSONObject) o;
                                if (obj != null) consumer.invoke(obj);
                            }
                            next = position;
                        }
                    }
                } catch (Throwable e2) {
                    try {
                        throw e2;
                    } finally {
                        CloseableKt.closeFinally(raf, e2);
                    }
                }
                raf.close();
                return next;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rejects negative positions. A RecordCollector is given the fixes and events arrays to fill,
     * and the result looks like {"fixes":[...],"events":[...],"next":1024}.
     */
    public final synchronized JSONObject readRecording(String identity, int pos) throws JSONException {
        if (pos < 0) throw new IllegalArgumentException("Invalid recording position");
        JSONArray fixes = new JSONArray();
        JSONArray events = new JSONArray();
        long next = this.readFrom(identity, pos, new RecordCollector(0, fixes, events));
        JSONObject obj = (new JSONObject()).put("fixes", fixes).put("events", events).put("next", next);
        obj.getClass();
        return obj;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
