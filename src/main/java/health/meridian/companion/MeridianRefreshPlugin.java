/*
 * Drives a native pull-to-refresh layout for the web page. configure sets the spinner's top inset
 * and whether pulling is allowed. A pull sends a refresh event to JavaScript listeners, and the
 * spinner stops on complete or after a 35-second timeout. The layout starts a pull only when the
 * web view cannot scroll further up. Helper runnables, listeners and callbacks reach the private
 * methods through the static entry points at the end.
 */
package health.meridian.companion;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import com.getcapacitor.Bridge;
import unnamed.DispatchRunnable;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import unnamed.RefreshCallbacks;
import unnamed.RefreshPageListener;
import unnamed.RefreshRunnable;
import com.getcapacitor.WebViewListener;

@CapacitorPlugin(
   name = "MeridianRefresh"
)
public class MeridianRefreshPlugin extends Plugin {
   private final Handler handler = new Handler(Looper.getMainLooper());
   private SwipeRefreshLayout refresh;
   /**
    * -1 lies outside the clamped range 0 to 200, so the first configure always applies the
    * offsets.
    */
   private int topInset = -1;
   /**
    * Posted as the refresh timeout in onRefreshRequested and removed by finishRefreshing, so an
    * early complete cancels it.
    */
   private final Runnable finish = new RefreshRunnable(this, 0);
   private final WebViewListener pageListener = new RefreshPageListener(this, 0);

   @PluginMethod
   public void configure(PluginCall call) {
      boolean enabled = Boolean.TRUE.equals(call.getBoolean("enabled", Boolean.FALSE));
      // Clamped to 0 through 200, with 64 when absent; 300 becomes 200 and -5 becomes 0.
      int topInset = Math.max(0, Math.min(200, call.getInt("topInset", 64)));
      this.getActivity().runOnUiThread(() -> this.applyConfigure(topInset, enabled, call));
   }

   @PluginMethod
   public void complete(PluginCall call) {
      this.getActivity().runOnUiThread(new DispatchRunnable(21, this, call));
   }

   @Override
   public void load() {
      this.refresh = (SwipeRefreshLayout) this.getActivity().findViewById(R.id.companion_refresh);
      // Pulling stays off until configure enables it.
      this.refresh.setEnabled(false);
      this.refresh.setOnChildScrollUpCallback(new RefreshCallbacks(this));
      this.refresh.setOnRefreshListener(new RefreshCallbacks(this));
      this.handler.post(new RefreshRunnable(this, 2));
   }

   @Override
   public void handleOnDestroy() {
      // Drops the pending timeout along with anything else posted to this handler.
      this.handler.removeCallbacksAndMessages(null);
      Bridge bridge = this.getBridge();
      bridge.webViewListeners.remove(this.pageListener);
      this.getActivity().runOnUiThread(new RefreshRunnable(this, 1));
   }

   private void finishRefreshing() {
      this.handler.removeCallbacks(this.finish);
      SwipeRefreshLayout layout = this.refresh;
      if (layout != null) {
         layout.setRefreshing(false);
      }

   }

   private void applyConfigure(int topInset, boolean enabled, PluginCall call) {
      // Recomputed only when the inset changes, and relies on load having set refresh. With
      // topInset 64 and density 2.0, top is 128, start is 128 minus the spinner diameter, and end
      // is 96 + 128 = 224 pixels.
      if (this.topInset != topInset) {
         this.topInset = topInset;
         float density = this.getContext().getResources().getDisplayMetrics().density;
         int top = Math.round(topInset * density);
         SwipeRefreshLayout layout = this.refresh;
         int start = top - layout.getProgressCircleDiameter();
         int end = Math.round(density * 48.0F) + top;
         layout.z = start;
         layout.A = end;
         layout.J = true;
         layout.l();
         layout.f = false;
      }

      this.refresh.setEnabled(enabled);
      // Disabling also stops a spinner already showing and drops its timeout.
      if (!enabled) {
         this.finishRefreshing();
      }

      call.resolve();
   }

   private void registerPageListener() {
      Bridge bridge = this.getBridge();
      bridge.webViewListeners.add(this.pageListener);
   }

   private void teardown() {
      this.finishRefreshing();
      this.refresh.setEnabled(false);
      this.refresh.setOnRefreshListener(null);
      this.refresh.setOnChildScrollUpCallback(null);
   }

   private boolean canScrollUp(SwipeRefreshLayout layout, View view) {
      // Returning true, as when the page can still scroll up, keeps the layout from starting a
      // pull; the layout and view arguments are not used.
      return this.getBridge().webView.canScrollVertically(-1);
   }

   private void onRefreshRequested() {
      // With no refresh listener in JavaScript, nothing would call complete, so the spinner is
      // stopped at once.
      if (!this.hasListeners("refresh")) {
         this.finishRefreshing();
      } else {
         // The timeout is posted before the event is sent, so a complete that arrives quickly
         // still finds it and removes it.
         this.handler.postDelayed(this.finish, 35000L);
         this.notifyListeners("refresh", new JSObject());
      }
   }

   private void completeRefresh(PluginCall call) {
      // Stops the spinner and drops the timeout before resolving, so JavaScript can rely on both
      // being done.
      this.finishRefreshing();
      call.resolve();
   }

   // Entry points used by the runnable, listener and callback classes.
   public static void runTeardown(MeridianRefreshPlugin plugin) {
      plugin.teardown();
   }

   public static void runComplete(MeridianRefreshPlugin plugin, PluginCall call) {
      plugin.completeRefresh(call);
   }

   public static void stopRefreshing(MeridianRefreshPlugin plugin) {
      plugin.finishRefreshing();
   }

   public static void runRegisterPageListener(MeridianRefreshPlugin plugin) {
      plugin.registerPageListener();
   }

   public static boolean runCanScrollUp(MeridianRefreshPlugin plugin, SwipeRefreshLayout layout, View view) {
      return plugin.canScrollUp(layout, view);
   }

   public static void runRefreshRequested(MeridianRefreshPlugin plugin) {
      plugin.onRefreshRequested();
   }

   public static SwipeRefreshLayout getRefreshLayout(MeridianRefreshPlugin plugin) {
      return plugin.refresh;
   }

   public static void resetRefreshing(MeridianRefreshPlugin plugin) {
      plugin.finishRefreshing();
   }
}
