/*
 * Holds a class whose members serve storage, binding and version checks, two resumable
 * health-record sync routines, and a companion of file, URI, text and error helpers. Both sync
 * routines keep all their progress in syncState.data and call persist after each page, token or
 * date, so an interrupted run can resume where it stopped. syncChanges fetches missing change
 * tokens, then pages through each type's records and hands on known keys that were not returned.
 * refreshSessions pages through pending session ids, then commits step days per queued date. The
 * companion helpers resolve paths and MIME types, copy streams into cache files, delete
 * composition spans around a cursor, and open files in a viewer.
 */
package unnamed

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.ResultReceiver
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider
import androidx.credentials.exceptions.CredentialError as GetError
import androidx.credentials.exceptions.GetCredentialCancellationException as CanceledGetError
import androidx.credentials.exceptions.GetErrorImpl
import androidx.emoji2.text.CompositionSpan
import androidx.fragment.app.ScopedBinding
import androidx.health.connect.client.feature.VersionInfo
import androidx.lifecycle.Binding
import androidx.lifecycle.TableSelector
import androidx.loader.app.DefaultBinding
import androidx.sqlite.db.DefaultHandler
import androidx.sqlite.db.Handler
import androidx.sqlite.db.ObjectFactory
import androidx.sqlite.db.Settings
import android.view.inputmethod.InputConnection as EditConnection

import com.capacitorjs.plugins.camera.CaptureError as ViewerError
import com.capacitorjs.plugins.camera.ViewerCallback

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URISyntaxException
import java.nio.file.Files
import java.nio.file.attribute.BasicFileAttributes
import java.time.Instant
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

import org.json.JSONException
import org.json.JSONObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * kind is read only by bind; create and mapIndex ignore it.
 */
class FileHelper(val kind: Int) : ContextKey, ObjectFactory, TableSelector, IntMapper {
    /**
     * Each Settings field is passed to DefaultHandler unchanged and in the same order.
     */
    override fun create(s: Settings): Handler =
        DefaultHandler(s.context, s.name, s.callback, s.noBackupDirectory, s.allowDataLoss)

    /**
     * A kind of 10 yields ScopedBinding(true), and any other kind yields DefaultBinding; the class
     * argument is never read.
     */
    override fun bind(c: Class<*>): Binding = if (kind == 10) ScopedBinding(true) else DefaultBinding()

    /** Returns 2 when the entry's minimum extension version is available on API 34 and later, else 1. */
    override fun mapIndex(i: Int): Int {
        // A missing table entry and an entry without a requirement both fall back to 1.
        val entry = ConversionTable.table[i] ?: return 1
        val requirement = entry.requirement ?: return 1
        // Because && short-circuits, extensionVersion is only called on SDK 34 or later. Example:
        // minVersion 7 with extension version 9 gives 2 on SDK 34 but 1 on SDK 33.
        return if (34 <= Build.VERSION.SDK_INT && requirement.minVersion.toInt() <= VersionInfo.extensionVersion()) 2 else 1
    }

