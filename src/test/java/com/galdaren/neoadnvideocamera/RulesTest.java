/*
 * Checks three small rules outside the full screens. The first is how ActivitySwipeDetector turns
 * a down/up pair into a swipe or a click. The second is how CameraItemsOnPhone reads abilities
 * from the camera's parameter strings. The third is which titles StringHelper gives text for.
 */
package com.galdaren.neoadnvideocamera;

import static org.junit.Assert.*;

import android.app.Activity;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** Which swipe a gesture from (x1, y1) to (x2, y2) is, or "click". */
    private static String gesture(float x1, float y1, float x2, float y2) {
        // Feeds one ACTION_DOWN and one ACTION_UP straight to onTouch and records every callback
        // or click that results, joined by commas. An empty result would mean nothing fired, and
        // two names would mean both fired.
        List<String> seen = new ArrayList<>();
        View view = new View(Robolectric.buildActivity(Activity.class).get());
        view.setOnClickListener(v -> seen.add("click"));
        ActivitySwipeDetector detector = new ActivitySwipeDetector(new SwipeInterface() {
            public void left2right(View v) { seen.add("left2right"); }
            public void right2left(View v) { seen.add("right2left"); }
            public void top2bottom(View v) { seen.add("top2bottom"); }
            public void bottom2top(View v) { seen.add("bottom2top"); }
        });
        detector.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        detector.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
        return String.join(",", seen);
    }

    @Test
    public void swipesNeedMoreThanAHundredPixelsOtherwiseTheyAreClicks() {
        // 101 pixels along one axis is a swipe in that direction. A move of 100 on both axes,
        // about 141 diagonally, is still a click, so each axis is held to strictly more than 100
        // on its own.
        assertEquals("left2right", gesture(0, 0, 101, 0));
        assertEquals("right2left", gesture(101, 0, 0, 0));
        assertEquals("top2bottom", gesture(0, 0, 0, 101));
        assertEquals("bottom2top", gesture(0, 101, 0, 0));
        assertEquals("click", gesture(0, 0, 100, 100));
    }

    @Test
    public void cameraAbilitiesTheCameraDoesNotReportCountAsMissing() {
        Device.backAndFront();
        Camera camera = Camera.open(0);
        Camera.Parameters settings = camera.getParameters();
        // With the fps range key removed and infinity as the only focus mode, getMaxFPS gives 0
        // and every check but infinite focus is false.
        settings.remove("preview-fps-range-values");
        settings.set("focus-mode-values", "infinity");
        CameraItemsOnPhone items = new CameraItemsOnPhone(Robolectric.buildActivity(Activity.class).get(), camera);

        assertEquals(0, items.getMaxFPS());
        assertFalse(items.hasAntiBand());
        assertFalse(items.hasAutoWhiteBalance());
        assertFalse(items.hasFocusModeAuto());
        assertTrue(items.hasInfiniteFocus());
        // items sees a change made after it was built. With ranges (15000,15000),(10000,30000),
        // the value 30000 comes back as 30.
        settings.set("preview-fps-range-values", "(15000,15000),(10000,30000)");
        assertEquals(30, items.getMaxFPS());
    }

    @Test
    public void aTitleThatIsNoTabHasNoText() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        StringHelper texts = new StringHelper(activity, activity);
        // Settings matches no tab, so the message is the empty string rather than null, while
        // Features maps to its string resource.
        assertEquals("", texts.getMessageInfo("Settings"));
        assertEquals(activity.getString(R.string.info_msg_feat), texts.getMessageInfo("Features"));
    }
}
