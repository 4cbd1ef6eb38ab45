// Stand-in for androidx.core's FileProvider (androidx.core is served by no registry), written from
// this tree's callers: a content provider declared in the manifest with an authority and a paths
// resource (meta-data android.support.FILE_PROVIDER_PATHS, <paths> holding <cache-path> or
// <files-path name=".." path=".."/> roots). getUriForFile names a file under a root as
// content://<authority>/<root name>/<path below the root>; the provider serves that file to the app
// that was granted the URI.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileProvider extends ContentProvider {
    private static final String PATHS_META_DATA = "android.support.FILE_PROVIDER_PATHS";

    private Map<String, File> roots;

    /** The content URI of file, which must lie under a root of the provider with this authority. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("No provider has the authority " + authority);
        }
        String path = canonical(file).getPath();
        // The first matching root in hash-map order wins, whereas androidx picks the root with the
        // longest path, so with nested roots the URI may name a different root.
        for (Map.Entry<String, File> root : roots(context, info).entrySet()) {
            String rootPath = root.getValue().getPath();
            if (path.startsWith(rootPath + File.separator)) {
                return new Uri.Builder().scheme("content").authority(authority).appendPath(root.getKey())
                        .appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/")).build();
            }
        }
        throw new IllegalArgumentException("No root of " + authority + " holds " + file);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * androidx also throws SecurityException here when the provider is exported or does not grant
     * URI permissions; this stub checks neither.
     */
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        roots = roots(context, info);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * The projection is ignored: both columns always come back, whereas androidx returns only the
     * columns asked for.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileFor(uri);
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    /**
     * androidx deletes the named file and returns 1 or 0; this stub throws instead.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }

    /** The file a URI of this provider names; a path that leaves its root names none. */
    private File fileFor(Uri uri) {
        List<String> segments = uri.getPathSegments();
        File root = segments.isEmpty() ? null : roots.get(segments.get(0));
        if (root == null) {
            throw new IllegalArgumentException("No root for " + uri);
        }
        File file = canonical(new File(root, TextUtils.join(File.separator, segments.subList(1, segments.size()))));
        if (!file.getPath().startsWith(root.getPath() + File.separator)) {
            throw new SecurityException("Outside its root: " + uri);
        }
        return file;
    }

    /** The roots that the provider's paths resource names, by name. */
    private static Map<String, File> roots(Context context, ProviderInfo info) {
        Map<String, File> roots = new HashMap<>();
        try (XmlResourceParser parser = info.loadXmlMetaData(context.getPackageManager(), PATHS_META_DATA)) {
            if (parser == null) {
                throw new IllegalArgumentException("Missing " + PATHS_META_DATA + " meta-data");
            }
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || "paths".equals(parser.getName())) {
                    continue;
                }
                File base;
                switch (parser.getName()) {
                    case "cache-path":
                        base = context.getCacheDir();
                        break;
                    case "files-path":
                        base = context.getFilesDir();
                        break;
                    // androidx also supports root-path and the external roots and skips tags it
                    // does not know, while here any other tag throws.
                    default:
                        throw new IllegalArgumentException("Unsupported root " + parser.getName());
                }
                String path = parser.getAttributeValue(null, "path");
                roots.put(parser.getAttributeValue(null, "name"), canonical(path == null ? base : new File(base, path)));
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("Unreadable " + PATHS_META_DATA + " meta-data", e);
        }
        return roots;
    }

    private static File canonical(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Unresolvable path " + file, e);
        }
    }
}
