/*
 * Shows the preference screen from an XML resource and stores its values in a named preferences
 * file, not the default one.
 */
package com.galrelix.sounds.gunsimulator;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen built from R.xml.prefs. Its values go to the preferences file that
 * CoverMeActivity reads and listens to.
 */
public class settings extends PreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before inflating, so the preferences read and write this file.
        getPreferenceManager().setSharedPreferencesName(CoverMeActivity.SHARED_PREFS_NAME);
        addPreferencesFromResource(R.xml.prefs);
    }
}
