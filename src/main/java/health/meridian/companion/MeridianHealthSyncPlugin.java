package health.meridian.companion;

import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import unnamed.Assertions;
import unnamed.BackgroundDispatchers;
import unnamed.Callback;
import unnamed.ContextOps;
import unnamed.CoroutineBlock;
import unnamed.CredentialTask;
import unnamed.Defaults;
import unnamed.DispatcherSet;
import unnamed.ExecuteTask;
import unnamed.HealthConnectStatus;
import unnamed.HealthProvider;
import unnamed.HealthProviders;
import unnamed.Job;
import unnamed.JobFactory;
import unnamed.LoadTask;
import unnamed.Plugin;
import unnamed.PluginCall;
import unnamed.Provider;
import unnamed.RouteImportCoordinator;
import unnamed.ScopeFactory;
import unnamed.SyncControlTask;
import unnamed.SyncTask;
import unnamed.Unit;

@CapacitorPlugin(name = "MeridianHealthSync")
public final class MeridianHealthSyncPlugin extends Plugin {
  /**
   * Every plugin method and every load runs on this IO-dispatcher scope. Cancelling it stops them
   * together.
   */
  private final Provider scope;

  public MeridianHealthSyncPlugin() {
    Job job = JobFactory.newJob();
    Defaults defaults = DispatcherSet.defaultDispatcher;
    scope = ScopeFactory.create(ContextOps.plus(job, BackgroundDispatchers.io));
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
    // Registers a static callback that reaches this instance. handleOnDestroy clears it, so the
    // static field does not keep a destroyed plugin.
    HealthConnectStatus.loadCallback = new Callback(7, this);
  }

  @Override
  public void handleOnResume() {
    // Foreground flag kept in shared static state. It is set before super, so other code sees it
    // as early as possible.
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
    // The order matters. The callback is dropped first so no new load is launched, then the
    // running work is cancelled, then the queued sources are cleared.
    HealthConnectStatus.loadCallback = null;
    ScopeFactory.cancelScope(scope);
    RouteImportCoordinator coordinator = HealthConnectStatus.coordinator;
    if (coordinator != null) {
      // pendingSources is cleared only while holding the coordinator's stateLock.
      synchronized (coordinator.stateLock) {
        coordinator.pendingSources.clear();
      }
    }

    super.handleOnDestroy();
  }

  private final void execute(final PluginCall call, final CoroutineBlock block) {
    ContextOps.launch(scope, null, null, new ExecuteTask(call, block, null, 7), 3);
  }

  /**
   * "service" is required. A missing value goes to Assertions.fail. The wire name is mapped by
   * HealthProviders.fromWireName.
   */
  public final HealthProvider provider(final PluginCall call) {
    String provider = call.getString("service", null);
    if (provider != null) {
      return HealthProviders.fromWireName(provider);
    } else {
      Assertions.fail("Required value was null.");
      return null;
    }
  }

  /**
   * Each load runs on the plugin scope, so destroying the plugin cancels it.
   */
  private static final Unit load$lambda$20(final MeridianHealthSyncPlugin plugin,
      final HealthProvider provider) {
    ContextOps.launch(plugin.scope, null, null, new LoadTask(plugin, provider, null), 3);
    return Unit.INSTANCE;
  }

  // Entry point used by the load callback.
  public static Unit runLoad(final MeridianHealthSyncPlugin plugin, final HealthProvider provider) {
    return load$lambda$20(plugin, provider);
  }
}
