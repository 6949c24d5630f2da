/*
 * Robolectric tests that drive the main activity and a USB state broadcast against one shared
 * preference file and an su log file. They check that switch states are read from and saved to the
 * preferences. They also check that a plug-in broadcast opens the tether settings, turns Wi-Fi on
 * or sends a tethering command through su, depending on which switches are on. The plug helper
 * resets the log and Wi-Fi before each broadcast, so every assertion sees only that broadcast's
 * effects.
 */
package com.ixlefen.cow.autousbtethering;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Switch;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoUsbTetheringTest {
    /**
     * The tethering test reads this file to see the command sent through su; plug deletes it first
     * so no earlier text remains.
     */
    private final File suLog = new File("target/su.log");
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = app.getSharedPreferences("AutoUsbTetherPrefs", 0);
    private final WifiManager wifi = app.getSystemService(WifiManager.class);

    /**
     * Each call builds a fresh activity, so the returned switch shows the preferences as stored at
     * that moment.
     */
    private static Switch open(int id) {
        return Robolectric.setupActivity(MainActivity.class).findViewById(id);
    }

    /**
     * commit writes each key before the broadcast is sent, and idling the main looper runs the
     * receiver before the caller asserts.
     */
    private void plug(boolean connected, String... switchedOn) {
        suLog.delete();
        wifi.setWifiEnabled(false);
        for (String key : switchedOn) {
            sp.edit().putBoolean(key, true).commit();
        }
        app.sendBroadcast(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", connected));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenShowsTheLabelledSwitchesFromThePreferences() {
        sp.edit().putBoolean("toggleOpenSettings", true).commit();
        assertEquals("Turn Wi-Fi on", open(R.id.toggleWifi).getText());
        assertFalse(open(R.id.toggleWifi).isChecked());
        assertTrue(open(R.id.toggleOpenSettings).isChecked());
    }

    @Test
    public void flipsAreSavedUnderTheirKeysAndOtherIdsWriteNothing() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((Switch) activity.findViewById(R.id.toggleTethering)).toggle();
        // A new Switch has none of the known ids, so the listener must store nothing for it; the
        // map check proves only one key was saved.
        activity.onCheckedChanged(new Switch(activity), true);
        assertEquals("{toggleTethering=true}", sp.getAll().toString());
        assertTrue(open(R.id.toggleTethering).isChecked());
    }

    @Test
    public void plugInOpensTetherSettingsAsANewTask() {
        plug(true, "toggleOpenSettings");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.settings/.TetherSettings", started.getComponent().flattenToShortString());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Opening settings alone must leave Wi-Fi off, as plug set it.
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void plugInTurnsWifiOn() {
        plug(true, "toggleWifi");
        assertTrue(wifi.isWifiEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void plugInStartsTetheringThroughSu() throws Exception {
        plug(true, "toggleTethering");
        // Polls up to 200 × 50 ms, about 10 s, until the log has content; if it stays empty, the
        // comparison below fails.
        for (int i = 0; i < 200 && suLog.length() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals("root service call connectivity 30 i32 1\n", Files.readString(suLog.toPath()));
    }

    @Test
    public void unplugDoesNothing() {
        // All three switches are on, yet a disconnected state must trigger none of them.
        plug(false, "toggleWifi", "toggleOpenSettings", "toggleTethering");
        assertFalse(wifi.isWifiEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
