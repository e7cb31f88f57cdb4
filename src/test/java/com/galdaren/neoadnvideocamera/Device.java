package com.galdaren.neoadnvideocamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The camera device stand-in: Robolectric's camera shadows with the cameras and profiles given;
 * and what the device does beside the app in tests: running started services, writing recorded files.
 */
final class Device {
    /**
     * There is no 1080p profile, so the app's 1080p check on the back camera gives false.
     */
    static final int[] BACK_QUALITIES = {CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_HIGH,
            CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_720P};
    static final int[] FRONT_QUALITIES = {CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_HIGH};

    private Device() {
    }

    /** A phone with a back camera (id 0) and a front camera (id 1). */
    static void backAndFront() {
        // Tests that read the back camera open id 0.
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK, BACK_QUALITIES);
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, FRONT_QUALITIES);
    }

    static void camera(int id, int facing, int... qualities) {
        // The camera feature is declared so the package manager reports that the phone has a
        // camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
        for (int quality : qualities) {
            // Low is 176x144, 480p is 720x480, and high and 720p are 1280x720.
            int width = quality == CamcorderProfile.QUALITY_LOW ? 176 : quality == CamcorderProfile.QUALITY_480P ? 720 : 1280;
            int height = quality == CamcorderProfile.QUALITY_LOW ? 144 : quality == CamcorderProfile.QUALITY_480P ? 480 : 720;
            // Video is 2 Mbit/s at 30 fps. Audio is AAC at 96 kbit/s, 44100 Hz, one channel.
            ShadowCamcorderProfile.addProfile(id, quality, ShadowCamcorderProfile.createProfile(0, quality,
                    MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30,
                    width, height, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        }
    }

    /** A camera that another app may hold: while it does, opening it fails as on a device. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * It is static, so once set it stays set for later tests in the same run until put back to
         * false.
         */
        static boolean busy;

        @Implementation
        protected static Camera open(int cameraId) {
            if (busy) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }
    }

    /** A screen opened as the launcher does (create, start, resume); the information panel left off. */
    static <T extends Activity> T open(Class<T> screen) {
        informationPanelOff();
        return launch(screen, null).get();
    }

    static void informationPanelOff() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("load_info_onresume", false).commit();
    }

    static <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        // Async tasks run at once on the calling thread, so their results are in place when
        // setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void later(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** Runs the services the app started, as Android would, and delivers what they broadcast. */
    static void runStartedServices() throws Exception {
        // Integer.MAX_VALUE means: run services until none is left waiting.
        runStartedServices(Integer.MAX_VALUE);
    }

    /** Runs only the first services the app started; the others have not reported yet. */
    @SuppressWarnings("unchecked")
    static void runStartedServices(int count) throws Exception {
        Intent intent;
        // The queue is read again on each pass, so services started by a service that just ran are
        // picked up too.
        while (count-- > 0 && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<?> service = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(service)) {
                // handleIntent() runs the work on this thread. Other services get one start
                // command with start id 1.
                Robolectric.buildIntentService((Class<IntentService>) service, intent).create().handleIntent();
            } else {
                Robolectric.buildService((Class<Service>) service, intent).create().startCommand(0, 1);
            }
            // Idling after each service delivers what it posted or broadcast before the next one
            // runs.
            idle();
        }
    }

    /** What the device's recorder would have written. */
    static File write(File file) throws IOException {
        // The folder may not exist yet. The result of mkdirs() is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The 1024 zero bytes are not a playable video. They only make the file exist with
            // some size.
            out.write(new byte[1024]);
        }
        return file;
    }
}
