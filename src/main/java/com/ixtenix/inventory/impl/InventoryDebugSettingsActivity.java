/*
 * Builds two switches in code. Each is bound to a boolean in the default shared preferences, with
 * its key taken from a string resource, and every change is written back at once.
 */
package com.ixtenix.inventory.impl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.ixtenix.inventory.bridge.R;

/**
 * The ads' debug settings: the debug configuration and the debug buttons over the game, kept in
 * the default preferences under the keys the InventoryBridge reads.
 */
public class InventoryDebugSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(toggle(R.string.inventory_configuration_switch_key, R.string.inventory_configuration_switch_title));
        layout.addView(toggle(R.string.inventory_debug_buttons_switch_key, R.string.inventory_debug_buttons_switch_title));
        setContentView(layout);
    }

    private Switch toggle(int keyRes, int titleRes) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String key = getString(keyRes);
        Switch toggle = new Switch(this);
        toggle.setText(titleRes);
        toggle.setTag(key);
        // A key that was never written reads as off.
        toggle.setChecked(prefs.getBoolean(key, false));
        // apply updates the in-memory value at once and writes it to disk in the background.
        toggle.setOnCheckedChangeListener((button, checked) -> prefs.edit().putBoolean(key, checked).apply());
        return toggle;
    }
}
