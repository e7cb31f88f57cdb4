/*
 * Opens the preference screen once MainActivity has read the cameras, then checks each preference.
 * The quality and folder lists offer the cameras' own options and change what a recording screen
 * gives MediaRecorder. The notifications box writes its key, and the contact and about entries
 * start intents or show a toast. Preferences are triggered by calling their click listener
 * directly, and choices are read from the latest alert dialog.
 */
package com.galdaren.neoadnvideocamera;

import static com.galdaren.neoadnvideocamera.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Preference activity and its default shared preferences, built again for every test by
     * start().
     */
    private preferenceScreen settings;
    private SharedPreferences saved;

    @Before
    public void start() {
        backAndFront();
        open(MainActivity.class); // reads the cameras' qualities
        settings = Robolectric.buildActivity(preferenceScreen.class).setup().get();
        saved = PreferenceManager.getDefaultSharedPreferences(settings);
    }

    private void tap(String key) {
        // Calls the listener itself rather than clicking a view, so a preference with no listener
        // fails here with a NullPointerException.
        Preference preference = settings.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    private static ShadowAlertDialog choices() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static ShadowMediaRecorder recording(Activity screen) {
        // Starts recording on the given screen and returns the shadow of its private recorder,
        // whose size and output path the tests read.
        screen.findViewById(R.id.button_capture).performClick();
        idle();
        return shadowOf((MediaRecorder) ReflectionHelpers.getField(screen, "mMediaRecorder"));
    }

    @Test
    public void qualitiesOfferedAreTheCamerasOwnAndEachScreenRecordsWithItsChoice() {
        tap("preference_list_quality");
        // The back list has four entries, and picking item 1, 480p, is echoed in the title.
        assertEquals(Arrays.asList("Low", "480p", "720p", "High"), Arrays.asList(choices().getItems()));
        choices().clickOnItem(1);
        assertEquals("Back video quality: 480p", settings.findPreference("preference_list_quality").getTitle());
        tap("preference_list_quality_front");
        // The front list has two entries, and item 0 is saved as Low under quality_default_f.
        assertEquals(Arrays.asList("Low", "High"), Arrays.asList(choices().getItems()));
        choices().clickOnItem(0);
        assertEquals("Low", saved.getString("quality_default_f", ""));

        // New screens record with those choices: the front at width 176, the back at 720 by 480.
        ShadowMediaRecorder front = recording(open(MainActivityFront.class));
        assertEquals(176, front.getVideoWidth());
        ShadowMediaRecorder back = recording(open(MainActivity.class));
        assertEquals(720, back.getVideoWidth());
        assertEquals(480, back.getVideoHeight());
    }

    @Test
    public void clipsGoToTheChosenFolder() {
        tap("preference_default_folder");
        assertEquals(Arrays.asList("Default folder", "Movies", "DCIM"), Arrays.asList(choices().getItems()));
        // Item 2, DCIM, sends clips into DCIM/Camera with the VID_ prefix.
        choices().clickOnItem(2);
        assertEquals("Save folder: DCIM", settings.findPreference("preference_default_folder").getTitle());

        assertTrue(recording(open(MainActivity.class)).getOutputPath().contains("/DCIM/Camera/VID_"));
    }

    @Test
    public void notificationsBoxIsWhatTheServicesRead() {
        ((CheckBoxPreference) settings.findPreference("preference_notifications")).setChecked(true);
        // Checking the box writes true under the same key, read here with a false default.
        assertTrue(saved.getBoolean("preference_notifications", false));
    }

    @Test
    public void contactLinksAndAboutWithTheVersion() {
        tap("preference_01_btn_sendmail");
        // The mail entry wraps the mail intent in EXTRA_INTENT, and the address is the first entry
        // of EXTRA_EMAIL.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        for (String link : new String[] {"preference_01_btn_apps", "preference_01_btn_web", "preference_01_btn_rate"}) {
            tap(link);
            assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
        }
        tap("preference_02_btn_about");
        // About shows a toast with its own view, whose text view ends with the version string.
        TextView about = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertTrue(about.getText().toString().endsWith("Version 1.0"));
    }
}
