// Stand-in for androidx.activity (served by no registry as a jar), written from this tree's callers
// (DispatchRunnable): R8's name for the back-press dispatcher, which this tree holds as
// androidx.activity.OnBackPressedDispatcher; that file is not in the build yet.
package androidx.activity;

public class a {
}
