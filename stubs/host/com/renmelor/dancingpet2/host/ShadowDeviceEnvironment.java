/*
 * Stand-in for the device's storage layout under Robolectric: on a device the public folders
 * (DCIM, ...) and the apps' own external folders lie under the one external storage root, but
 * Robolectric's Environment puts the root in a separate folder. This makes the root the folder that
 * holds them, so a FileProvider external-path covers the saved videos as on a device. Registered
 * for every run by the shadows= line of src/test/resources/robolectric.properties.
 */
package com.renmelor.dancingpet2.host;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@Implements(Environment.class)
public class ShadowDeviceEnvironment extends ShadowEnvironment {

    @Implementation
    protected static File getExternalStorageDirectory() {
        return ShadowEnvironment.getExternalStoragePublicDirectory(null);
    }

    /** As on a device, only names the public folder: Robolectric's own creates it. */
    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        File root = ShadowEnvironment.getExternalStoragePublicDirectory(null);
        // A null type gives the root itself; Android's builds new File(root, type), which throws
        // on null.
        return type == null ? root : new File(root, type);
    }
}
