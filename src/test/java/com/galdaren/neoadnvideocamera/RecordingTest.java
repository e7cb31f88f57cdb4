/*
 * Drives the recording screens through their buttons under Robolectric and checks what each press
 * leaves behind: the recorder and its output path, the clip list kept by AdapterHelper, which
 * buttons are visible, dialogs, toasts and broadcasts. Each test starts from start(), which sets
 * up the cameras and opens MainActivity. Most tests then follow the same order: tap capture, write
 * the clip file at the path the app chose, call later, tap capture again, then run the services
 * the stop started. One test deletes the written file instead, to reach the copy error path.
 */
package com.galdaren.neoadnvideocamera;

import static com.galdaren.neoadnvideocamera.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * Screen under test and the clip helper built on it; start() creates both again before every
     * test.
     */
    private MainActivity screen;
    private AdapterHelper clips;

    @Before
    public void start() {
        // The cameras are set up before the activity is opened, because the screen reads a camera
        // as it starts (ScreenTest reads mCamera right after launch).
        backAndFront();
        screen = open(MainActivity.class);
        clips = new AdapterHelper(screen);
    }

    /**
     * Every tap is followed by idle(), the same pairing the loops further down write out by hand.
     */
    private void tap(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * Builds the path from the helper's default folder and the name of the last listed video, then
     * passes it through write. The returned File is what later checks compare against, such as the
     * recorder's output path.
     */
    private File lastClip() throws Exception {
        return write(new File(clips.getDefaultFolder(), clips.nameLastVideo()));
    }

    /** Records a clip, stops it and lets the copy service report it done. */
    private File recordAClip() throws Exception {
        // Same sequence as the first test: start, write the file, wait, stop, then run the started
        // services so the play button can appear.
        tap(R.id.button_capture);
        File clip = lastClip();
        later(2);
        tap(R.id.button_capture);
        runStartedServices();
        return clip;
    }

    @Test
    public void recordStartsAClipAndRecordAgainSavesItAndShowsPlay() throws Exception {
        tap(R.id.button_capture);
        // mMediaRecorder is private, so it is read by reflection.
        MediaRecorder recorder = ReflectionHelpers.getField(screen, "mMediaRecorder");
        List<String> listed = clips.getListdb();
        // Exactly one name is listed, shaped as VID_, eight digits, an underscore, six digits and
        // .mp4.
        assertEquals(1, listed.size());
        assertTrue(listed.get(0).matches("VID_\\d{8}_\\d{6}\\.mp4"));
        File clip = lastClip();
        // The recorder writes to the very file lastClip() builds, so the folder and the listed
        // name agree with the real output.
        assertEquals(clip.getPath(), shadowOf(recorder).getOutputPath());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_pause).getVisibility());

        // After the second capture tap, videoNumber is back to 0 and play stays hidden until the
        // started services run; only then is the saved clip offered.
        later(2);
        tap(R.id.button_capture);
        assertEquals(0, clips.videoNumber());
        assertEquals(View.GONE, screen.findViewById(R.id.button_play_video).getVisibility());
        runStartedServices();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_play_video).getVisibility());
        assertTrue(clip.exists());
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aBusyCameraClosesTheScreenInsteadOfRecording() {
        // The three camera screens are tried in turn. busy is static, so it is cleared after each
        // pass.
        for (Class<? extends Activity> kind : Arrays.asList(MainActivity.class, MainActivityFront.class, MainActivityFront_copy.class)) {
            Activity camera = open(kind);
            BusyCamera.busy = true;
            camera.findViewById(R.id.button_capture).performClick();
            idle();
            // Finishing the screen instead of recording leaves the clip count at 0.
            assertTrue(camera.isFinishing());
            assertEquals(0, clips.videoNumber());
            BusyCamera.busy = false;
        }
    }

    @Test
    public void playBeforeTheClipIsSavedSaysThereIsNoFileYet() throws Exception {
        // Each screen records a clip and writes its file, but its services are never run, so no
        // saved state arrives. Play still shows after the two item clicks, and pressing it only
        // toasts "No File".
        for (Class<? extends Activity> kind : Arrays.asList(MainActivity.class, MainActivityFront.class, MainActivityFront_copy.class)) {
            Activity camera = open(kind);
            camera.findViewById(R.id.button_capture).performClick();
            idle();
            lastClip();
            later(2);
            camera.findViewById(R.id.button_capture).performClick();
            idle();
            camera.findViewById(R.id.button_items_point).performClick();
            camera.findViewById(R.id.linear_items_point).performClick();
            assertEquals(View.VISIBLE, camera.findViewById(R.id.button_play_video).getVisibility());
            camera.findViewById(R.id.button_play_video).performClick();
            assertEquals("No File", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Returns the state extra of the most recent broadcast the application sent. With no broadcast
     * at all, get(-1) throws.
     */
    private String lastCopyState() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getStringExtra("state");
    }

    @Test
    public void aCopyThatFailsKeepsTheClipAndSaysSo() throws Exception {
        // The output path points into a subfolder named gone next to the clip, and this test never
        // creates that folder.
        File clip = write(new File(clips.getDefaultFolder(), "VID_20260101_000001.mp4"));
        Intent copy = new Intent(screen, intentServiceCopyVideo.class).putExtra("copy", true)
                .putExtra("path_input_file", clip.getPath())
                .putExtra("path_output_file", new File(clip.getParentFile(), "gone/" + clip.getName()).getPath());
        // The service is built and handleIntent is called directly, so the copy runs before the
        // next line.
        Robolectric.buildIntentService(intentServiceCopyVideo.class, copy).create().handleIntent();
        // The source file survives, and the last broadcast carries the copy error text.
        assertTrue(clip.exists());
        assertEquals(screen.getString(R.string.copy_text_state_error), lastCopyState());

        // a clip gone before it is saved: the screen is told, not left waiting
        tap(R.id.button_capture);
        File gone = lastClip();
        later(2);
        tap(R.id.button_capture);
        // The file is deleted after the stop tap but before the services run. delete returning
        // true shows that write had created it.
        assertTrue(gone.delete());
        runStartedServices();
        assertEquals(screen.getString(R.string.copy_text_state_error),
                ((TextView) screen.findViewById(R.id.tv_info_merge_info_edit)).getText().toString());
    }

    @Test
    public void lastVideoPlaysAndLongPressRenamesIt() throws Exception {
        File clip = recordAClip();
        tap(R.id.button_play_video);
        // Play starts a VIEW intent whose data is the file URI of the recorded clip.
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(clip), play.getData());

        // A long press instead offers Rename, Share and Delete on the positive, neutral and
        // negative buttons.
        screen.findViewById(R.id.button_play_video).performLongClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rename", choice.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("Share", choice.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        assertEquals("Delete", choice.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("holiday");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(clip.exists());
        assertTrue(new File(clip.getParentFile(), "holiday.mp4").exists());
    }

    @Test
    public void pauseEndsTheClipAndPauseAgainStartsTheNextOne() throws Exception {
        tap(R.id.button_capture);
        later(2);
        // Pause stops and drops the recorder, leaving the field null, and counts one clip.
        tap(R.id.button_pause);
        assertNull(ReflectionHelpers.getField(screen, "mMediaRecorder"));
        assertEquals(1, clips.videoNumber());

        later(2);
        // A second pause makes a new recorder that is already recording, and the count reaches 2.
        tap(R.id.button_pause);
        MediaRecorder recorder = ReflectionHelpers.getField(screen, "mMediaRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertEquals(2, clips.videoNumber());
    }

    @Test
    public void recordOnAPausedRecordingAsksMergeChooseOrCancel() throws Exception {
        tap(R.id.button_capture);
        later(2);
        tap(R.id.button_pause);
        // The paused clip's file is written before the next capture tap.
        lastClip();
        later(2);
        tap(R.id.button_capture);

        // Capture while paused opens a three-button dialog. Merge hands the work to
        // serviceMergeVideo as a started service.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Merge", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("Choose from the list", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(serviceMergeVideo.class.getName(),
                shadowOf(screen).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void countdownShowsTheSecondsThenStartsRecording() {
        tap(R.id.button_timer_countdown);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Item 0 is the 5s countdown. After later(2), the info text shows a remaining count of 1s
        // to 4s and no clip exists yet.
        assertEquals("5s", dialog.getItems()[0]);
        dialog.clickOnItem(0);
        later(2);
        assertTrue(((TextView) screen.findViewById(R.id.tv_info_merge_info_edit)).getText().toString().matches("[1-4]s"));
        assertEquals(0, clips.videoNumber());

        // After later(4) more, six in all, the five seconds have run out: one clip is counted and
        // the info line is hidden.
        later(4);
        assertEquals(1, clips.videoNumber());
        assertEquals(View.GONE, screen.findViewById(R.id.linear_info_merge).getVisibility());
    }
}
