// Stand-in for androidx.appcompat (served by no registry as a jar), written from this tree's
// callers.
package androidx.appcompat.app;

import androidx.activity.ComponentActivity;

public class AppCompatActivity extends ComponentActivity {
}
