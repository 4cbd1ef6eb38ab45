// Stand-in for androidx.lifecycle's view-model part (an AAR, on no class path here), written from this
// tree's callers (FileHelper): this tree's name for a view model.
package androidx.lifecycle;

public abstract class Binding {
}
