/*
 * Answers what one open camera can do and records the video qualities of the phone's cameras in
 * the default shared preferences. Each capability query reads camera.getParameters() at call time,
 * and the mode checks go through soporta, so a list the camera does not report reads as
 * unsupported. The two quality methods get the back or front camera id from the CameraBackFront
 * methods and commit one boolean flag per CamcorderProfile quality. setVideoRecordedQuality stores
 * a measured size per quality. dialogWhiteBalance returns a builder whose item click writes the
 * chosen mode back to the same camera.
 */
package com.galdaren.neoadnvideocamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.preference.PreferenceManager;

import java.util.List;

/**
 * Lo que puede hacer la camara del telefono
 */
public class CameraItemsOnPhone extends CameraBackFront {

    /**
     * Used as the preferences context and as the dialog's context.
     */
    private Activity activity;
    /**
     * Only read and configured here; this class never opens or releases it.
     */
    private Camera camera;

    public CameraItemsOnPhone(Activity activity, Camera camera) {
        super(activity, activity.getApplicationContext());
        this.activity = activity;
        this.camera = camera;
    }

    /**
     * @return el mayor fps que soporta la vista previa (0 si no hay)
     */
    public int getMaxFPS() {
        // Starting at 0 makes 0 the result when the camera reports no ranges or an empty list.
        int max = 0;
        List<int[]> rangos = camera.getParameters().getSupportedPreviewFpsRange();
        if (rangos != null) {
            for (int[] rango : rangos) {
                // A range of {15000, 30000} gives 30; the division truncates, so 29970 gives 29.
                max = Math.max(max, rango[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] / 1000); //la camara da fps x 1000
            }
        }
        return max;
    }

    public boolean hasFlash() {
        // Only torch mode counts, so a camera that lists just off and auto reports false.
        return soporta(camera.getParameters().getSupportedFlashModes(), Camera.Parameters.FLASH_MODE_TORCH);
    }

    public boolean hasZoom() {
        return camera.getParameters().isZoomSupported();
    }

    public boolean hasInfiniteFocus() {
        return soporta(camera.getParameters().getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_INFINITY);
    }

    public boolean hasFocusModeAuto() {
        return soporta(camera.getParameters().getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_AUTO);
    }

    public boolean hasFocusModeContinuous() {
        return soporta(camera.getParameters().getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }

    public boolean hasAntiBand() {
        return soporta(camera.getParameters().getSupportedAntibanding(), Camera.Parameters.ANTIBANDING_AUTO);
    }

    public boolean hasAutoWhiteBalance() {
        return soporta(camera.getParameters().getSupportedWhiteBalance(), Camera.Parameters.WHITE_BALANCE_AUTO);
    }

    /**
     * The value is a count of compensation steps; a camera without compensation reports 0 here and
     * in getMinExposure.
     */
    public int getMaxExposure() {
        return camera.getParameters().getMaxExposureCompensation();
    }

    public int getMinExposure() {
        return camera.getParameters().getMinExposureCompensation();
    }

    /**
     * Passed through unchanged, so callers get null when the camera reports no color effects.
     */
    public List<String> getListColorEffect() {
        return camera.getParameters().getSupportedColorEffects();
    }

    /**
     * Guarda las calidades de video que soporta la camara trasera
     */
    public void hasQualityVideoSupport() {
        // Back-camera keys carry no suffix, while the front method writes its low and high flags
        // with an _f suffix.
        int id = getBackCameraId();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putBoolean("quality_low", CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_LOW));
        editor.putBoolean("quality_high", CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_HIGH));
        editor.putBoolean("quality_480p", CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_480P));
        editor.putBoolean("quality_720p", CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_720P));
        editor.putBoolean("quality_1080p", CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_1080P));
        // commit writes synchronously, so the flags can be read as soon as this returns.
        editor.commit();
    }

    /**
     * Guarda las calidades de video que soporta la camara delantera
     */
    public void hasQualityVideoSupportFront() {
        int id = getFrontCameraId();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putBoolean("quality_low_f", CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_LOW));
        editor.putBoolean("quality_high_f", CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_HIGH));
        editor.commit();
    }

    /**
     * Guarda el tamaño del video grabado con esa calidad
     */
    public void setVideoRecordedQuality(String quality, String width, String height) {
        // Keys come from the lowercased quality name: quality HIGH with width 1280 and height 720
        // stores high_w=1280 and high_h=720. parseInt throws NumberFormatException when width or
        // height is not a whole number, and nothing is committed then.
        String calidad = quality.toLowerCase();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putInt(calidad + "_w", Integer.parseInt(width));
        editor.putInt(calidad + "_h", Integer.parseInt(height));
        editor.commit();
    }

    /**
     * @return dialog con los balances de blancos de la camara
     */
    public AlertDialog.Builder dialogWhiteBalance() {
        List<String> lista = camera.getParameters().getSupportedWhiteBalance();
        // A camera that lists no white balances yields an empty array, so the dialog shows no
        // items.
        final String[] balances = lista == null ? new String[0] : lista.toArray(new String[0]);
        return new AlertDialog.Builder(activity)
                .setItems(balances, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Parameters are read again at click time so settings changed after the
                        // dialog was built are kept; which indexes the same array the dialog
                        // shows.
                        Camera.Parameters params = camera.getParameters();
                        params.setWhiteBalance(balances[which]);
                        camera.setParameters(params);
                    }
                });
    }

    // Una lista que la camara no informa cuenta como no soportada
    private boolean soporta(List<String> modos, String modo) {
        return modos != null && modos.contains(modo);
    }
}
