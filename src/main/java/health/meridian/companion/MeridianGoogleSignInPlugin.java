/*
 * Runs the sign-in and clear calls from JavaScript as coroutines on the main thread, each handled
 * by a SignInTask that gets the plugin and the call. All launches share one scope, which is
 * cancelled when the host is destroyed.
 */
package health.meridian.companion;

import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import unnamed.SignInTask;

@CapacitorPlugin(name = "MeridianGoogleSignIn")
public final class MeridianGoogleSignInPlugin extends Plugin {
  private final CoroutineScope scope;
  public boolean choosing;

  public MeridianGoogleSignInPlugin() {
    Job job = JobKt.Job(null);
    CoroutineDispatcher defaults = Dispatchers.getDefault();
    // Main.immediate starts a launched task at once when the caller is already on the main thread
    // instead of posting it. The single Job ties every launch to one cancellation point.
    scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getMain().getImmediate()));
  }

  @PluginMethod
  public final void signIn(final PluginCall call) {
    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SignInTask(this, call, null, 1));
  }

  @PluginMethod
  public final void clear(final PluginCall call) {
    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SignInTask(this, call, null, 0));
  }

  @Override
  public void handleOnDestroy() {
    // Cancelled before super, so a sign-in still in progress stops with the plugin.
    CoroutineScopeKt.cancel(scope, null);
    super.handleOnDestroy();
  }
}
