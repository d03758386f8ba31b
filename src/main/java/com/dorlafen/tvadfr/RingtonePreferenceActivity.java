/*
 * Shows the preference screen from R.xml.ringtone. Whenever the user picks a tone in the
 * "ring_tone_pref" RingtonePreference, it also sets that choice as the device's default phone
 * ringtone through RingtoneManager.
 */
package com.dorlafen.tvadfr;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.RingtonePreference;

/**
 * Convenience class for the preference window This class utilizes the
 * ringtone.xml and creates the preference activity window.
 */
public class RingtonePreferenceActivity extends PreferenceActivity
{
    /**
     * Creates the Activity
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.ringtone);
        RingtonePreference ringTonePref = (RingtonePreference) findPreference("ring_tone_pref");
        ringTonePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {

            @Override
            public boolean onPreferenceChange(Preference p, Object o)
            {
            	// Set the ring tone selected by the user as the default ringtone
            	Uri.Builder builder = new Uri.Builder();
            	// The new value arrives as an Object whose string form is the chosen tone's URI;
            	// encodedPath places that whole string in the path of an otherwise empty Uri.
            	Uri defaultToneUri = builder.encodedPath( o.toString() ).build();
            	
            	RingtoneManager.setActualDefaultRingtoneUri( p.getContext(), RingtoneManager.TYPE_RINGTONE, defaultToneUri );
                
                // Returning true lets the preference also save the new value.
                return true;
            }            
        });
    }
}
