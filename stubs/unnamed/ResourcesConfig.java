// Stand-in for androidx.appcompat (an AAR, on no class path here), written from this tree's callers
// (ResourcesCheckContext): the app's night mode setting (-100 unspecified).
package unnamed;

public final class ResourcesConfig {
    public static int mode = -100;
}
