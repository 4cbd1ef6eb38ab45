// Stand-in for androidx.sqlite (an AAR, on no class path here), written from this tree's callers
// (FileHelper): this tree's name for the configuration of a database open helper.
package androidx.sqlite.db;

import android.content.Context;

public class Settings {
    public final Context context;
    public final String name;
    public final Object callback;
    public final boolean noBackupDirectory;
    public final boolean allowDataLoss;

    public Settings(Context context, String name, Object callback, boolean noBackupDirectory, boolean allowDataLoss) {
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.noBackupDirectory = noBackupDirectory;
        this.allowDataLoss = allowDataLoss;
    }
}
