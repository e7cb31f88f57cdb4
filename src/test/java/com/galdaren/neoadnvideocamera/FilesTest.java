/*
 * Covers the clip list panel of MainActivity, the rename, share and delete dialogs built by
 * AdapterHelper, the helper's count and folder rules, and the selectOrMerge gallery. Most tests
 * run the helper on a bare Activity and open MainActivity only where the panel is needed. listed()
 * writes each clip's file and inserts its row, because the list counts come from the database
 * while other checks look at the files. answer() presses a button on the latest dialog and then
 * runs the main looper so its effects land before the asserts.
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
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private Activity activity;
    private AdapterHelper helper;
    private File folder;

    @Before
    public void start() {
        backAndFront();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new AdapterHelper(activity);
        // Every file is written into the folder the helper itself reports, so the code under test
        // finds them.
        folder = helper.getDefaultFolder();
    }

    private void listed(String... names) throws Exception {
        // abrir returns the opened adapter; cerrar closes it once all rows are in.
        AdaptadorBD db = new AdaptadorBD(activity).abrir();
        for (String name : names) {
            write(new File(folder, name));
            db.insertarVideo(name, "");
        }
        db.cerrar();
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void clipListPlaysDeletesOneDeletesAllAndGoesBack() throws Exception {
        MainActivity screen = open(MainActivity.class);
        screen.findViewById(R.id.button_listview).performClick();
        // With no rows, the list button only shows a toast.
        assertEquals("There are no clips", ShadowToast.getTextOfLatestToast());

        listed("VID_1.mp4", "VID_2.mp4", "VID_3.mp4");
        screen.findViewById(R.id.button_listview).performClick();
        View panel = screen.findViewById(R.id.linear_listview_items);
        ListView list = screen.findViewById(R.id.listview_merge_videos);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(3, list.getAdapter().getCount());

        // Position 0 is VID_1.mp4, and playing it starts an activity whose data is that file's
        // URI.
        list.performItemClick(null, 0, 0);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(folder, "VID_1.mp4")), play.getData());
        // A long press answered with yes removes both the file and its row, taking the list from 3
        // to 2.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(folder, "VID_1.mp4").exists());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, helper.videoNumber());

        screen.findViewById(R.id.textview_button_back).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        screen.findViewById(R.id.button_listview).performClick();
        // Delete all, confirmed, hides the panel and removes the remaining files along with the
        // rows.
        screen.findViewById(R.id.textview_button_delete_all).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(0, helper.videoNumber());
        assertFalse(new File(folder, "VID_2.mp4").exists());
    }

    private static void rename(String to) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(to);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void renameAddsMp4AndRefusesATakenName() throws Exception {
        File video = write(new File(folder, "MOV_1.mp4"));
        write(new File(folder, "taken.mp4"));

        helper.dialogRenameVideo(video.getPath(), video.getName());
        // An empty name leaves the file as is and creates no bare .mp4 file.
        rename(""); // a cleared name renames nothing
        assertTrue(video.exists());
        assertFalse(new File(folder, ".mp4").exists());
        helper.dialogRenameVideo(video.getPath(), video.getName());
        rename("MOV_1"); // the same name is no taken name
        // No toast means the unchanged name was not reported as taken.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(video.exists());

        helper.dialogRenameVideo(video.getPath(), video.getName());
        rename("taken");
        // A name whose .mp4 file exists is refused with a toast, and the original stays.
        assertEquals("A file with that name already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(video.exists());
        // A free name then moves MOV_1.mp4 to holiday.mp4.
        rename("holiday");
        assertFalse(video.exists());
        assertTrue(new File(folder, "holiday.mp4").exists());

        helper.dialogRenameVideo(new File(folder, "holiday.mp4").getPath(), "holiday.mp4");
        // A name already ending in .mp4 gets no second extension, giving trip.mp4.
        rename("trip.mp4");
        assertTrue(new File(folder, "trip.mp4").exists());
    }

    @Test
    public void lastVideoDialogSharesAndDeletes() throws Exception {
        File video = write(new File(folder, "MOV_1.mp4"));

        helper.dialogRenameDeleteShare(video.getPath(), video.getName()).show();
        // The neutral button shares: a chooser wrapping ACTION_SEND with the file's URI as the
        // stream.
        answer(DialogInterface.BUTTON_NEUTRAL);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));

        helper.dialogRenameDeleteShare(video.getPath(), video.getName()).show();
        // The negative button deletes nothing by itself; the positive answer to the latest dialog
        // afterwards removes the file.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(video.exists());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(video.exists());
    }

    @Test
    public void listRulesDropMissingClipsAndFollowTheChosenFolder() throws Exception {
        listed("VID_1.mp4", "VID_2.mp4");
        // With VID_1.mp4 gone from disk, videoNumber still reports 2 while videoNumberObs reports
        // 1, and the last video is VID_2.mp4.
        new File(folder, "VID_1.mp4").delete();
        assertEquals(2, helper.videoNumber());
        assertEquals(1, helper.videoNumberObs());
        assertEquals("VID_2.mp4", helper.nameLastVideo());
        // deleteAllVideos clears the rows only; unlike delete all in the panel, the file on disk
        // stays.
        helper.deleteAllVideos();
        assertEquals(0, helper.videoNumber());
        assertTrue(new File(folder, "VID_2.mp4").exists());

        // folder_default picks the folder: DCIM maps to folderDCIM and Movies to folderMovies.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("folder_default", "DCIM").commit();
        assertEquals(helper.folderDCIM(), helper.getDefaultFolder());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("folder_default", "Movies").commit();
        assertEquals(helper.folderMovies(), helper.getDefaultFolder());
    }

    @Test
    public void galleryListsTheVideosToSeeShareOrDelete() throws Exception {
        write(new File(folder, "MOV_1.mp4"));
        write(new File(folder, "notes.txt"));
        selectOrMerge gallery = Robolectric.buildActivity(selectOrMerge.class).setup().get();
        ListView list = gallery.getListView();
        // Only one entry, so the text file beside the video is not listed.
        assertEquals(1, list.getAdapter().getCount());

        // A tap opens a choice: positive views the clip with ACTION_VIEW, negative shares it
        // through a chooser.
        list.performItemClick(null, 0, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent see = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, see.getAction());
        assertEquals(Uri.fromFile(new File(folder, "MOV_1.mp4")), see.getData());
        list.performItemClick(null, 0, 0);
        answer(DialogInterface.BUTTON_NEGATIVE);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(folder, "MOV_1.mp4")), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // A confirmed long press deletes the file and refreshes the list to empty without a toast.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(folder, "MOV_1.mp4").exists());
        assertEquals(0, gallery.getListView().getAdapter().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryOfAMissingFolderSaysNoFiles() {
        // A directory can be deleted only when empty, so this also proves nothing was written to
        // it; a gallery of the missing folder then says No files.
        assertTrue(folder.delete());
        Robolectric.buildActivity(selectOrMerge.class).setup();
        assertEquals("No files", ShadowToast.getTextOfLatestToast());
    }
}
