/*
 * Drives the merge of recorded clips, from the screen's capture and pause buttons or the list
 * panel down to the merge services, and checks the joined file with mp4parser. Clips hold real mp4
 * data copied from the test resources, so the merge has tracks to join, and freeMegabytes sets the
 * free space the merge sees for the folder. Started services run only when the test calls
 * runStartedServices, which lets a test stop between one service and the next. Other tests start
 * serviceMergeVideo directly to check its rules on the listed clips.
 */
package com.galdaren.neoadnvideocamera;

import static com.galdaren.neoadnvideocamera.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class MergeTest {
    private MainActivity screen;
    private AdapterHelper clips;
    private File folder;

    @Before
    public void start() {
        backAndFront();
        screen = open(MainActivity.class);
        clips = new AdapterHelper(screen);
        folder = clips.getDefaultFolder();
    }

    /** What the camera wrote for a clip: one of the test clips. */
    private File clipData(int clip, String name) throws Exception {
        // REPLACE_EXISTING overwrites any file already under that name.
        File file = new File(folder, name);
        try (InputStream data = getClass().getResourceAsStream("/clips/clip" + clip + ".mp4")) {
            Files.copy(data, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** Clips the camera recorded, listed as the screen lists them. */
    private void recorded(String... names) throws Exception {
        // Each listed name gets clip 1's data and a row, as if the camera had recorded it.
        AdaptadorBD db = new AdaptadorBD(screen).abrir();
        for (String name : names) {
            clipData(1, name);
            db.insertarVideo(name, "");
        }
        db.cerrar();
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        idle();
        // Idling runs posted work, and 2 seconds of main-looper time let delayed steps after the
        // tap run before the next tap.
        later(2);
    }

    private void freeMegabytes(int megabytes) {
        // Robolectric's StatFs counts 4096-byte blocks, so 256 blocks make one megabyte: 500 gives
        // 128000 total, free and available blocks.
        ShadowStatFs.registerStats(folder, megabytes * 256, megabytes * 256, megabytes * 256);
    }

    private void mergeFromTheList() {
        screen.findViewById(R.id.button_listview).performClick();
        screen.findViewById(R.id.textview_button_merge).performClick();
    }

    private static long samples(Movie movie, String handler) {
        // Track handlers vide and soun mark video and sound tracks; summing over every matching
        // track covers a file with several of one kind.
        long n = 0;
        for (Track track : movie.getTracks()) {
            if (track.getHandler().equals(handler)) {
                n += track.getSamples().size();
            }
        }
        return n;
    }

    @Test
    public void mergeJoinsThePausedClipsIntoOneVideoAndShowsPlay() throws Exception {
        freeMegabytes(500);
        // Capture starts recording and the first pause ends the first clip; the second pause
        // resumes and capture stops. Each clip gets test data under the name the list holds last
        // at that moment.
        tap(R.id.button_capture);
        tap(R.id.button_pause);
        File first = clipData(1, clips.nameLastVideo());
        Thread.sleep(1100); // the next clip's name is a second later
        tap(R.id.button_pause);
        tap(R.id.button_capture);
        File second = clipData(2, clips.nameLastVideo());
        long video = samples(MovieCreator.build(first.getPath()), "vide") + samples(MovieCreator.build(second.getPath()), "vide");
        long sound = samples(MovieCreator.build(first.getPath()), "soun") + samples(MovieCreator.build(second.getPath()), "soun");

        // Yes on the dialog left after stopping starts the merge services, which run below in the
        // order the app started them.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        runStartedServices();

        // The joined file takes the second clip's name with VID replaced by MOV.
        Movie result = MovieCreator.build(new File(folder, second.getName().replace("VID", "MOV")).getPath());
        // No samples are lost or added: each track kind holds the sum of both inputs.
        assertEquals(video, samples(result, "vide"));
        assertEquals(sound, samples(result, "soun"));
        // After joining, both inputs are deleted and the list is empty.
        assertFalse(first.exists());
        assertFalse(second.exists());
        assertEquals(0, clips.videoNumber());
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.progress_bar)).getProgress());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_play_video).getVisibility());
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size()); // notifications are off by default
    }

    @Test
    public void tooLittleFreeSpaceSaysSoAndMergesNothing() throws Exception {
        recorded("VID_20260101_000001.mp4", "VID_20260101_000002.mp4");
        // 50 MB is too little for the merge: the state text says so, both rows stay and no MOV
        // file appears.
        freeMegabytes(50);

        mergeFromTheList();
        runStartedServices();

        assertEquals(screen.getString(R.string.mergin_text_state_no_freespace),
                ((TextView) screen.findViewById(R.id.tv_info_merge_info_edit)).getText().toString());
        assertEquals(2, clips.videoNumberObs());
        assertEquals(0, folder.list((dir, name) -> name.startsWith("MOV")).length);
    }

    @Test
    public void fewerThanTwoClipsClearsTheListAndMergesNothing() throws Exception {
        recorded("VID_20260101_000001.mp4");
        freeMegabytes(500);

        // With one listed clip the service clears the list, starts no merge and keeps the file.
        Robolectric.buildService(serviceMergeVideo.class).create().startCommand(0, 1);

        assertEquals(0, clips.videoNumber());
        assertNull(shadowOf(screen.getApplication()).getNextStartedService());
        assertTrue(new File(folder, "VID_20260101_000001.mp4").exists());
    }

    @Test
    public void aSecondMergeOrderCountsOnlyTheClipsListedThen() throws Exception {
        recorded("VID_20260101_000001.mp4", "VID_20260101_000002.mp4");
        freeMegabytes(500);
        ServiceController<serviceMergeVideo> merge = Robolectric.buildService(serviceMergeVideo.class).create().startCommand(0, 1);
        // Two listed clips make the first command start intentServiceMergeVideo.
        assertEquals(intentServiceMergeVideo.class.getName(),
                shadowOf(screen.getApplication()).getNextStartedService().getComponent().getClassName());

        // Removing a row leaves one clip, so the second command starts nothing and clears the
        // list.
        clips.deleteItemOnList("VID_20260101_000001.mp4"); // while the first merge is still under way
        merge.startCommand(0, 2);
        assertNull(shadowOf(screen.getApplication()).getNextStartedService());
        assertEquals(0, clips.videoNumber());
    }

    @Test
    public void aMissingClipIsAnErrorAndMergesNothing() throws Exception {
        recorded("VID_20260101_000001.mp4", "VID_20260101_000002.mp4", "VID_20260101_000003.mp4");
        new File(folder, "VID_20260101_000001.mp4").delete();
        freeMegabytes(500);

        // One of three files is gone, so the service shows an error toast, starts nothing and
        // keeps all 3 rows.
        Robolectric.buildService(serviceMergeVideo.class).create().startCommand(0, 1);

        assertEquals("Error to join videos.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen.getApplication()).getNextStartedService());
        assertEquals(3, clips.videoNumber());
    }

    @Test
    public void theFrontScreenClosesTheMergeStateEvenIfTheCopyHasNotReportedYet() throws Exception {
        MainActivityFront_copy front = open(MainActivityFront_copy.class);
        recorded("VID_20260101_000001.mp4", "VID_20260101_000002.mp4");
        freeMegabytes(500);
        front.findViewById(R.id.button_listview).performClick();
        front.findViewById(R.id.textview_button_merge).performClick();

        runStartedServices(2); // the two merge services; the copy is still on its way
        // Advancing 5 seconds lets delayed work run; the front screen must then have hidden its
        // merge info and progress bar.
        later(5);
        assertEquals(View.GONE, front.findViewById(R.id.linear_info_merge).getVisibility());
        assertEquals(View.GONE, front.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void withNotificationsOnMergingAndCopyingPostTheirDoneNotifications() throws Exception {
        // With preference_notifications on, id 1 carries the merge's text and id 2 the copy's.
        PreferenceManager.getDefaultSharedPreferences(screen).edit().putBoolean("preference_notifications", true).commit();
        recorded("VID_20260101_000001.mp4", "VID_20260101_000002.mp4");
        freeMegabytes(500);

        mergeFromTheList();
        runStartedServices();

        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Clips merged", shadowOf(notifications).getNotification(1).extras.getString("android.text"));
        assertEquals("Video saved", shadowOf(notifications).getNotification(2).extras.getString("android.text"));
    }
}
