package com.melviza.hsbcpersonalbanking.webres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.WebRresources;
import com.melviza.hsbcpersonalbanking.json.ZipInfo;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A package's zips are downloaded into the cache's sandbox, named after their address, and unpacked into the
 * entity's folder of the app's files; the sandbox is emptied afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class SandboxUtilsTest {

    @Test
    public void zipsWaitInTheSandboxUntilCleanedUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SandboxDirs dirs = new SandboxDirs();
        dirs.setRemoteSandbox(SandboxUtils.remoteSandboxPath(context, "1"));
        dirs.setStorageSandbox(SandboxUtils.storageSandboxPath(context, "SG", "1"));
        assertEquals(new File(context.getFilesDir(), "webresources/SG").getAbsolutePath(), dirs.getStorageSandbox());

        WebRresources resources = JsonUtil.getObjectFromJson("{\"localtemplate\":[{\"zipurl\":"
                + "\"http://localhost:18765/web/sso/sg_module_1.zip?v=2\",\"optional\":0}],\"globaltemplate\":[]}",
                WebRresources.class);
        List<ZipInfo> zips = SandboxUtils.zipsOf(Collections.singletonList(resources));
        assertEquals(1, zips.size());
        File zip = SandboxUtils.zipFile(dirs, zips.get(0));
        assertEquals(new File(dirs.getRemoteSandbox(), "sg_module_1.zip"), zip);

        assertTrue(zip.getParentFile().mkdirs() && zip.createNewFile());
        SandboxUtils.cleanUp(context);
        assertFalse(zip.exists());
        assertFalse(new File(context.getCacheDir(), "sandbox").exists());
    }
}
