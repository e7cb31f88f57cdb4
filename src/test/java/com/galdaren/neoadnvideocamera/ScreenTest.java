/*
 * Starts the camera screens as the system would and checks what each shows and does. The checks
 * cover which camera opens and previews, the qualities saved on first start, the information panel
 * and its links, and the side menu and swipes. They also cover switching between the back and
 * front screens, the interstitial ad and the back key. Screens are started with Device's launch
 * and open helpers after the cameras are set up. Private fields such as mCamera and interstitial
 * are reached by reflection.
 */
package com.galdaren.neoadnvideocamera;

import static com.galdaren.neoadnvideocamera.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

    private static String text(MainActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Resolves the launcher intent for this package and asserts that it names MainActivity before
     * launching with it, so the manifest entry is checked as well.
     */
    private static MainActivity launcherStart() {
        backAndFront();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return launch(MainActivity.class, launch).get();
    }

    @Test
    public void launcherOpensTheBackCameraWithItsPreviewAbilitiesAndInformation() {
        MainActivity screen = launcherStart();

        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Camera camera = ReflectionHelpers.getField(screen, "mCamera");
        CameraPreview preview = (CameraPreview) ((FrameLayout) screen.findViewById(R.id.camera_preview)).getChildAt(0);
        // Each registered callback is handed surfaceCreated by hand, and the previewing check
        // below depends on it.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertTrue(shadowOf(camera).isPreviewing());

        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(screen);
        // On first start, 720p is stored as on and 1080p as off. The _f key belongs to the front
        // list, as quality_default_f does in SettingsTest.
        assertTrue(saved.getBoolean("quality_720p", false));
        assertFalse(saved.getBoolean("quality_1080p", true));
        assertTrue(saved.getBoolean("quality_high_f", false));
        // the stand-in camera focuses in auto mode only, with no torch and no zoom
        assertEquals(View.GONE, screen.findViewById(R.id.button_camera_flash).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.linear_zoom).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.button_focus).getVisibility());
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera.getParameters().getFocusMode());
        // The information panel is open at launch and titled Info.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearlayout_information_base).getVisibility());
        assertEquals("Info", text(screen, R.id.textview_info_01_tittle));
    }

    @Test
    public void cameraButtonSwitchesBetweenBackAndFrontScreens() {
        backAndFront();
        MainActivity back = open(MainActivity.class);
        // The back screen's camera button finishes it and starts the front screen, which opens
        // camera id 1.
        back.findViewById(R.id.button_camera_location).performClick();
        assertTrue(back.isFinishing());
        Intent next = shadowOf(back).getNextStartedActivity();
        assertEquals(MainActivityFront.class.getName(), next.getComponent().getClassName());

        MainActivityFront front = launch(MainActivityFront.class, next).get();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        front.findViewById(R.id.button_camera_location).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(front).getNextStartedActivity().getComponent().getClassName());
        // The copy screen is launched with a null intent, and like the front screen it switches
        // back to MainActivity.
        MainActivityFront_copy copy = launch(MainActivityFront_copy.class, null).get();
        copy.findViewById(R.id.button_camera_location).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(copy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPhoneWithOnlyAFrontCameraIsSentOnToTheCopyScreen() {
        // A single front-facing camera at id 0 sends the back screen on to the front screen, and
        // that on to the copy screen. Only the last one holds a camera, and back there closes it
        // without starting anything.
        camera(0, Camera.CameraInfo.CAMERA_FACING_FRONT, FRONT_QUALITIES);
        MainActivity back = open(MainActivity.class);
        Intent front = shadowOf(back).getNextStartedActivity();
        assertEquals(MainActivityFront.class.getName(), front.getComponent().getClassName());

        MainActivityFront screen = launch(MainActivityFront.class, front).get();
        Intent copy = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivityFront_copy.class.getName(), copy.getComponent().getClassName());
        MainActivityFront_copy last = launch(MainActivityFront_copy.class, copy).get();
        assertNotNull(ReflectionHelpers.getField(last, "mCamera"));
        assertTrue(back.isFinishing());
        assertTrue(screen.isFinishing());
        last.onBackPressed();
        assertTrue(last.isFinishing());
        assertNull(shadowOf(last).getNextStartedActivity());
    }

    @Test
    public void informationTabsShowTheirTextsAndTheBoxIsSaved() {
        MainActivity screen = launcherStart();
        int[] tabs = {R.id.tv_info_btn_info, R.id.tv_info_btn_news, R.id.tv_info_btn_func, R.id.tv_info_btn_abou, R.id.tv_info_btn_feat};
        int[] texts = {R.string.info_msg_info, R.string.info_msg_news, R.string.info_msg_func, R.string.info_msg_abou, R.string.info_msg_feat};
        // Tabs and texts are paired by index. Each click copies the tab's label into the title and
        // shows that tab's string.
        for (int i = 0; i < tabs.length; i++) {
            screen.findViewById(tabs[i]).performClick();
            assertEquals(text(screen, tabs[i]), text(screen, R.id.textview_info_01_tittle));
            assertEquals(screen.getString(texts[i]), text(screen, R.id.textview_info_01_text));
        }
        // Clicking the text opens a VIEW link on the About and Info tabs, but nothing on News.
        screen.findViewById(R.id.tv_info_btn_abou).performClick();
        screen.findViewById(R.id.textview_info_01_text).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.tv_info_btn_info).performClick();
        screen.findViewById(R.id.textview_info_01_text).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.tv_info_btn_news).performClick();
        screen.findViewById(R.id.textview_info_01_text).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The read default is true, so a false result shows that a false was actually stored.
        screen.findViewById(R.id.cb_info_load).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("load_info_onresume", true));
    }

    @Test
    public void theInfoLinkDownloadsOverHttpsOnEveryScreen() {
        backAndFront();
        // Each screen's info text, clicked right after launch, starts an intent with an https URI.
        for (Class<? extends Activity> kind : Arrays.asList(MainActivity.class, MainActivityFront.class, MainActivityFront_copy.class)) {
            Activity screen = launch(kind, null).get();
            screen.findViewById(R.id.textview_info_01_text).performClick();
            assertEquals("https", shadowOf(screen).getNextStartedActivity().getData().getScheme());
        }
    }

    /**
     * Sends a down/up pair at y 100 through the view's own dispatch, so whatever touch listener
     * the screen attached receives it.
     */
    private static void swipe(View view, float fromX, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void swipesAndMenuButtonsShowAndHideTheSideMenu() {
        backAndFront();
        MainActivity screen = open(MainActivity.class);
        View menu = screen.findViewById(R.id.scrollview_items);
        View preview = screen.findViewById(R.id.camera_preview);

        // A swipe right from 10 to 300, a move of 290 pixels, opens the menu and hides its open
        // button; the reverse swipe closes it.
        swipe(preview, 10, 300);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.button_menu_open).getVisibility());
        swipe(preview, 300, 10);
        assertEquals(View.GONE, menu.getVisibility());
        screen.findViewById(R.id.button_menu_open).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        screen.findViewById(R.id.button_menu_close).performClick();
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void anInterstitialIsRequestedAfterThreeSecondsAndShownAtTheFirstPause() {
        backAndFront();
        ActivityController<MainActivity> screen = launch(MainActivity.class, null);
        // Three seconds after launch the ad reports loaded; after the screen's pause it no longer
        // does.
        later(3);
        InterstitialAd ad = ReflectionHelpers.getField(screen.get(), "interstitial");
        assertTrue(ad.isLoaded());

        screen.pause();
        assertFalse(ad.isLoaded());
    }

    @Test
    public void anAdThatDidNotLoadIsNoLongerAwaitedOnceTheScreenCloses() {
        backAndFront();
        informationPanelOff();
        ActivityController<MainActivity> screen = launch(MainActivity.class, null);
        later(3);
        // The ad is replaced by a new one whose load never happens. After back and the full pause,
        // stop and destroy, and two more seconds, the main looper has no task left scheduled.
        ReflectionHelpers.setField(screen.get(), "interstitial", new InterstitialAd(screen.get())); // its load never came
        screen.get().onBackPressed();
        screen.pause().stop().destroy();

        later(2);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void backClosesTheInformationPanelThenReleasesTheCameraAndCloses() {
        MainActivity screen = launcherStart();
        Camera camera = ReflectionHelpers.getField(screen, "mCamera");

        // The first back only hides the information panel. The second releases the camera and
        // finishes the screen.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.linearlayout_information_base).getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(screen.isFinishing());
    }
}