    @Throws(IOException::class, URISyntaxException::class, JSONException::class, ProviderException::class)
    suspend fun syncChanges(syncState: SyncRunner) {
        // First pass: every token without a stored change token gets one fetched, and persisting
        // after each lets a rerun skip the tokens already done.
        for (token in (syncState.client.tokenSource as TokenSource).tokens()) {
            if (syncState.data.changeTokens.containsKey(token)) continue
            // The throttle is awaited before every remote call in both routines.
            syncState.throttle.await()
            // ChangesTokenTask is run through ConsentStatus.retry under a label naming the token
            // key, and its result is stored against that token.
            val changesToken = ConsentStatus.retry(
                "Health Connect changes token: ${token.key}",
                ChangesTokenTask(syncState.client, token, null, 1) as suspend () -> String
            )
            syncState.data.changeTokens[token] = changesToken
            syncState.persist()
        }
        // Second pass: types run in the order given by OrderComparator(4), and each type's entry
        // in data.phases decides how much of the work below still runs.
        for (type in syncState.data.types.sortedWith(OrderComparator(4))) {
            val data = syncState.data
            val phase = data.phases[type] ?: SyncPhase.none
            // PhaseIdle marks a type finished by an earlier run, so it is skipped entirely.
            if (phase == PhaseIdle) continue
            if (type == HealthDataType.STEPS) {
                val range = data.range
                val days = syncState.readSteps(range.start, range.end)
                val options = data.stepsOptions
                // Days count as allowed only when stepsSync is on and stepsOptions exist and are
                // enabled; otherwise an empty set is passed with the same days.
                val allowedDays = if (data.stepsSync && options != null && options.enabled) days else emptySet()
                syncState.commitSteps(days, allowedDays)
            } else {
                // Only a TokenPhase carries a saved page token; a missing phase defaults to
                // SyncPhase.none, which gives null, so paging starts at the first page.
                val savedToken = (phase as? TokenPhase)?.token
                // getOrPut stores the new set in data, so the ids seen so far are persisted along
                // with the phase.
                val seen = data.seenIds.getOrPut(type) { linkedSetOf() }
                // SyncPhase.initial is written only after the last page, so in that phase paging
                // is already complete and only the reconciliation below runs.
                if (phase != SyncPhase.initial) {
                    var pageToken = savedToken
                    while (true) {
                        syncState.throttle.await()
                        // The range is read again from syncState.data on every page rather than
                        // being captured once before the loop.
                        val range = syncState.data.range
                        val page = ConsentStatus.retry(
                            "Health Connect initial read: ${type.recordType}",
                            InitialReadTask(syncState.client, type, range.start, range.end, pageToken, null) as suspend () -> RecordPage
                        )
                        syncState.loadPage(page.records)
                        for (record in page.records) seen.add(record.externalRecordId)
                        val b = page.nextPageToken
                        // A next token equal to the one just sent would request the same page
                        // forever, so the loop fails instead.
                        if (b != null && b == pageToken) {
                            throw IllegalArgumentException("Repeated health page")
                        }
                        // A blank next token counts as the end. Example: sending "a" and getting
                        // "b" stores TokenPhase("b") and continues; getting "" stores
                        // SyncPhase.initial and ends the loop.
                        val next = if (b == null || b.isEmpty()) null else b
                        // The phase is saved and persisted after every page, so an interrupted run
                        // resumes from the last stored token instead of the first page.
                        syncState.data.phases[type] = if (next != null) TokenPhase(next) else SyncPhase.initial
                        syncState.persist()
                        if (next == null) break
                        pageToken = next
                    }
                }
                // Records known locally in the range but no longer returned are handed on by key.
                val current = syncState.data
                // The range is half-open: with a range of 10:00 to 11:00, a record at 10:00 counts
                // and one at exactly 11:00 does not.
                val map = current.knownRecords[type] ?: emptyMap()
                // LinkedHashMap keeps the iteration order of the known-records map for the keys
                // passed on.
                val missing = LinkedHashMap<String, Instant>()
                for ((key, value) in map) {
                    if (value >= current.range.start && value < current.range.end && !seen.contains(key)) {
                        missing[key] = value
                    }
                }
                // commitKeys is called even when no key is missing, with an empty list.
                syncState.commitKeys(type, missing.keys.toList())
            }
            // The type is marked idle only after its commit, so a failure earlier leaves its phase
            // in place for the next run.
            syncState.data.phases[type] = PhaseIdle
            syncState.persist()
        }
    }

