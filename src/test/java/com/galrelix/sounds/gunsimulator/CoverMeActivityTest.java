/*
 * Drives the launched main activity under Robolectric through clicks, proximity readings, its
 * sound dialog and its menu, then checks counters, the sources and states of the media players it
 * creates, and the vibrator. Each test starts from launch(), which records every new MediaPlayer,
 * resets the static looping flag and registers a proximity sensor first. Player indexes in the
 * assertions follow creation order, one player per sound.
 */
package com.galrelix.sounds.gunsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CoverMeActivityTest {
    /**
     * Every MediaPlayer created during a test, in creation order; index n is the nth sound the
     * activity started.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<? extends Activity> controller;
    private CoverMeActivity activity;
    private SensorManager sensors;
    private Sensor proximity;

    @Before
    public void launch() throws Exception {
        // Gives every data source empty media info, so the shadow players accept any sound
        // resource instead of failing on an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // A static field outlives the activity, so it is reset here to keep one test's looping
        // choice from reaching the next.
        CoverMeActivity.looping = false;
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // Registered before launch, so a proximity sensor already exists when the activity starts.
        shadowOf(sensors).addSensor(proximity);
        controller = Start.launch();
        activity = (CoverMeActivity) controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private DataSource sound(int resource) {
        // Builds the android.resource URI of a raw resource, the form the played sources are
        // compared against.
        return DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + resource);
    }

    private DataSource played(int player) {
        return shadowOf(players.get(player)).getDataSource();
    }

    private ShadowMediaPlayer.State state(int player) {
        return shadowOf(players.get(player)).getState();
    }

    /**
     * Delivers one proximity reading only to the listeners registered at that moment.
     */
    private void sense(float reading) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(proximity, new float[] {reading}).build());
    }

    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void launchShowsZeroCountersAndHidesStop() {
        assertEquals("Shots: 0", text(R.id.liczenie));
        assertEquals("Reloads: 0", text(R.id.liczReload));
        assertEquals("Fire", text(R.id.fire));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.stop).getVisibility());
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
    }

    @Test
    public void fireAndReloadCountAndPlayTheirSounds() {
        click(R.id.fire);
        click(R.id.fire);
        click(R.id.reload);
        assertEquals("Shots: 2", text(R.id.liczenie));
        assertEquals("Reloads: 1", text(R.id.liczReload));
        assertEquals(sound(R.raw.dzwiek3), played(0));
        assertEquals(sound(R.raw.dzwiek3), played(1));
        assertEquals(sound(R.raw.reload), played(2));
        // The first two players have ended while the third still plays, so each new sound releases
        // the player before it.
        assertEquals(ShadowMediaPlayer.State.END, state(0));
        assertEquals(ShadowMediaPlayer.State.END, state(1));
        assertEquals(ShadowMediaPlayer.State.STARTED, state(2));
    }

    @Test
    public void vibratesForTheChosenLengthsOnlyWhenSwitchedOn() {
        click(R.id.fire);
        click(R.id.reload);
        // With the switches not yet set, neither fire nor reload vibrates.
        assertFalse(vibrator().isVibrating());
        // Written with commit to the same file the activity reads, so the next clicks already see
        // both switches on.
        activity.getSharedPreferences(CoverMeActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("wibracje", true).putBoolean("wibracjeReload", true).commit();
        click(R.id.fire);
        // With no length chosen, a shot vibrates 100 ms and a reload 50 ms.
        assertEquals(100, vibrator().getMilliseconds());
        click(R.id.reload);
        assertEquals(50, vibrator().getMilliseconds());
    }

    @Test
    public void soundListChoosesTheNextShotsSound() {
        click(R.id.ustawienia);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sound", shadowOf(list).getTitle());
        assertEquals(8, shadowOf(list).getItems().length);
        // Item 5 of the eight picks dzwiek5 for the next shot.
        shadowOf(list).clickOnItem(5);
        click(R.id.fire);
        assertEquals(sound(R.raw.dzwiek5), played(0));
        click(R.id.ustawienia);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(R.id.fire);
        List<DataSource> shots = new ArrayList<>();
        // Item 0 yields one of dzwiek1 to dzwiek7; the loop walks the integer range between those
        // ids, so it counts on them being consecutive.
        for (int resource = R.raw.dzwiek1; resource <= R.raw.dzwiek7; resource++) shots.add(sound(resource));
        assertTrue(shots.contains(played(1)));
    }

    @Test
    public void loopingLoopsShotsButNeverTheReloadAndShowsStop() {
        click(R.id.looping);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stop).getVisibility());
        click(R.id.fire);
        click(R.id.reload);
        // Player 0 is the shot, which loops, and player 1 the reload, which does not even with
        // looping on.
        assertTrue(players.get(0).isLooping());
        assertFalse(players.get(1).isLooping());
        click(R.id.looping);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.stop).getVisibility());
        click(R.id.fire);
        // Switching looping off again applies to the next shot, player 2.
        assertFalse(players.get(2).isLooping());
    }

    @Test
    public void stopReleasesThePlayingSound() {
        click(R.id.fire);
        click(R.id.stop);
        assertEquals(ShadowMediaPlayer.State.END, state(0));
        // A second stop with nothing playing must return without throwing.
        click(R.id.stop);
    }

    @Test
    public void coveredSensorFiresWhileResumedAndLeavingStopsTheSound() {
        // A reading of 0 counts as covered and fires once; a reading of 1 adds nothing.
        sense(0f);
        assertEquals("Shots: 1", text(R.id.liczenie));
        sense(1f);
        assertEquals("Shots: 1", text(R.id.liczenie));
        // Pausing ends the playing shot, and a covered reading afterwards no longer fires.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, state(0));
        sense(0f);
        assertEquals("Shots: 1", text(R.id.liczenie));
    }

    @Test
    public void settingsFromTheMenuChangeWhatTheMainScreenDoes() {
        shadowOf(activity).clickMenuItem(R.id.ustawieniaMenu);
        // The menu item starts the settings screen; it is built from that captured intent, so its
        // preferences write to the shared file.
        settings screen = Robolectric.buildActivity(settings.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((CheckBoxPreference) screen.findPreference("czujnik")).setChecked(false);
        ((CheckBoxPreference) screen.findPreference("wibracje")).setChecked(true);
        ((ListPreference) screen.findPreference("dlugoscWibracji")).setValue("500");
        // With czujnik cleared the covered reading fires nothing, and the list value 500 becomes a
        // 500 ms vibration on the next shot.
        sense(0f);
        assertEquals("Shots: 0", text(R.id.liczenie));
        click(R.id.fire);
        assertEquals(500, vibrator().getMilliseconds());
    }
}
