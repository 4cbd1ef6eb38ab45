// Stand-in for androidx.sqlite (an AAR, on no class path here), written from this tree's callers
// (FileHelper): this tree's name for the factory of a database open helper.
package androidx.sqlite.db;

public interface ObjectFactory {
    Handler create(Settings settings);
}