    @Throws(IOException::class, URISyntaxException::class, JSONException::class, ProviderException::class)
    suspend fun refreshSessions(syncState: SyncRunner) {
        val sessions = syncState.data.sessions
        for ((type, pending) in sessions.pending) {
            // The range is snapshotted once when ids first become pending, and persisted, so a
            // resumed refresh keeps querying the same range.
            if (pending.ids.isNotEmpty() && pending.range == null) {
                pending.range = syncState.data.snapshot()
                syncState.persist()
            }
            // The ids are cleared only when a page has no next token, which is what ends this
            // loop.
            while (pending.ids.isNotEmpty()) {
                syncState.throttle.await()
                val used = pending.pageToken
                // The snapshot above guarantees a range whenever ids are pending, so this holds
                // after any resume.
                val range = requireNotNull(pending.range)
                // SessionRefreshTask receives the pending ids, the snapshotted range and the last
                // saved page token.
                val page = ConsentStatus.retry(
                    "Health Connect session refresh: ${type.recordType}",
                    SessionRefreshTask(syncState.client, type, pending.ids, range.start, range.end, used, null) as suspend () -> RecordPage
                )
                syncState.loadPage(page.records)
                val b = page.nextPageToken
                // The same repeated-token guard as the initial read keeps a stuck token from
                // looping forever.
                if (b != null && b == used) {
                    throw IllegalArgumentException("Repeated session refresh page")
                }
                // An empty next token is treated like none, as in the initial read.
                pending.pageToken = if (b == null || b.isEmpty()) null else b
                // On the last page both the ids and the snapshot are reset, so a later batch of
                // ids takes a fresh range.
                if (pending.pageToken == null) {
                    pending.ids.clear()
                    pending.range = null
                }
                // The page token is persisted after every page, so an interrupted refresh
                // continues from the next page.
                syncState.persist()
            }
        }
        // Dates run in ascending order, and each is removed and persisted only after its commit,
        // so an interrupted run retries only the dates still left.
        for (date in sessions.dates.sorted()) {
            val days = DateRanges.setFor(date)
            val stepDates = sessions.stepDates

            // The whole current stepDates set is passed as the allowed days, and it shrinks as
            // earlier dates are removed.
            syncState.commitSteps(days, stepDates)
            sessions.dates.remove(date)
            sessions.stepDates.remove(date)
            syncState.persist()
        }
    }

