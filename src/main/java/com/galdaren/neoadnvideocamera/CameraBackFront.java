/*
 * Looks up camera ids by lens facing through the android.hardware.Camera API. Each lookup scans
 * the ids from 0 upward, reuses one CameraInfo that getCameraInfo fills in, and returns the first
 * match, or -1 when no camera faces that way. Callers must check for -1 before opening a camera.
 */
package com.galdaren.neoadnvideocamera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

public class CameraBackFront {

    private Activity activity;
    private Context context;

    public CameraBackFront(Activity activity, Context context){
        this.activity = activity;
        this.context = context;
    }

    public CameraBackFront() {

    }

    /**
     * metodo para conocer cual
     * es la camara trasera
     */
    public int getBackCameraId() {
        // The first match wins, so a device with several back cameras reports the lowest id.
        Camera.CameraInfo ci = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++){
            Camera.getCameraInfo(i, ci);
            if (ci.facing == Camera.CameraInfo.CAMERA_FACING_BACK){
                Log.i("camBackId", ""+i);
                return i;
            }
        }
        return -1; // No hay camara trasera
    }
    /**
     * metodo para conocer cual
     * es la camara delantera
     */
    public int getFrontCameraId() {
        // Same scan as getBackCameraId, looking for a front-facing lens instead.
        Camera.CameraInfo ci = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++){
            Camera.getCameraInfo(i, ci);
            if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
                Log.i("camFrontId", ""+i);
                return i;
            }
        }
        return -1; // No hay camara delantera
    }
}
