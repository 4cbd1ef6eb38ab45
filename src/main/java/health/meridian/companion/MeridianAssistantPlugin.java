/*
 * Opens an external assistant app, or a browser, with a prompt and an optional JPEG photo for the
 * web layer. open validates the https link and prompt, prunes old cached photos, maps the host to
 * a package, builds a view intent and may swap it for a send intent, then writes the decoded photo
 * to cache and grants read access through FileProvider. launch moves to the main thread, where
 * launchOrFallback tries the chosen intent, then its plain copy, then a browser. installed and
 * shareTargets report which packages can launch or accept shared text, and openClaudeSetup accepts
 * one exact link.
 */
package health.meridian.companion;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.json.JSONArray;

@CapacitorPlugin(name = "MeridianAssistant")
public class MeridianAssistantPlugin extends Plugin {

    private static final String CHATGPT = "com.openai.chatgpt";
    private static final String GEMINI = "com.google.android.apps.bard";
    private static final String CLAUDE = "com.anthropic.claude";

    /**
     * Returns the unpinned view intent when pkg is null. Otherwise it pins the package, and if
     * that package has no matching view activity it targets the package's launcher component
     * instead. It returns null when the package has no launcher, and callers treat that null as
     * "not available".
     */
    private Intent appViewIntent(Uri uri, String prompt, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
        if (!prompt.isEmpty()) intent.putExtra(Intent.EXTRA_TEXT, prompt);
        if (pkg == null) return intent;

        intent.setPackage(pkg);
        if (intent.resolveActivity(getContext().getPackageManager()) != null) return intent;

        Intent launch = getContext().getPackageManager().getLaunchIntentForPackage(pkg);
        return launch == null ? null : intent.setComponent(launch.getComponent());
    }

