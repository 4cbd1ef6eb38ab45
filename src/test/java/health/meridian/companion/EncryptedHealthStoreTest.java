package health.meridian.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import health.meridian.companion.host.Page;
import health.meridian.companion.host.PageWebView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.Account;
import unnamed.EncryptedHealthStore;
import unnamed.HealthService;
import unnamed.ServiceNames;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class EncryptedHealthStoreTest {
    private final Page page = new Page();
    private final EncryptedHealthStore store = new EncryptedHealthStore(page.activity);
    private final Account ana = new Account("t1", "https://api.example", "d1", "Ana's phone", null);

    private void seedSyncFiles() throws Exception {
        JSONObject any = new JSONObject().put("state", "idle");
        store.write(ServiceNames.fileName(HealthService.SAMSUNG_HEALTH, "health-status"), any);
        store.write(ServiceNames.fileName(HealthService.FITBIT, "health-checkpoint"), any);
        store.write("health-history-" + HealthService.FITBIT.id + "-2026-11", any);
        store.write("notification-sync-feed", any);
    }

    @Test
    public void aCredentialIsStoredEncryptedAndOnlyAnotherAccountWipesTheSyncFiles() throws Exception {
        store.writeCredential(ana);
        seedSyncFiles();
        File file = new File(page.activity.getNoBackupFilesDir(), "health-credential");
        assertFalse(new String(Files.readAllBytes(file.toPath())).contains("Ana's phone"));
        assertEquals(ana, store.readCredential());

        store.writeCredential(new Account("t1", "https://api.example", "d1", "Ana's phone", null));
        assertNotNull(store.read(ServiceNames.fileName(HealthService.SAMSUNG_HEALTH, "health-status")));

        store.writeCredential(new Account("t2", "https://api.example", "d1", "Ana's phone", 2));
        assertNull(store.read(ServiceNames.fileName(HealthService.SAMSUNG_HEALTH, "health-status")));
        assertNull(store.read(ServiceNames.fileName(HealthService.FITBIT, "health-checkpoint")));
        assertNull(store.read("health-history-" + HealthService.FITBIT.id + "-2026-11"));
        assertNull(store.read("notification-sync-feed"));
        assertEquals(Integer.valueOf(2), store.readCredential().cacheScopeVersion);

        seedSyncFiles();
        store.writeCredential(null);
        assertNull(store.readCredential());
        assertTrue(store.read("health-credential").getBoolean("signedOut"));
        assertNull(store.read("notification-sync-feed"));
    }

    @Test
    public void aFileThatDoesNotDecryptThrows() throws Exception {
        store.writeCredential(ana);
        File file = new File(page.activity.getNoBackupFilesDir(), "health-credential");
        byte[] bytes = Files.readAllBytes(file.toPath());
        bytes[bytes.length - 1] ^= 1;
        Files.write(file.toPath(), bytes);
        assertThrows(Exception.class, store::readCredential);
    }
}