    companion object {
        /**
         * Returns null without an activity; the prefix of path picks a content resolver, asset,
         * file URI or plain file route.
         */
        fun openStream(activity: Activity?, path: String): InputStream? {
            if (activity == null) return null
            var uri1: Uri
            // The test is for "content" without "://", so any path with that prefix goes to the
            // content resolver.
            return if (path.startsWith("content")) {
                uri1 = Uri.parse(path)
                activity.contentResolver.openInputStream(uri1)
            } else if (path.startsWith("file://")) {
                val questionMarkIndexFileUri = path.indexOf("?")
                val fileUri = if (questionMarkIndexFileUri > -1) path.substring(0, questionMarkIndexFileUri) else path
                if (fileUri.startsWith("file:///android_asset/")) {
                    val uri2 = Uri.parse(fileUri)
                    val androidAsset = uri2.path?.substring(15)
                    if (androidAsset != null) {
                        activity.assets.open(androidAsset)
                    } else null
                } else {
                    // The content resolver is tried first; any exception becomes null, and then
                    // the path resolved by getFilePathFromUri is opened directly.
                    val stream = try {
                        // Check to see if we can read from a content: uri
                        val uri = Uri.parse(fileUri)
                        activity.contentResolver.openInputStream(uri)
                    } catch (e: Exception) {
                        null
                    }
                    stream ?: FileInputStream(getFilePathFromUri(activity, Uri.parse(fileUri)))
                }
            } else {
                // Anything else is treated as a plain file system path.
                FileInputStream(path)
            }
        }

        /**
         * The mime type is determined by the content resolver for content uris and by the file extension otherwise.
         */
        fun getMimeType(activity: Activity?, url: String): String? {
            val uri: Uri = Uri.parse(url)
            var path: String?
            if (url.startsWith("content://")) {
                // For content URIs the resolver decides the type, and a null activity gives null.
                return activity?.contentResolver?.getType(uri)
            } else {
                path = uri.path
                if (path != null) {
                    val x = path.lastIndexOf('.')
                    if (x != -1) {
                        path = path.substring(x + 1)
                    }
                    when (val ext = path.lowercase(Locale.getDefault())) {
                        "3ga" -> return "audio/3gpp"
                        else -> return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
                    }
                }
                return null
            }
        }

        fun getFilePathFromUri(context: Context?, uri: Uri?): String? {
            if (context == null || uri == null) return null
            var docUri: Uri?
            if (DocumentsContract.isDocumentUri(context, uri)) {
                when (uri.authority) {
                    "com.android.externalstorage.documents" -> {
                        val docId = DocumentsContract.getDocumentId(uri)
                        // A document id such as "primary:DCIM/a.jpg" splits into a volume and a
                        // relative path; only the primary volume gets a path here, and other
                        // volumes fall through to null.
                        val split = docId.split(":").toTypedArray()
                        val type = split[0]
                        if ("primary".equals(type, ignoreCase = true)) {
                            return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                        }
                    }

                    "com.android.providers.downloads.documents" -> {
                        val id = DocumentsContract.getDocumentId(uri)
                        if (id != null && id.isNotEmpty()) {
                            // A "raw:" id already holds the path. Example:
                            // "raw:/storage/emulated/0/Download/a.pdf" gives
                            // "/storage/emulated/0/Download/a.pdf".
                            if (id.startsWith("raw:")) {
                                return Pattern.compile("raw:").matcher(id).replaceFirst("")
                            }
                            try {
                                docUri = Uri.parse("content://downloads/public_downloads")
                                // A numeric id is appended to the public downloads URI; a
                                // non-numeric id throws NumberFormatException, which returns null.
                                val contentUri: Uri = ContentUris.withAppendedId(docUri!!, id.toLong())
                                return queryDataPath(context, contentUri, null, null)
                            } catch (ex: NumberFormatException) {
                                return null;
                            }
                        }
                    }

                    "com.android.providers.media.documents" -> {
                        val docId = DocumentsContract.getDocumentId(uri)
                        val split = docId.split(":").toTypedArray()
                        val mediaType = split[0]
                        var contentUri: Uri? = null
                        val selection = "_id=?"
                        val selectionArgs = arrayOf(split[1])
                        // Only image, video and audio pick a collection; any other type leaves
                        // contentUri null, and queryDataPath then returns null.
                        when (mediaType) {
                            "image" -> {
                                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            }
                            "video" -> {
                                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            }
                            "audio" -> {
                                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            }
                        }

                        return queryDataPath(context, contentUri, selection, selectionArgs)
                    }
                }
            } else if ("content".equals(uri.scheme, ignoreCase = true)) {
                return queryDataPath(context, uri, null, null)
            } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                return uri.path
            }
            return null;
        }

        /**
         * Gets the Uris from the intent data and clip data.
         *
         * @return all the unique uris from intent.
         */
        fun getUrisFromIntent(intent: Intent): List<Uri> {
            // mutableSetOf keeps insertion order, so the intent data comes first, then the clip
            // items in their order, and later duplicates are dropped.
            val uris = mutableSetOf<Uri>()
            val option = intent.data
            option?.let { uris.add(it) }
            val clipData = intent.clipData
            clipData?.let {
                val itemCount = it.itemCount
                for (i in 0 until itemCount) {
                    uris.add(it.getItemAt(i).uri)
                }
            }
            // Using a set to make the list unique.
            return uris.toList()
        }

