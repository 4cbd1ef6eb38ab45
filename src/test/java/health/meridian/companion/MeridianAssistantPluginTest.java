/*
 * Tests drive the MeridianAssistant plugin through a Page host and check the plugin's JSON answer
 * and the next intent Robolectric records as started. Each test first installs apps described as
 * JSON activity lists. The helpers build three activity shapes: a launcher, a share target for
 * given MIME types, and an https link handler for one host. Which shapes are installed decides how
 * open routes a prompt: a share intent carrying the photo through the app's file provider, a view
 * intent pinned to an app or its launcher, or a view intent left to the browser. Other tests cover
 * input checks, the photo size limit and the sweep of old cached photos.
 */
package health.meridian.companion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import health.meridian.companion.host.Page;
import health.meridian.companion.host.PageWebView;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class MeridianAssistantPluginTest {
    private static final String CHATGPT = "com.openai.chatgpt";
    private static final String GEMINI = "com.google.android.apps.bard";
    private static final String CLAUDE = "com.anthropic.claude";
    private static final String BROWSER = "org.example.browser";
    /**
     * Ten bytes with a JPEG start, which the photo check accepts; PHOTO is their unwrapped base64
     * text, as the page sends it.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F'};
    private static final String PHOTO = Base64.encodeToString(JPEG, Base64.NO_WRAP);

    private final Page page = new Page();

    private static JSONObject launcher() throws Exception {
        // The name becomes the last part of the activity's class name, as the launcher fallback
        // test shows by expecting GEMINI + ".Main".
        return new JSONObject().put("name", "Main").put("actions", new JSONArray().put(Intent.ACTION_MAIN))
                .put("categories", new JSONArray().put(Intent.CATEGORY_LAUNCHER));
    }

    private static JSONObject share(String... types) throws Exception {
        return new JSONObject().put("name", "Share").put("actions", new JSONArray().put(Intent.ACTION_SEND))
                .put("categories", new JSONArray().put(Intent.CATEGORY_DEFAULT)).put("types", new JSONArray(types));
    }

    /**
     * installBrowser passes "*" here, so the browser takes links to every host the tests open.
     */
    private static JSONObject links(String host) throws Exception {
        return new JSONObject().put("name", "Link").put("actions", new JSONArray().put(Intent.ACTION_VIEW))
                .put("categories", new JSONArray().put(Intent.CATEGORY_DEFAULT).put(Intent.CATEGORY_BROWSABLE))
                .put("schemes", new JSONArray().put("https")).put("hosts", new JSONArray().put(host));
    }

    private void install(String packageName, JSONObject... activities) throws Exception {
        // Every app installed through here is built for API 35, so a launcher alone takes no link;
        // the fallback test installs at API 32 directly to get the other case.
        page.installApp(packageName, 35, new JSONArray(Arrays.asList(activities)));
    }

    private void installBrowser() throws Exception {
        // Swaps the launcher's categories for CATEGORY_APP_BROWSER, so the browser is not also a
        // launcher, and adds a link filter for any host.
        install(BROWSER, launcher().put("categories", new JSONArray().put(Intent.CATEGORY_APP_BROWSER)), links("*"));
    }

    private JSONObject open(String url, String prompt, String photo) throws Exception {
        // A null prompt or photo leaves that key out, because org.json's put removes a key whose
        // value is null.
        return page.call("MeridianAssistant", "open", new JSONObject().put("url", url).put("prompt", prompt).put("imageBase64", photo));
    }

    private Intent started() {
        // Takes the next started intent off the queue, or null if there is none, so later checks
        // see only the intent from their own call.
        return shadowOf(page.activity).getNextStartedActivity();
    }

    private static void assertRejected(String message, JSONObject answer) throws Exception {
        assertFalse(answer.getBoolean("success"));
        assertEquals(message, answer.getJSONObject("error").getString("message"));
    }

    /**
     * The whole answer is the assertion message, so a failed call shows its error before
     * photoShared is compared.
     */
    private static void assertPhotoShared(boolean shared, JSONObject answer) throws Exception {
        assertTrue(answer.toString(), answer.getBoolean("success"));
        assertEquals(shared, answer.getJSONObject("data").getBoolean("photoShared"));
    }

    @Test
    public void installedListsTheAssistantsThatHaveALaunchIntent() throws Exception {
        // Only packages with a launcher activity are listed, so GEMINI, which here has only a text
        // share, is left out.
        install(CHATGPT, launcher());
        install("ai.x.grok", launcher());
        install(GEMINI, share("text/plain"));
        JSONObject answer = page.call("MeridianAssistant", "installed", new JSONObject());
        assertEquals("[\"chatgpt\",\"grok\"]", answer.getJSONObject("data").getJSONArray("providers").toString());
    }

    @Test
    public void shareTargetsListsChatGptAndGeminiWhenTheyAcceptSharedText() throws Exception {
        // GEMINI takes only image shares, and CLAUDE is not listed even though it accepts
        // text/plain, so CHATGPT is the only entry.
        install(CHATGPT, share("text/plain"));
        install(GEMINI, share("image/*"));
        install(CLAUDE, share("text/plain"));
        JSONObject answer = page.call("MeridianAssistant", "shareTargets", new JSONObject());
        assertEquals("[\"chatgpt\"]", answer.getJSONObject("data").getJSONArray("providers").toString());
    }

    @Test
    public void openSendsThePromptAndThePhotoToTheAppThatReadsItThroughTheProvider() throws Exception {
        install(CHATGPT, launcher(), share("text/plain", "image/*"));
        // The app has both a text and an image share filter, so a prompt with a photo goes out as
        // a share and photoShared is true.
        assertPhotoShared(true, open("https://chatgpt.com/", "What is in this meal?", PHOTO));

        Intent intent = started();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(CHATGPT, intent.getPackage());
        // The type follows the photo, not the text/plain prompt.
        assertEquals("image/jpeg", intent.getType());
        assertEquals("What is in this meal?", intent.getStringExtra(Intent.EXTRA_TEXT));
        Uri photo = intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The last path segment is the cached file's name, which the test does not fix, so only
        // the provider authority and the meal-assistant folder are compared.
        assertEquals("content://health.meridian.companion.fileprovider/meal-assistant/", photo.toString().replaceAll("[^/]+$", ""));
        // The same URI also sits in the clip data; with the read grant flag below, the receiving
        // app can open it.
        assertEquals(photo, intent.getClipData().getItemAt(0).getUri());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the URI back through the content resolver shows the decoded bytes were written
        // to the cache unchanged.
        try (InputStream in = page.activity.getContentResolver().openInputStream(photo)) {
            assertArrayEquals(JPEG, in.readAllBytes());
        }
    }

    @Test
    public void openRejectsALinkThatIsNotPlainHttpsOrAnEmptyPrompt() throws Exception {
        installBrowser();
        // Plain http, a user part, a missing scheme and an empty string all get the same message
        // as an empty prompt.
        for (String url : new String[] {"http://chatgpt.com/", "https://me@chatgpt.com/", "chatgpt.com", ""}) {
            assertRejected("Invalid assistant request", open(url, "Hi", null));
        }
        assertRejected("Invalid assistant request", open("https://chatgpt.com/", "", null));
        // No rejected call starts an activity, even with a browser installed.
        assertNull(started());
    }

    @Test
    public void openChecksThePhotoAndSweepsPhotosOlderThanADay() throws Exception {
        install(CHATGPT, share("image/jpeg"));
        File folder = new File(page.activity.getCacheDir(), "meal-assistant");
        folder.mkdirs();
        File old = new File(folder, "old.jpg");
        File recent = new File(folder, "recent.jpg");
        old.createNewFile();
        recent.createNewFile();
        // One day is 86,400,000 ms; old is a minute past that age and recent a minute short of it,
        // so the sweep's cut-off lies between them.
        old.setLastModified(System.currentTimeMillis() - 86_400_000L - 60_000L);
        recent.setLastModified(System.currentTimeMillis() - 86_400_000L + 60_000L);

        // Padding brings the base64 text to 8 * 1024 * 1024 + 1 characters, one over the limit.
        char[] padding = new char[8 * 1024 * 1024 + 1 - PHOTO.length()];
        Arrays.fill(padding, 'A');
        assertRejected("Photo too large", open("https://chatgpt.com/", "Hi", PHOTO + new String(padding)));
        // The sweep has already run even though this photo was rejected.
        assertFalse(old.exists());
        assertTrue(recent.exists());

        // At the limit the photo is taken: a JPEG start followed by zero bytes.
        char[] limit = Arrays.copyOf(PHOTO.replace("=", "A").toCharArray(), 8 * 1024 * 1024);
        // Swapping PHOTO's = padding for A keeps the text one unbroken run of base64 of exactly 8
        // * 1024 * 1024 characters.
        Arrays.fill(limit, PHOTO.length(), limit.length, 'A');
        assertPhotoShared(true, open("https://chatgpt.com/", "Hi", new String(limit)));
        // Discards this intent so that the assertNull below sees only what the rejected calls
        // started.
        started();

        for (byte[] bytes : new byte[][] {{(byte) 0x89, 'P', 'N', 'G'}, {(byte) 0xFF, 0, 0}, {(byte) 0xFF, (byte) 0xD8}}) {
            // Each of these short byte strings fails the photo check and rejects the whole call
            // rather than dropping the photo.
            assertRejected("Invalid photo", open("https://chatgpt.com/", "Hi", Base64.encodeToString(bytes, Base64.NO_WRAP)));
        }
        assertNull(started());

        // Text that is not base64 drops the photo: the plain view intent goes to the browser.
        installBrowser();
        assertPhotoShared(false, open("https://chatgpt.com/", "Hi", "not base64!"));
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // No clip data means no photo URI went along.
        assertNull(intent.getClipData());
    }

    @Test
    public void openSendsToChatGptAndGeminiWithoutAPhotoUnlessTheLinkIsKeptAndToOthersOnlyWithAPhoto() throws Exception {
        install(CHATGPT, share("text/plain"), links("chatgpt.com"));
        install(CLAUDE, share("text/plain", "image/jpeg"), links("claude.ai"));
        install(GEMINI, links("gemini.google.com"));
        installBrowser();

        // Even without a photo, CHATGPT gets a text share rather than its own link.
        assertPhotoShared(false, open("https://chatgpt.com/", "Hi", null));
        Intent intent = started();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());

        // preserveUrl keeps the exact link: the reply is a view intent pinned to CHATGPT that
        // still carries the prompt as EXTRA_TEXT.
        page.call("MeridianAssistant", "open", new JSONObject().put("url", "https://chatgpt.com/c/1").put("prompt", "Hi").put("preserveUrl", true));
        intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(CHATGPT, intent.getPackage());
        assertEquals("https://chatgpt.com/c/1", intent.getDataString());
        assertEquals("Hi", intent.getStringExtra(Intent.EXTRA_TEXT));

        // CLAUDE gets its link when there is no photo, and gets a share only when a photo comes
        // with the prompt.
        open("https://claude.ai/new", "Hi", null);
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        assertPhotoShared(true, open("https://claude.ai/new", "Hi", PHOTO));
        assertEquals(Intent.ACTION_SEND, started().getAction());

        // An app that takes no such share gets the view intent, which carries the photo unreported.
        assertPhotoShared(false, open("https://gemini.google.com/app", "Hi", PHOTO));
        intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(GEMINI, intent.getPackage());
        // photoShared stays false even though the one clip item carries the photo.
        assertEquals(1, intent.getClipData().getItemCount());

        // Another host gets an unpinned view intent.
        assertPhotoShared(false, open("https://example.com/chat", "Hi", PHOTO));
        intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertNull(intent.getPackage());
    }

    @Test
    public void openFallsBackToTheAppsLauncherThenToTheBrowser() throws Exception {
        // An app built for API 32 takes the link at its launcher activity.
        page.installApp(GEMINI, 32, new JSONArray().put(launcher()));
        assertPhotoShared(false, open("https://gemini.google.com/app", "Hi", null));
        Intent intent = started();
        // The launcher fallback names the launcher activity by component and still carries the
        // link as data.
        assertEquals(new ComponentName(GEMINI, GEMINI + ".Main"), intent.getComponent());
        assertEquals("https://gemini.google.com/app", intent.getDataString());

        // CLAUDE is not installed and there is no browser yet, so nothing can take the link.
        assertRejected("No browser available", open("https://claude.ai/new", "Hi", null));
        assertNull(started());

        // A launcher of an app built for API 33 or later takes no link, and neither does a missing app.
        installBrowser();
        install(CHATGPT, launcher());
        for (String url : new String[] {"https://chatgpt.com/", "https://claude.ai/new"}) {
            assertPhotoShared(false, open(url, "Hi", PHOTO));
            intent = started();
            assertEquals(BROWSER, intent.getPackage());
            assertEquals(url, intent.getDataString());
            // The browser fallback drops the photo: photoShared is false and no clip data is
            // attached.
            assertNull(intent.getClipData());
        }
    }

    @Test
    public void openClaudeSetupOpensTheConnectorLinkInClaudeOrItsLauncher() throws Exception {
        // The loop below changes the modal value, the host and the scheme of this link, and each
        // change is rejected.
        String link = "https://claude.ai/customize/connectors?modal=add-custom-connector";
        JSONObject options = new JSONObject().put("url", link);
        assertRejected("Claude could not open", page.call("MeridianAssistant", "openClaudeSetup", options));

        install(CLAUDE, launcher());
        assertTrue(page.call("MeridianAssistant", "openClaudeSetup", options).getBoolean("success"));
        // With only a launcher, CLAUDE is opened at its main activity without the link.
        assertEquals(Intent.ACTION_MAIN, started().getAction());

        install(CLAUDE, launcher(), links("claude.ai"));
        assertTrue(page.call("MeridianAssistant", "openClaudeSetup", options).getBoolean("success"));
        Intent intent = started();
        assertEquals(CLAUDE, intent.getPackage());
        assertEquals(link, intent.getDataString());

        for (String other : new String[] {"https://claude.ai/customize/connectors?modal=other", "https://evil.example/customize/connectors?modal=add-custom-connector", "http://claude.ai/customize/connectors?modal=add-custom-connector"}) {
            // options.put changes the one options object in place, so each call sends the next bad
            // link.
            assertRejected("Invalid connector link", page.call("MeridianAssistant", "openClaudeSetup", options.put("url", other)));
        }
        assertNull(started());
    }
}
