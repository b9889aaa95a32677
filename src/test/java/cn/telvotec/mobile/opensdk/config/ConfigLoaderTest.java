/*
 * Tests that the config loader reads serviceId from an assets file named config.properties,
 * through whatever AssetManager its context returns at the moment load is called. The test swaps
 * the assets field between loads, so one loader instance sees three asset sets in turn. These are
 * the app's assets without the file, a zip holding the file, and the app's assets again.
 */
package cn.telvotec.mobile.opensdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The app ships no config.properties; a test package holding one can be put in its place. */
    private AssetManager assets;

    @Test
    public void loadReadsConfigPropertiesWhenPresentElseConfigIsEmpty() throws Exception {
        assets = RuntimeEnvironment.getApplication().getAssets();
        // The anonymous wrapper reads the assets field on every call rather than capturing it, so
        // later assignments to the field change what the same loader instance reads.
        ConfigLoader loader = ConfigLoader.getInstance(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        // With no config.properties present, the test expects the empty string for serviceId, not
        // null.
        assertEquals("", loader.load().getConfig("serviceId"));

        // A plain zip with an assets/ entry is enough for AssetManager.addAssetPath to serve
        // config.properties from it, as an apk would.
        File apk = tmp.newFile("config.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/config.properties"));
            zip.write("serviceId=svc-1\n".getBytes("UTF-8"));
        }
        assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // The loader reads again on each load call, so it picks up the newly added asset path;
        // keys absent from the file still come back null (next line).
        assertEquals("svc-1", loader.load().getConfig("serviceId"));
        assertNull(loader.getConfig("other"));

        // A failed load drops what an earlier load read.
        assets = RuntimeEnvironment.getApplication().getAssets();
        assertEquals("", loader.load().getConfig("serviceId"));
    }
}
