// Stand-in for androidx.activity (served by no registry as a jar), written from this tree's
// callers.
package androidx.activity;

import android.app.Activity;

public class ComponentActivity extends Activity {
}
