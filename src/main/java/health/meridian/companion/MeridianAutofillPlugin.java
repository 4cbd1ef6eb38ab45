/*
 * Controls the system autofill session for the login page in the bridge web view. begin decides
 * whether the call's API base is the production one. commit saves the entered credentials only on
 * a production sign-in URL. cancel drops the session unless a commit happened since the last
 * begin. Each call's block is passed to onUi, and the committed flag is the state the three share.
 */
package health.meridian.companion;

import android.view.autofill.AutofillManager;
import android.webkit.WebView;

import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import unnamed.AutofillTask;
import unnamed.CommonHelpers;
import unnamed.DispatchRunnable;
import kotlin.jvm.internal.Intrinsics;
import com.getcapacitor.Plugin;
import unnamed.TaskRunnable;
import com.getcapacitor.PluginCall;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

@CapacitorPlugin(name = "MeridianAutofill")
public final class MeridianAutofillPlugin extends Plugin {
  /**
   * Set by a successful commit and cleared by begin; while set, cancel leaves the system session
   * alone.
   */
  private boolean committed;

  @PluginMethod
  public final void begin(final PluginCall call) {
    onUi(call, new TaskRunnable(4, this, call));
  }

  @PluginMethod
  public final void cancel(final PluginCall call) {
    onUi(call, new AutofillTask(this, 1));
  }

  @PluginMethod
  public final void commit(final PluginCall call) {
    onUi(call, new AutofillTask(this, 0));
  }

  private final void onUi(final PluginCall call, final Function0 block) {
    getActivity().runOnUiThread(new DispatchRunnable(20, block, call));
  }

  /**
   * Only Exception is caught, so an Error escapes without the call being settled; every failure
   * gets the same message and code, and the cause is not passed on.
   */
  private static final void onUi$lambda$0(final Function0 block, final PluginCall call) {
    try {
      block.invoke();
      call.resolve();
    } catch (Exception e) {
      call.reject("Login autofill operation failed.", "autofill_failed", null, null);
    }
  }

  private static final Unit begin$lambda$0(final MeridianAutofillPlugin plugin,
      final PluginCall call) {
    WebView webView = plugin.bridge.webView;
    final LoginAutofillWebView web = (LoginAutofillWebView) webView;
    // Reset before apiBase is read, so each new login flow starts uncommitted whatever the URL
    // check decides.
    plugin.committed = false;
    String baseUrl = call.getString("apiBase", null);
    // Trailing slashes are trimmed before the exact comparison, so the production base with an
    // added '/' still counts as production; a missing apiBase gives null and turns the flag off.
    String normalized = baseUrl != null ? StringsKt.trimEnd(baseUrl, '/') : null;
    web.setProductionLogin(Intrinsics.areEqual(normalized, "https://backend.example/api"));
    return Unit.INSTANCE;
  }

  private static final Unit cancel$lambda$1(final MeridianAutofillPlugin plugin) {
    WebView webView = plugin.bridge.webView;
    final LoginAutofillWebView web = (LoginAutofillWebView) webView;
    web.setProductionLogin(false);
    if (!plugin.committed) {
      AutofillManager autofill;
      autofill = plugin.getContext().getSystemService(AutofillManager.class);
      if (autofill != null) {
        autofill.cancel();
      }
    }
    return Unit.INSTANCE;
  }

  private static final Unit commit$lambda$2(final MeridianAutofillPlugin plugin) {
    WebView webView = plugin.bridge.webView;
    final LoginAutofillWebView web = (LoginAutofillWebView) webView;
    // Both checks must hold; otherwise nothing is committed and committed keeps its value.
    if (web.getProductionLogin() && CommonHelpers.isSignInUrl(web.getUrl())) {
      AutofillManager autofill;
      autofill = plugin.getContext().getSystemService(AutofillManager.class);
      if (autofill != null) {
        autofill.commit();
      }
      plugin.committed = true;
    }
    return Unit.INSTANCE;
  }

  // Entry points used by the action and runnable classes.
  public static Unit runCancel(final MeridianAutofillPlugin plugin) {
    return cancel$lambda$1(plugin);
  }

  public static Unit runBegin(final MeridianAutofillPlugin plugin, final PluginCall call) {
    return begin$lambda$0(plugin, call);
  }

  public static void runUiBlock(final Function0 block, final PluginCall call) {
    onUi$lambda$0(block, call);
  }

  public static Unit runCommit(final MeridianAutofillPlugin plugin) {
    return commit$lambda$2(plugin);
  }
}
