// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers
// (CommonHelpers): this tree's name for the holder of the data class's log tag.
package androidx.work;

public final class DataTags {
    public static final String TAG = "WM-Data";
}
