/*
 * Checks the back camera's controls on MainActivity against a camera whose abilities are set in
 * start. Each test reads the outcome through back(), which opens camera 0 again and returns its
 * parameters, so the assertions see what the screen wrote to the device. The expected numbers
 * follow from the abilities given: max-zoom 10 bounds the zoom steps, and the white balance list
 * fixes the dialog's items and their order.
 */
package com.galdaren.neoadnvideocamera;

import static com.galdaren.neoadnvideocamera.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraControlsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity screen;

    /** The back camera's settings as the device holds them. */
    private static Camera.Parameters back() {
        return Camera.open(0).getParameters();
    }

    @Before
    public void start() {
        backAndFront();
        // The abilities are written before the launch so they are in place when the screen starts
        // and decides which buttons to show.
        Camera.Parameters abilities = back();
        abilities.set("flash-mode-values", "off,torch");
        abilities.set("zoom-supported", "true");
        abilities.set("max-zoom", "10");
        abilities.set("zoom", "0");
        abilities.set("focus-mode-values", "auto,infinity,continuous-video");
        abilities.set("whitebalance-values", "auto,daylight,cloudy-daylight");
        informationPanelOff();
        controller = launch(MainActivity.class, null);
        screen = controller.get();
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void theCamerasAbilitiesShowTheirButtons() {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_camera_flash).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_zoom).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_focus_infinite).getVisibility());
        // With continuous video focus supported and nothing tapped, the screen starts in that
        // mode.
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, back().getFocusMode());
    }

    @Test
    public void flashTorchGoesOnAndOff() {
        tap(R.id.button_camera_flash);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, back().getFlashMode());
        tap(R.id.button_camera_flash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, back().getFlashMode());
    }

    @Test
    public void zoomStepsByFourWithinZeroAndMaxAndLongPressGoesToTheEnd() {
        // Steps are 4 and clamp to 0..10: 0, 4, 8, then 12 clamps to 10; 10, 6, 2, then -2 clamps
        // to 0. A long press jumps straight to either end.
        tap(R.id.button_zoom_plus);
        assertEquals(4, back().getZoom());
        tap(R.id.button_zoom_plus);
        tap(R.id.button_zoom_plus);
        assertEquals(10, back().getZoom());
        tap(R.id.button_zoom_minus);
        assertEquals(6, back().getZoom());
        tap(R.id.button_zoom_minus);
        tap(R.id.button_zoom_minus);
        assertEquals(0, back().getZoom());
        screen.findViewById(R.id.button_zoom_plus).performLongClick();
        assertEquals(10, back().getZoom());
        screen.findViewById(R.id.button_zoom_minus).performLongClick();
        assertEquals(0, back().getZoom());
    }

    @Test
    public void focusModeChosenIsSavedAndRestoredOnResume() {
        tap(R.id.button_focus_infinite);
        assertEquals(Camera.Parameters.FOCUS_MODE_INFINITY, back().getFocusMode());
        // The choice is stored under focus_mode as focus_infinity, which is what lets the resume
        // below restore it.
        assertEquals("focus_infinity", PreferenceManager.getDefaultSharedPreferences(screen).getString("focus_mode", ""));

        controller.pause();
        back().setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO); // the device forgets it with the camera
        // Resuming must apply the stored mode again; the auto button then selects continuous video
        // focus.
        controller.resume();
        assertEquals(Camera.Parameters.FOCUS_MODE_INFINITY, back().getFocusMode());
        tap(R.id.button_focus_auto);
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, back().getFocusMode());
    }

    @Test
    public void tappingThePreviewFocuses() {
        // The focusing indicator shows from the autofocus request until the camera reports back
        // through the callback.
        tap(R.id.camera_preview);
        Camera camera = ReflectionHelpers.getField(screen, "mCamera");
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imageview_focusing).getVisibility());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertEquals(View.GONE, screen.findViewById(R.id.imageview_focusing).getVisibility());
    }

    @Test
    public void exposureButtonsSplitTheCompensationRange() {
        // The expected values step by 3: plus 2 gives 6, minus 1 gives -3, and the zero button
        // resets to 0.
        tap(R.id.button_white_plus_2);
        assertEquals(6, back().getExposureCompensation());
        tap(R.id.button_white_minus_1);
        assertEquals(-3, back().getExposureCompensation());
        tap(R.id.button_white_0);
        assertEquals(0, back().getExposureCompensation());
    }

    @Test
    public void whiteBalanceIsChosenFromTheCamerasModes() {
        tap(R.id.button_white_balanced);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Items keep the camera's own order, so index 1 is daylight.
        assertEquals(Arrays.asList("auto", "daylight", "cloudy-daylight"), Arrays.asList(dialog.getItems()));
        dialog.clickOnItem(1);
        assertEquals(Camera.Parameters.WHITE_BALANCE_DAYLIGHT, back().getWhiteBalance());
    }
}
