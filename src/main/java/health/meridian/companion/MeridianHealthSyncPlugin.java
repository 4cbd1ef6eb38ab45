/*
 * Bridges the health-sync JavaScript calls to background work: each plugin method wraps its call
 * in a task and launches it on an IO coroutine scope through execute. It also keeps static state
 * in HealthConnectStatus in step with the lifecycle. load installs a callback, resume and pause
 * toggle the resumed flag, and destroy removes the callback, cancels the scope and empties the
 * repository's pending sources.
 */
package health.meridian.companion;

import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import unnamed.Callback;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;
import unnamed.CredentialTask;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import unnamed.ExecuteTask;
import unnamed.HealthConnectStatus;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import unnamed.HealthService;
import unnamed.LoadTask;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import unnamed.RouteImportCoordinator;
import unnamed.SyncControlTask;
import unnamed.SyncTask;

@CapacitorPlugin(name = "MeridianHealthSync")
public final class MeridianHealthSyncPlugin extends Plugin {
  private final CoroutineScope scope;

  public MeridianHealthSyncPlugin() {
    Job job = JobKt.Job(null);
    // The IO dispatcher lets the tasks block without holding the main thread.
    scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getIO()));
  }

  @PluginMethod
  public final void sync(final PluginCall call) {
    execute(call, new SyncTask(this, call, null, 1));
  }

  @PluginMethod
  public final void getSyncStatus(final PluginCall call) {
    execute(call, new SyncTask(this, call, null, 0));
  }

  @PluginMethod
  public final void saveCredential(final PluginCall call) {
    execute(call, new SyncControlTask(call, this, null));
  }

  @PluginMethod
  public final void getCredential(final PluginCall call) {
    execute(call, new CredentialTask(this, null, 1));
  }

  @PluginMethod
  public final void clearCredential(final PluginCall call) {
    execute(call, new CredentialTask(this, null, 0));
  }

  @PluginMethod
  public final void stopSync(final PluginCall call) {
    execute(call, new SyncControlTask(this, call, null, 2));
  }

  @PluginMethod
  public final void setSyncPaused(final PluginCall call) {
    execute(call, new SyncControlTask(this, call, null, 1));
  }

  @Override
  public void load() {
    // The field is static, so only the most recently loaded plugin receives these requests, and it
    // keeps this instance reachable until handleOnDestroy clears it.
    HealthConnectStatus.loadCallback = new Callback(7, this);
  }

  @Override
  public void handleOnResume() {
    // A static flag other code can read to tell whether the host is in the foreground; set here
    // and cleared in handleOnPause.
    HealthConnectStatus.resumed = true;
    super.handleOnResume();
  }

  @Override
  public void handleOnPause() {
    HealthConnectStatus.resumed = false;
    super.handleOnPause();
  }

  @Override
  public void handleOnDestroy() {
    // Cleared before the scope is cancelled, so the callback cannot launch a new LoadTask into a
    // dead scope.
    HealthConnectStatus.loadCallback = null;
    CoroutineScopeKt.cancel(scope, null);
    RouteImportCoordinator coordinator = HealthConnectStatus.repository;
    if (coordinator != null) {
      // Taken so the clear does not interleave with other code that guards pendingSources with
      // stateLock; a null repository means there is nothing to clear.
      synchronized (coordinator.stateLock) {
        coordinator.pendingSources.clear();
      }
    }

    super.handleOnDestroy();
  }

  private final void execute(final PluginCall call, final Function2 block) {
    // None of the plugin methods resolve their call, so settling it is left to the ExecuteTask,
    // which receives both the call and the block.
    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ExecuteTask(call, block, null, 7));
  }

  /**
   * "service" is required. A missing value throws IllegalArgumentException. The wire name is
   * mapped by HealthService.fromId.
   */
  public final HealthService provider(final PluginCall call) {
    String provider = call.getString("service", null);
    if (provider != null) {
      return HealthService.fromId(provider);
    } else {
      throw new IllegalArgumentException("Required value was null.");
    }
  }

  private static final Unit load$lambda$20(final MeridianHealthSyncPlugin plugin,
      final HealthService provider) {
    // Uses the same scope as the plugin calls, so a load in progress is cancelled with them on
    // destroy.
    BuildersKt.launch(plugin.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadTask(plugin, provider, null));
    return Unit.INSTANCE;
  }

  // Entry point used by the load callback.
  public static Unit runLoad(final MeridianHealthSyncPlugin plugin, final HealthService provider) {
    return load$lambda$20(plugin, provider);
  }
}
