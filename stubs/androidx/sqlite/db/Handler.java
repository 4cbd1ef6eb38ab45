// Stand-in for androidx.sqlite (an AAR, on no class path here), written from this tree's callers
// (FileHelper): this tree's name for a database open helper.
package androidx.sqlite.db;

public interface Handler {
}
