/*
 * Launches whatever activity the package's launch intent names, on a phone with a back and a front
 * camera, and prints what the resumed screen shows instead of asserting. The activity class comes
 * from the launch intent's component, so the run follows the manifest's launcher entry.
 * visibleButtons walks the view tree depth first from the content view and appends the resource
 * name of each shown image view.
 */
package com.galdaren.neoadnvideocamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host, Robolectric: a phone with a back and a front camera, and the launcher
 * opening the app's MAIN/LAUNCHER activity (create, start, resume). Prints what the screen shows.
 * Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Device.backAndFront();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // visible() attaches the window, which isShown needs before it can report true.
        Activity activity = Robolectric.buildActivity(screen, launch).create().start().resume().visible().get();

        // Read by reflection from the private mCamera field; a null or released camera prints
        // false.
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        System.out.println("Running activity: " + activity.getClass().getSimpleName());
        System.out.println("Camera open: " + (camera != null && !shadowOf(camera).isReleased()));
        System.out.println("Information panel: " + text(activity, R.id.textview_info_01_tittle) + " - " + text(activity, R.id.textview_info_01_text));
        StringBuilder buttons = new StringBuilder();
        visibleButtons(activity.findViewById(android.R.id.content), buttons);
        System.out.println("Visible buttons:" + buttons);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void visibleButtons(View view, StringBuilder out) {
        // Views without an id are skipped because getResourceEntryName needs a real resource id.
        if (view instanceof ImageView && view.getId() != View.NO_ID && view.isShown()) {
            out.append(' ').append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleButtons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
