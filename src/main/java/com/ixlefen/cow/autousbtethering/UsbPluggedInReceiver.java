/*
 * Reacts to a broadcast that carries a "connected" flag. When the flag is true, it reads the three
 * switches saved by the settings screen. For each switch that is on, it opens the system tether
 * settings screen, turns Wi-Fi on, or runs a root shell command. When the flag is false or absent,
 * nothing happens.
 */
package com.ixlefen.cow.autousbtethering;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import java.io.IOException;

public class UsbPluggedInReceiver extends BroadcastReceiver {
    private long lastReceive = 0;
    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle b = intent.getExtras();
        boolean connected = b.getBoolean("connected");
        if(connected){
            SharedPreferences sp = context.getSharedPreferences("AutoUsbTetherPrefs", Context.MODE_PRIVATE);
            if (sp.getBoolean("toggleOpenSettings", false)) {
                Intent tetherSettings = new Intent();
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context has no task to
                // start the activity in.
                tetherSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                tetherSettings.setClassName("com.android.settings", "com.android.settings.TetherSettings");
                context.startActivity(tetherSettings);
            }

            if (sp.getBoolean("toggleWifi", false)) {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                wifi.setWifiEnabled(true);
            }

            if (sp.getBoolean("toggleTethering", false)) {
                try {
                    // The command relies on su. A failure to launch it is only printed, and its
                    // output and exit code are never read.
                    Runtime.getRuntime().exec("su root service call connectivity 30 i32 1");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