    /**
     * Pins the default browser package when one resolves; otherwise it sets the browser category
     * as selector so the system picks any browser.
     */
    private Intent browserIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
        Intent browsers = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER);
        ResolveInfo browser = getContext().getPackageManager().resolveActivity(browsers, 0);
        
        // A result in the "android" package is the system's own resolver rather than a real
        // browser, so it is handled like no result.
        if (browser == null || browser.activityInfo == null || "android".equals(browser.activityInfo.packageName)) {
            intent.setSelector(browsers);
            return intent;
        }
        return intent.setPackage(browser.activityInfo.packageName);
    }

    /**
     * Sends no intent; it only asks the package manager whether the package has a text/plain
     * ACTION_SEND activity.
     */
    private boolean receivesSharedText(String packageName) {
        Intent probe = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName);
        return probe.resolveActivity(getContext().getPackageManager()) != null;
    }

    /**
     * Turns both a null intent and any runtime failure while starting into false, so callers can
     * chain attempts with ||.
     */
    private boolean startIfAvailable(Intent intent) {
        if (intent == null) return false;
        try {
            getActivity().startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Tries three steps in order: selected, then fallback, then a browser for uri. photoShared is
     * true only when selected starts and shared was true. For example, if selected and fallback
     * are both null, the null check skips the duplicate attempt and the browser is used.
     */
    private void launchOrFallback(Intent selected, PluginCall call, boolean shared, Intent fallback, Uri uri) {
        if (startIfAvailable(selected)) {
            JSObject result = new JSObject();
            result.put("photoShared", shared);
            call.resolve(result);
            return;
        }
        
        if (fallback != selected && startIfAvailable(fallback)) {
            JSObject result = new JSObject();
            result.put("photoShared", false);
            call.resolve(result);
            return;
        }
        
        try {
            getActivity().startActivity(browserIntent(uri));
            JSObject result = new JSObject();
            result.put("photoShared", false);
            call.resolve(result);
        } catch (RuntimeException e) {
            call.reject("No browser available", null, null, null);
        }
    }

    private void launch(PluginCall call, Intent selected, Intent fallback, Uri uri, boolean shared) {
        // Resolution and rejection of call happen inside launchOrFallback, so call must stay
        // unresolved until then.
        getBridge().executeOnMainThread(() -> launchOrFallback(selected, call, shared, fallback, uri));
    }

    /**
     * Tries the link view intent pinned to CLAUDE with no prompt extra, then the plain launcher;
     * the || stops at the first start that succeeds.
     */
    private void runClaudeSetup(Uri uri, PluginCall call) {
        if (startIfAvailable(appViewIntent(uri, "", CLAUDE)) ||
            startIfAvailable(getContext().getPackageManager().getLaunchIntentForPackage(CLAUDE))) {
            call.resolve();
        } else {
            call.reject("Claude could not open", null, null, null);
        }
    }

    /**
     * Matches the host after lowercasing with Locale.ROOT, so "Claude.AI" maps the same as
     * "claude.ai". Unknown or null hosts give null, which leaves the link unpinned.
     */
    private static String packageForHost(String rawHost) {
        if (rawHost == null) return null;
        String host = rawHost.toLowerCase(Locale.ROOT);
        return switch (host) {
            case "chatgpt.com" -> CHATGPT;
            case "gemini.google.com" -> GEMINI;
            case "claude.ai" -> CLAUDE;
            case "chat.mistral.ai" -> "ai.mistral.chat";
            default -> null;
        };
    }

    @PluginMethod
    public void installed(PluginCall call) {
        // Each row pairs the name reported to the web layer with the package looked up; a name is
        // listed only when that package has a launch intent.
        String[][] providers = {
            {"chatgpt", CHATGPT}, {"claude", CLAUDE},
            {"gemini", GEMINI}, {"mistral", "ai.mistral.chat"},
            {"grok", "ai.x.grok"}
        };
        
        JSONArray names = new JSArray();
        for (String[] provider : providers) {
            if (getContext().getPackageManager().getLaunchIntentForPackage(provider[1]) != null) {
                names.put(provider[0]);
            }
        }
        JSObject result = new JSObject();
        result.put("providers", names);
        call.resolve(result);
    }

    @PluginMethod
    public void open(PluginCall call) {
        // A missing prompt or url becomes "", which the guard below rejects, because it needs a
        // non-empty prompt and an https scheme.
        String prompt = call.getString("prompt", "");
        Uri uri = Uri.parse(call.getString("url", ""));

        // 1. Structural and security guard checks
        if (!"https".equals(uri.getScheme()) || uri.getHost() == null || 
            uri.getUserInfo() != null || prompt.isEmpty() || 
            prompt.length() > 200_000 || uri.toString().length() > 100_000) {
            call.reject("Invalid assistant request", null, null, null);
            return;
        }

        // 2. Local cache directory cleanup
        File directory = new File(getContext().getCacheDir(), "meal-assistant");
        // Prunes cached photos whose last-modified time is more than 86,400,000 ms old; listFiles
        // gives null when the directory does not exist yet.
        File[] cachedPhotos = directory.listFiles();
        if (cachedPhotos != null) {
            for (File photo : cachedPhotos) {
                if (photo.isFile() && photo.lastModified() < System.currentTimeMillis() - 86_400_000L) {
                    photo.delete();
                }
            }
        }

        String image = call.getString("imageBase64", null);
        // The limit applies to the base64 text length, not the decoded size: 8 * 1024 * 1024 =
        // 8,388,608 characters.
        if (image != null && image.length() > 8 * 1024 * 1024) {
            call.reject("Photo too large", null, null, null);
            return;
        }

        String packageName = packageForHost(uri.getHost());
        boolean preserveUrl = Boolean.TRUE.equals(call.getBoolean("preserveUrl", Boolean.FALSE));
        
        // 3. Attempt regular App Viewer Intent
        Intent selected = appViewIntent(uri, prompt, packageName);
        // Copied before any send-intent swap or photo extras, so the fallback stays a plain view
        // intent without the stream or grant.
        Intent fallback = selected == null ? null : new Intent(selected);

        // 4. If appropriate, overwrite with direct Share Intent payload variant
        if (packageName != null && (image != null || (!preserveUrl && (CHATGPT.equals(packageName) || GEMINI.equals(packageName))))) {
            // Used when a photo is present, or when the package is CHATGPT or GEMINI and
            // preserveUrl is false; the send intent carries the prompt but not the link.
            Intent share = new Intent(Intent.ACTION_SEND)
                    .setType(image == null ? "text/plain" : "image/jpeg")
                    .setPackage(packageName)
                    .putExtra(Intent.EXTRA_TEXT, prompt);
            
            // The swap happens only when the pinned package really accepts this MIME type;
            // otherwise the view intent stays selected.
            if (share.resolveActivity(getContext().getPackageManager()) != null) {
                selected = share;
            }
        }

        // 5. Attach the photo through the FileProvider
        boolean imageSharedFlag = false;
        // If no intent could be built, the photo is skipped and never written to disk.
        if (selected != null && image != null) {
            try {
                if (!directory.exists() && !directory.mkdirs()) {
                    throw new IllegalStateException("Photo unavailable");
                }
                
                File file = File.createTempFile("meal-", ".jpg", directory);
                // Base64 errors are caught below as Exception, which switches selected to the
                // photo-free fallback.
                byte[] bytes = Base64.decode(image, Base64.DEFAULT);
                
                // Strictly validate the JPEG signature header (0xFF 0xD8)
                if (bytes.length < 3 || bytes[0] != (byte) 0xFF || bytes[1] != (byte) 0xD8) {
                    file.delete();
                    call.reject("Invalid photo", null, null, null);
                    return;
                }
                
                try (FileOutputStream output = new FileOutputStream(file)) {
                    output.write(bytes);
                }
                
                // The authority must equal the app package name plus ".fileprovider" as declared
                // for the provider, or getUriForFile throws and the photo is dropped.
                Uri content = FileProvider.getUriForFile(
                        getContext(), 
                        getContext().getPackageName() + ".fileprovider", 
                        file
                );
                
                selected.putExtra(Intent.EXTRA_STREAM, content);
                // ClipData carries the URI together with FLAG_GRANT_READ_URI_PERMISSION, so the
                // receiving app gets read access to that file.
                selected.setClipData(ClipData.newUri(getContext().getContentResolver(), "meal", content));
                selected.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The photo counts as shared only on a send intent; a view intent with
                // EXTRA_STREAM reports false.
                imageSharedFlag = Intent.ACTION_SEND.equals(selected.getAction());
                
            } catch (Exception e) {
                // On failure, launch the plain view intent without the photo
                selected = fallback;
            }
        }

        // 6. Forward execution path to the handler
        launch(call, selected, fallback, uri, imageSharedFlag);
    }

    @PluginMethod
    public void openClaudeSetup(PluginCall call) {
        Uri uri = Uri.parse(call.getString("url", ""));
        // Every part must match exactly, so any other host, path or modal value is rejected before
        // anything is launched.
        if (!"https".equals(uri.getScheme())
                || !"claude.ai".equals(uri.getAuthority())
                || !"/customize/connectors".equals(uri.getPath())
                || !"add-custom-connector".equals(uri.getQueryParameter("modal"))) {
            call.reject("Invalid connector link", null, null, null);
            return;
        }
        getBridge().executeOnMainThread(() -> runClaudeSetup(uri, call));
    }

    @PluginMethod
    public void shareTargets(PluginCall call) {
        JSONArray names = new JSArray();
        // Only CHATGPT and GEMINI are probed, matching the packages that open can switch to a text
        // share.
        if (receivesSharedText(CHATGPT)) names.put("chatgpt");
        if (receivesSharedText(GEMINI)) names.put("gemini");
        JSObject result = new JSObject();
        result.put("providers", names);
        call.resolve(result);
    }
}
