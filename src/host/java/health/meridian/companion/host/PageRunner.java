/*
 * A single Robolectric test that drives the app from a script, with the web view and autofill
 * shadows in place. run starts one Page and reads the calls file line by line. Each line either
 * posts a plugin call through the bridge or runs a host action, then waits for the page to settle
 * and prints every message that arrived. host handles its built-in actions first, then offers the
 * action in turn to the Health Connect, health sync, recording, notification and social hosts, and
 * the first to return true ends the search. All output goes to the page.output file in UTF-8.
 */
package health.meridian.companion.host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.assist.AssistStructure;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.autofill.AutofillManager;

import androidx.credentials.playservices.controllers.CredentialController;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import health.meridian.companion.LoginAutofillWebView;
import health.meridian.companion.R;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/**
 * The start command's entry (see README): runs MainActivity under Robolectric and plays the web
 * page's part. Each line of the file named by -Dpage.calls is a JSON object: a plugin call
 * {"plugin", "method", "options"}, or a host action {"host": ...}. Prints, per call, what the
 * page received: the resolved data or the rejection, and every event, to -Dpage.output.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PageWebView.class, PageAutofill.class})
public class PageRunner {

    // The whole script runs inside this one test, against one activity and one backend.
    @Test
    public void run() throws Exception {
        try (PrintStream out = new PrintStream(System.getProperty("page.output"), StandardCharsets.UTF_8)) {
            Page page = new Page();
            // Starts with the ids of the plugins the bridge registered.
            out.println("started: " + String.join(", ", page.activity.bridge.plugins.keySet()));
            List<String> lines = Files.readAllLines(Paths.get(System.getProperty("page.calls")), StandardCharsets.UTF_8);
            for (String line : lines) {
                // Blank lines are skipped; a line that is not a JSON object throws and ends the
                // run.
                if (line.isBlank()) {
                    continue;
                }
                out.println("> " + line.trim());
                JSONObject entry = new JSONObject(line);
                // Stays null for host actions, so settle waits only for quiet, and background
                // replies started by the action are still printed.
                String callbackId = null;
                if (entry.has("host")) {
                    host(page, entry, out);
                } else {
                    JSONObject options = entry.optJSONObject("options");
                    // A call without "options" is posted with an empty object.
                    callbackId = page.post(entry.getString("plugin"), entry.getString("method"), options == null ? new JSONObject() : options);
                    // Only addListener calls have an event, so only they print what they listen
                    // for.
                    if (page.eventOf(callbackId) != null) {
                        out.println("listening for " + page.eventOf(callbackId));
                    }
                }
                // Everything received while settling is printed, including late answers to earlier
                // calls and listener events.
                for (JSONObject message : page.settle(callbackId)) {
                    print(page, callbackId, message, out);
                }
            }
        }
    }

    private static void print(Page page, String callbackId, JSONObject message, PrintStream out) {
        String id = message.optString("callbackId");
        String event = page.eventOf(id);
        // Events print as "event name: ", the answer to the call just posted has no prefix, and
        // any other answer is marked with its call: with call 3 posted, an answer to call 2 prints
        // "(call 2) resolved ...".
        String prefix = event != null ? "event " + event + ": " : id.equals(callbackId) ? "" : "(call " + id + ") ";
        if (message.optBoolean("success")) {
            // Event payloads print without "resolved".
            out.println(prefix + (event != null ? "" : "resolved ") + message.opt("data"));
        } else {
            JSONObject error = message.optJSONObject("error");
            // A rejection without an error code prints "none" as its code.
            out.println(prefix + "rejected: " + error.optString("message") + " (code: " + error.optString("code", "none") + ")");
        }
    }

    /** The host's actions: what the device or the user does outside the page. */
    private static void host(Page page, JSONObject entry, PrintStream out) throws Exception {
        switch (entry.getString("host")) {
            case "configurationChange": {
                // Flips the current orientation on a copy of the configuration: landscape becomes
                // portrait, and any other value becomes landscape.
                Configuration configuration = new Configuration(page.activity.getResources().getConfiguration());
                configuration.orientation = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
                page.controller.configurationChange(configuration);
                out.println("orientation " + (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait"));
                break;
            }
            case "colors":
                // color prints a ColorDrawable as #AARRGGBB hex, and any other background, null
                // included, as its string form.
                out.println("window " + color(page.activity.getWindow().getDecorView().getBackground())
                        + ", content " + color(page.activity.findViewById(android.R.id.content).getBackground()));
                break;
            case "installApp":
                // targetSdk defaults to 35.
                page.installApp(entry.getString("package"), entry.optInt("targetSdk", 35), entry.getJSONArray("activities"));
                out.println("installed " + entry.getString("package"));
                break;
            case "startedActivity": {
                // getNextStartedActivity removes each intent it returns, so the loop empties the
                // queue and each started activity is printed once.
                Intent started = shadowOf(page.activity).getNextStartedActivity();
                if (started == null) {
                    out.println("no activity started");
                }
                for (; started != null; started = shadowOf(page.activity).getNextStartedActivity()) {
                    out.println("started " + describe(page, started));
                }
                break;
            }
            case "cachedPhotos": {
                // listFiles returns null when the folder does not exist, which counts as no cached
                // photos.
                File[] photos = new File(page.activity.getCacheDir(), "meal-assistant").listFiles();
                if (photos == null || photos.length == 0) {
                    out.println("no cached photos");
                }
                for (int i = 0; photos != null && i < photos.length; i++) {
                    // Age in whole hours, cut down: 5,400,000 ms old prints 1 h.
                    long hours = (System.currentTimeMillis() - photos[i].lastModified()) / 3_600_000L;
                    out.println(photos[i].getName() + ", " + photos[i].length() + " bytes, " + hours + " h old");
                }
                break;
            }
            case "ageCachedPhotos": {
                // Time passes for the files in the cache folder: they are made this many hours older.
                File[] photos = new File(page.activity.getCacheDir(), "meal-assistant").listFiles();
                for (int i = 0; photos != null && i < photos.length; i++) {
                    // Back-dates each existing file's modification time: "hours": 48 moves it
                    // 172,800,000 ms earlier. Files written later are not affected.
                    photos[i].setLastModified(photos[i].lastModified() - entry.getLong("hours") * 3_600_000L);
                }
                out.println("cached photos " + entry.getLong("hours") + " h older");
                break;
            }
            case "loadUrl":
                page.activity.bridge.webView.loadUrl(entry.getString("url"));
                // Prints the URL the web view reports after the load.
                out.println("web view at " + page.activity.bridge.webView.getUrl());
                break;
            case "autofill": {
                LoginAutofillWebView webView = (LoginAutofillWebView) page.activity.bridge.webView;
                AssistStructure.ViewNodeBuilder structure = new AssistStructure.ViewNodeBuilder();
                // Asks the web view for its autofill structure and reads the web domain it set;
                // the session comes from the PageAutofill shadow configured above.
                webView.onProvideAutofillVirtualStructure(structure, 0);
                PageAutofill autofill = Shadow.extract(page.activity.getSystemService(AutofillManager.class));
                out.println("production login " + webView.getProductionLogin() + ", session " + autofill.session()
                        + ", web domain " + structure.getViewNode().getWebDomain());
                break;
            }
            case "addGoogleAccount":
                // Accounts are added under the "com.google" type that googleSignIn reads back.
                shadowOf(AccountManager.get(page.activity)).addAccount(new Account(entry.getString("email"), "com.google"));
                out.println("Google account " + entry.getString("email") + " added");
                break;
            case "pickGoogleAccount": {
                // The user picks an account in the account chooser that is up.
                CredentialController chooser = CredentialController.chooser;
                // Only an account the open chooser offers can be picked; with no chooser, or an
                // email it does not offer, nothing is picked.
                if (chooser == null || !chooser.accounts.contains(entry.getString("email"))) {
                    out.println("no account chooser offers " + entry.getString("email"));
                } else {
                    chooser.pick(entry.getString("email"));
                    out.println("picked " + entry.getString("email"));
                }
                break;
            }
            case "dismissGoogleChooser":
                if (CredentialController.chooser == null) {
                    out.println("no account chooser");
                } else {
                    CredentialController.chooser.dismiss();
                    out.println("account chooser dismissed");
                }
                break;
            case "googleSignIn": {
                List<String> accounts = new ArrayList<>();
                for (Account account : AccountManager.get(page.activity).getAccountsByType("com.google")) {
                    accounts.add(account.name);
                }
                CredentialController chooser = CredentialController.chooser;
                // Reports the device's accounts, what the chooser offers, and who signed in, using
                // CredentialController's static fields.
                out.println("Google accounts " + accounts + ", account chooser " + (chooser == null ? "none" : "offers " + chooser.accounts)
                        + ", signed in " + (CredentialController.signedIn == null ? "none" : CredentialController.signedIn));
                break;
            }
            case "destroy":
                // Runs the full teardown order: pause, stop, then destroy.
                page.controller.pause().stop().destroy();
                out.println("activity destroyed");
                break;
            case "pull": {
                // Drag distance defaults to 300 px.
                int distance = entry.optInt("distance", 300);
                page.pull(distance);
                out.println("pulled down " + distance + " px");
                break;
            }
            case "scrollWebView":
                page.activity.bridge.webView.scrollTo(0, entry.getInt("y"));
                // Prints the scroll position the view reports after the scroll, not the requested
                // y.
                out.println("web view scrolled to " + page.activity.bridge.webView.getScrollY());
                break;
            case "advanceClock":
                // Advances the main looper's clock and runs every task that falls due within that
                // time, so delayed posts and timers fire.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(entry.getLong("seconds")));
                out.println("clock " + entry.getLong("seconds") + " s later");
                break;
            case "refreshLayout": {
                SwipeRefreshLayout refresh = page.activity.findViewById(R.id.companion_refresh);
                out.println("enabled " + refresh.isEnabled() + ", refreshing " + refresh.isRefreshing()
                        + ", spinner offsets " + refresh.z + " to " + refresh.A + ", at " + refresh.getSpinnerTop());
                break;
            }
            default:
                // An action no host takes prints "unknown host action" and the script goes on.
                if (HealthConnectHost.handle(page, entry.getString("host"), entry, out)) break;
                if (HealthSyncHost.handle(page, entry.getString("host"), entry, out)) break;
                if (RecordingHost.handle(page, entry.getString("host"), entry, out)) break;
                if (NotificationHost.handle(page, entry.getString("host"), entry, out)) break;
                if (SocialActionHost.handle(page, entry.getString("host"), entry, out)) break;
                out.println("unknown host action");
        }
    }

    /**
     * The intent's action, target (component, or package, or selector), extras, clip data (with the
     * bytes the receiving app can read through each URI) and flags.
     */
    private static String describe(Page page, Intent intent) throws Exception {
        // String.valueOf prints an intent without an action as "null".
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        // A component takes precedence, so the package is shown only for intents without one.
        if (intent.getComponent() != null) {
            text.append(" component ").append(intent.getComponent().flattenToShortString());
        } else if (intent.getPackage() != null) {
            text.append(" package ").append(intent.getPackage());
        }
        if (intent.getSelector() != null) {
            text.append(" selector ").append(intent.getSelector().getAction()).append(' ').append(intent.getSelector().getCategories());
        }
        if (intent.getData() != null) {
            text.append(" data ").append(intent.getData());
        }
        if (intent.getType() != null) {
            text.append(" type ").append(intent.getType());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Extras print in sorted key order, so the output stays stable from run to run.
            for (String key : new TreeSet<>(extras.keySet())) {
                text.append("\n  extra ").append(key).append(" = ").append(extras.get(key));
            }
        }
        ClipData clip = intent.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            Uri uri = clip.getItemAt(i).getUri();
            // A clip item without a URI is text and is printed as such.
            if (uri == null) {
                text.append("\n  clip text ").append(clip.getItemAt(i).getText());
                continue;
            }
            // Opens each URI through the app's content resolver and counts the bytes read; a URI
            // that cannot be opened throws and ends the run.
            try (InputStream in = page.activity.getContentResolver().openInputStream(uri)) {
                text.append("\n  clip ").append(uri).append(" (").append(in.readAllBytes().length).append(" bytes readable)");
            }
        }
        // Flags print as eight hex digits: a flags value of 1 prints 0x00000001.
        return text.append(String.format("\n  flags 0x%08X", intent.getFlags())).toString();
    }

    private static String color(Drawable background) {
        return background instanceof ColorDrawable
                ? String.format("#%08X", ((ColorDrawable) background).getColor()) : String.valueOf(background);
    }
}