        /**
         * @param connection     used to group the deletion into one batch edit.
         * @param editable       Text that may contain spans.
         * @param beforeLength   Number of characters that should be deleted before the cursor.
         * @param afterLength    Number of characters that should be deleted after the cursor.
         * @param inCodePoints   When true, judge the text length by its code points instead of its UTF-16 code units.
         * @return true if composition spans around the cursor were deleted.
         */
        fun deleteSpansAroundSelection(connection: EditConnection, editable: Editable?, beforeLength: Int, afterLength: Int, inCodePoints: Boolean): Boolean {
            // Negative lengths or a missing editable return false before anything is read.
            if (editable == null || beforeLength < 0 || afterLength < 0) {
                return false
            }
            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            // Only a collapsed cursor qualifies; a missing or non-empty selection returns false.
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
                return false
            }
            var start: Int
            var end: Int
            if (inCodePoints) {
                // Walk back over whole code points; an unpaired surrogate makes the range invalid.
                start = -1
                var remaining = maxOf(beforeLength, 0)
                if (selectionStart >= 0 && editable.length >= selectionStart) {
                    var index = selectionStart
                    var waitingForHigh = false
                    while (true) {
                        if (remaining == 0) {
                            start = index
                            break
                        }
                        index--
                        if (index < 0) {
                            // Reaching the start of the text counts as success unless a low
                            // surrogate is still waiting for its high half.
                            if (!waitingForHigh) start = 0
                            break
                        }
                        val ch = editable[index]
                        if (waitingForHigh) {
                            // A low surrogate must be preceded by a high one; otherwise the walk
                            // stops and start stays -1.
                            if (!Character.isHighSurrogate(ch)) break
                            remaining--
                            waitingForHigh = false
                        } else if (!Character.isSurrogate(ch)) {
                            remaining--
                        } else if (Character.isHighSurrogate(ch)) {
                            // Walking backward, a high surrogate met first has no low half after
                            // it, so the range is invalid.
                            break
                        } else {
                            // Example: in "a😀" with the cursor at 3 and beforeLength 1, index 2 is
                            // a low surrogate, index 1 completes the pair, and start becomes 1.
                            waitingForHigh = true
                        }
                    }
                }
                // Walk forward over whole code points in the same way.
                end = -1
                remaining = maxOf(afterLength, 0)
                val length = editable.length
                if (selectionEnd >= 0 && length >= selectionEnd) {
                    var index = selectionEnd
                    var waitingForLow = false
                    while (true) {
                        if (remaining == 0) {
                            end = index
                            break
                        }
                        if (index >= length) {
                            // Reaching the end of the text succeeds unless a high surrogate still
                            // waits for its low half.
                            if (!waitingForLow) end = length
                            break
                        }
                        val ch = editable[index]
                        if (waitingForLow) {
                            if (!Character.isLowSurrogate(ch)) break
                            remaining--
                            index++
                            waitingForLow = false
                        } else if (!Character.isSurrogate(ch)) {
                            remaining--
                            index++
                        } else if (Character.isLowSurrogate(ch)) {
                            // Walking forward, a low surrogate met first has no high half before
                            // it, so the range is invalid.
                            break
                        } else {
                            // A high surrogate is passed over, and the code point is counted only
                            // once its low half follows.
                            index++
                            waitingForLow = true
                        }
                    }
                }
                // If either walk failed, nothing is deleted.
                if (start == -1 || end == -1) {
                    return false
                }
            } else {
                // In UTF-16 mode the range is only clamped. Example: cursor 2, before 5, after 1
                // and length 4 give start 0 and end 3.
                start = maxOf(selectionStart - beforeLength, 0)
                end = minOf(selectionEnd + afterLength, editable.length)
            }
            // Each composition span touching the range widens it to cover the whole span. Example:
            // range 3 to 5 with a span from 1 to 6 deletes 1 to 6.
            val spansToRemove = editable.getSpans(start, end, CompositionSpan::class.java)
            if (spansToRemove != null && spansToRemove.isNotEmpty()) {
                for (span in spansToRemove) {
                    val spanStart = editable.getSpanStart(span)
                    val spanEnd = editable.getSpanEnd(span)
                    start = minOf(spanStart, start)
                    end = maxOf(spanEnd, end)
                }
                // The widened range is clamped to the text once more before deleting.
                start = maxOf(start, 0)
                end = minOf(end, editable.length)
                // The deletion is wrapped in a batch edit on the connection.
                connection.beginBatchEdit()
                editable.delete(start, end)
                connection.endBatchEdit()
                return true
            }
            // Without any composition span in range nothing is deleted, even though a range was
            // computed.
            return false
        }

        fun classifyHttpError(i: Int, p: ErrorCode?): ErrorType {
            // The order matters: 401 with INVALID_DEVICE_TOKEN gives SIGN_IN, other 401s give
            // TEMPORARY, 400 or 409 with CONNECTION_CHANGED give CONNECTION_CHANGED, 408, 429 and
            // 5xx give TEMPORARY, and the rest (a plain 409, or 404) give PERMANENT.
            return if (i == 401 && p == ErrorCode.INVALID_DEVICE_TOKEN) ErrorType.SIGN_IN
            else if (i == 401) ErrorType.TEMPORARY
            else if (setOf(400, 409).contains(i) && p == ErrorCode.CONNECTION_CHANGED) ErrorType.CONNECTION_CHANGED
            else if (i == 408 || i == 429 || i in 500..599) ErrorType.TEMPORARY
            else ErrorType.PERMANENT
        }

        fun sendFailure(receiver: ResultReceiver, s: String, s2: String) {
            // The failure flag, exception type and message travel in one bundle under fixed keys,
            // sent with the result code Int.MAX_VALUE.
            val result = Bundle()
            result.putBoolean("FAILURE_RESPONSE", true)
            result.putString("EXCEPTION_TYPE", s)
            result.putString("EXCEPTION_MESSAGE", s2)
            receiver.send(Int.MAX_VALUE, result)
        }

        fun copyStreamToUri(activity: Activity?, input: InputStream, uri: Uri?) {
            // The input is copied in 4096-byte chunks; with a null uri or no resolver, the input
            // is still read to its end but nothing is written.
            var out: OutputStream? = null
            try {
                if (uri != null) {
                    out = activity?.contentResolver?.openOutputStream(uri)
                }
                val buffer = ByteArray(4096)
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) {
                        break
                    }
                    out?.write(buffer, 0, read)
                }
                out?.flush()
            } finally {
                try {
                    out?.close()
                } catch (e: IOException) {
                    Log.d("IONCAMRFileHelper", "Exception while closing output stream.")
                }
                try {
                    input.close()
                } catch (e: IOException) {
                    Log.d("IONCAMRFileHelper", "Exception while closing file input stream.")
                }
            }
        }

        /** Keeps only letters, lower-cased, so comparisons ignore spaces and punctuation. */
        fun normalizeLetters(s: String): String =
            buildString { for (ch in s) if (ch.isLetter()) append(ch) }.lowercase(Locale.ROOT)

        /**
         * Returns a file with the given name in the app's camera video directory, creating the directory if needed.
         */
        fun getCameraVideoFile(activity: Activity, filename: String): File {
            val dir = activity.filesDir
            // The subfolder lives under the app's private files directory and is created when
            // missing.
            val picFile = File(dir, "ion_android_camera_videos")
            if (!picFile.exists()) {
                picFile.mkdirs()
            }
            val cameraFilePath = picFile.absolutePath
            return File(cameraFilePath, filename)
        }

        /** Copies the contents of the input stream to a cache file. */
        @Throws(IOException::class)
        fun copyToCacheFile(activity: Activity?, input: InputStream, mimeType: String?): File {
            val buffer = ByteArray(8192)
            // A null or unknown MIME type falls back to "dat". Example: "image/jpeg" gives a
            // random UUID name ending in ".jpg".
            val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: "dat"
            val displayName = "${UUID.randomUUID()}.$ext"
            // With a null activity the parent is null, so the new name is treated as a path
            // relative to the working directory.
            val cacheDir: String? = activity?.let { it.cacheDir.apply { mkdirs() }.absolutePath }
            val outputFile = File(cacheDir, displayName)
            // Only the output stream is closed here; the input stays open for the caller, as
            // copyUriToFile closes it.
            val outputStream = FileOutputStream(outputFile)
            var bytesRead = -1
            // The stream is closed in finally, so a failed read or write leaves no open file.
            try {
                while (input.read(buffer).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                }
                outputStream.flush()
            } finally {
                try {
                    outputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace();
                }
            }
            return outputFile
        }

        fun scaleBitmap(bitmap: Bitmap, size: Int): Bitmap {
            // The shorter side is brought down to size while keeping the aspect ratio.
            val smallestDim = minOf(bitmap.width, bitmap.height)

            // only resize bitmap if the size we are asking for is smaller than current size
            if (smallestDim <= size) {
                return bitmap
            }

            val aspectRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
            // Example: 4000x3000 with size 1000 gives an aspect of about 1.333 and 1333x1000;
            // 3000x4000 gives 1000x1333; a square takes the else branch.
            return if (bitmap.width > bitmap.height) {
                val width = (size * aspectRatio).toInt()
                Bitmap.createScaledBitmap(bitmap, width, size, false)
            } else {
                val height = (size / aspectRatio).toInt()
                Bitmap.createScaledBitmap(bitmap, size, height, false)
            }
        }

        @JvmStatic
        fun toErrorType(e: Exception): ErrorType {
            // ProviderException is checked first and carries its own type; security errors map to
            // PERMISSION, I/O errors to TEMPORARY, and everything else to PERMANENT.
            return if (e is ProviderException) e.errorType
            else if (e is SecurityException) ErrorType.PERMISSION
            else if (e is IOException) ErrorType.TEMPORARY
            else ErrorType.PERMANENT
        }

        fun parseRecord(json: JSONObject): RecordData {
            var v = json.getString("recordType")
            // "steps_daily" is read as the "steps" record type.
            if (v == "steps_daily") v = "steps"

            // single throws unless exactly one type has that record type.
            val type = HealthDataType.entries.single { it.recordType == v }
            val externalRecordId = json.getString("externalRecordId")
            // A blank id throws IllegalArgumentException.
            require(externalRecordId.isNotBlank())
            val observedAt = Instant.parse(json.getString("observedAt"))
            // The full JSON text is kept with the parsed fields.
            return RecordData(externalRecordId, type, observedAt, json.toString())
        }

        fun findRecordTypeByName(s: String): RecordType {
            // single throws when no entry, or more than one, has that key.
            return RecordType.entries.single { record -> record.key == s }
        }

        fun createGetError(s1: String?, s2: String): GetError {
            // The known tags map to a cancellation or to codes 1 and 4; null or any other tag gets
            // code 3.
            return when (s1) {
                "GET_CANCELED_TAG" -> CanceledGetError(s2)
                "GET_INTERRUPTED" -> GetErrorImpl(s2, 1)
                "GET_NO_CREDENTIALS" -> GetErrorImpl(s2, 4)
                else -> GetErrorImpl(s2, 3)
            }
        }

        fun queryDataPath(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
            // Only the first row's _data column is read.
            val projection = arrayOf("_data")
            try {
                // Any exception, including the one from a null uri, is caught below and returns
                // null.
                val cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
                cursor?.use {
                    if (it.moveToFirst()) {
                        val columnIndex = it.getColumnIndexOrThrow("_data")
                        val path = it.getString(columnIndex)
                        return path
                    }
                }
                return null
            } catch (e: Exception) {
                return null
            }
        }

        fun getCreationTime(file: File): String {
            return try {
                // The creation time prints as an ISO-8601 string; the fallback prints the
                // last-modified time in Date's own format.
                val attr = Files.readAttributes(file.toPath(), BasicFileAttributes::class.java)
                attr.creationTime().toString()
            } catch (e: Exception) {
                Log.e("IONCAMRFileHelper", "Error getting file creation time", e)
                Date(file.lastModified()).toString()
            }
        }

        fun getFileSize(activity: Activity, uri: Uri): Long? {
            // A null cursor or an empty result gives null; otherwise the size column of the first
            // row is returned.
            val cursor = activity.applicationContext.contentResolver.query(uri, null, null, null, null) ?: return null
            cursor.use { c ->
                val sizeColumn = c.getColumnIndex(OpenableColumns.SIZE)
                if (!c.moveToFirst()) return null
                return c.getLong(sizeColumn)
            }
        }

        fun copyUriToFile(activity: Activity, uri: Uri): String? {
            // Without an authority there is nothing to open.
            if (uri.authority == null) {
                // With no authority, nothing is opened and null is returned.
                return null
            }
            var inStream: InputStream? = null
            var path: String? = null
            try {
                // A null stream returns null, though finally still runs.
                inStream = activity.getContentResolver().openInputStream(uri) ?: return null
                val mimeType = getMimeType(activity, uri.toString())
                // The MIME type of the URI decides the cache file's extension.
                val cacheFile = copyToCacheFile(activity, inStream, mimeType)
                path = cacheFile.getPath()
            } catch (e: Exception) {
                // On failure no copy is returned.
            } finally {
                try {
                    // The input is closed here, since copyToCacheFile closes only its output.
                    inStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return path
        }

        /**
         * Opens the selected file with the native Android viewer or reports an error
         * if the file is missing or its type is not recognized. */
        fun openFileWithViewer(activity: Activity, filePath: String, p: ViewerCallback, qd: ResultRouter) {
            val file = File(filePath)
            var outFilePath: String? = filePath
            // A missing path is looked up by its file name, first in the camera video directory
            // and then in the cache directory.
            if (!file.exists()) {
                val cameraVideoFile: File = getCameraVideoFile(activity, file.name)
                if (cameraVideoFile.exists()) {
                    outFilePath = cameraVideoFile.absolutePath
                } else {
                    val outDir = activity.cacheDir
                    outDir.mkdirs()
                    val cacheFile = File(outDir.absolutePath, file.name)
                    outFilePath = if (cacheFile.exists()) cacheFile.absolutePath else null
                }
            }
            if (outFilePath == null) {
                // A path found in neither place reports FILE_DOES_NOT_EXIST_ERROR and stops.
                qd.invoke(ViewerError.FILE_DOES_NOT_EXIST_ERROR);
                return;
            }

            // get mime type for file
            val fileExt = MimeTypeMap.getFileExtensionFromUrl(outFilePath)
            val mimeType = if (fileExt == null) null else MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt)
            val f = File(outFilePath)
            // The resolved path is checked again before it is shared.
            if (!f.exists()) {
                qd.invoke(ViewerError.FILE_DOES_NOT_EXIST_ERROR)
                return
            }
            // A missing or empty MIME type reports MEDIA_PATH_ERROR instead of starting the
            // viewer.
            if (mimeType.isNullOrEmpty()) {
                qd.invoke(ViewerError.MEDIA_PATH_ERROR)
            } else {
                // The content URI uses the authority built from the package name plus
                // ".camera.provider".
                val photoURI = FileProvider.getUriForFile(activity, activity.packageName + ".camera.provider", f);

                val viewIntent = Intent(Intent.ACTION_VIEW)
                viewIntent.setDataAndType(photoURI, mimeType)
                // The viewer gets read access to the URI, and no-history keeps it out of the back
                // stack.
                viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NO_HISTORY)
                activity.startActivity(viewIntent)
                // onOpened runs only after startActivity has returned without throwing.
                p.onOpened()
            }
        }
    }
}
