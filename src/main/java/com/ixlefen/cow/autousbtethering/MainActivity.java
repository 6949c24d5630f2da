/*
 * Shows three switches and keeps each one's state in the private preferences file
 * "AutoUsbTetherPrefs", which the USB broadcast receiver reads using the same three keys. onCreate
 * restores each switch from its stored value, which defaults to false when absent, before
 * attaching the listener. Every later toggle then writes the matching key.
 */
package com.ixlefen.cow.autousbtethering;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

public class MainActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sp = getSharedPreferences("AutoUsbTetherPrefs", Context.MODE_PRIVATE);

        Switch toggleWifi = findViewById(R.id.toggleWifi);
        // The checked state is set before the listener is attached, so restoring it does not write
        // the value straight back.
        toggleWifi.setChecked(sp.getBoolean("toggleWifi", false));
        toggleWifi.setOnCheckedChangeListener(this);

        Switch toggleOpenSettings = findViewById(R.id.toggleOpenSettings);
        toggleOpenSettings.setChecked(sp.getBoolean("toggleOpenSettings", false));
        toggleOpenSettings.setOnCheckedChangeListener(this);

        Switch toggleTethering = findViewById(R.id.toggleTethering);
        toggleTethering.setChecked(sp.getBoolean("toggleTethering", false));
        toggleTethering.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = sp.edit();
        // Only these three ids map to keys. Any other button falls to the default case, and the
        // commit then writes nothing new.
        switch (buttonView.getId()){
            case R.id.toggleWifi:
                editor.putBoolean("toggleWifi", isChecked);
                break;
            case R.id.toggleOpenSettings:
                editor.putBoolean("toggleOpenSettings", isChecked);
                break;
            case R.id.toggleTethering:
                editor.putBoolean("toggleTethering", isChecked);
                break;
            default:
                break;
        }
        // commit writes synchronously, so the new value is stored by the time this method returns.
        editor.commit();
    }
}
