package health.meridian.companion;

import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import unnamed.ContextOps;
import unnamed.Defaults;
import unnamed.DispatcherSet;
import unnamed.Job;
import unnamed.JobFactory;
import unnamed.MainDispatcherHolder;
import unnamed.Plugin;
import unnamed.PluginCall;
import unnamed.Provider;
import unnamed.ScopeFactory;
import unnamed.SignInTask;

@CapacitorPlugin(name = "MeridianGoogleSignIn")
public final class MeridianGoogleSignInPlugin extends Plugin {
  /**
   * Its own Job on the main dispatcher's immediate variant. signIn and clear both launch here.
   */
  private final Provider scope;
  public boolean choosing;

  public MeridianGoogleSignInPlugin() {
    Job job = JobFactory.newJob();
    Defaults defaults = DispatcherSet.defaultDispatcher;
    scope = ScopeFactory.create(ContextOps.plus(job, MainDispatcherHolder.dispatcher.immediate));
  }

  @PluginMethod
  public final void signIn(final PluginCall call) {
    ContextOps.launch(scope, null, null, new SignInTask(this, call, null, 1), 3);
  }

  @PluginMethod
  public final void clear(final PluginCall call) {
    ContextOps.launch(scope, null, null, new SignInTask(this, call, null, 0), 3);
  }

  @Override
  public void handleOnDestroy() {
    // Cancels the scope so that signIn and clear tasks still running end with the plugin.
    ScopeFactory.cancelScope(scope);
    super.handleOnDestroy();
  }
}
