/*
 * Turns the camera shutter sound off or on, using the Camera API on Android 4.2 (API 17) and later
 * and the system audio stream volume on older versions; the activity passed to the constructor
 * supplies the context for the audio service.
 */
package com.galdaren.neoadnvideocamera.helper;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

public class galdarenHelperCMItems {
	protected Activity act;
	protected Context con;
	
	public galdarenHelperCMItems(Activity a, Context c){
		act = a;
		con = c;
	}

	 public void soundCameraOFF(Camera mCamera){
	    	try{
	    	// Below API 17 there is no per-camera switch, so the whole system stream is muted
	    	// instead; any failure, including a null camera, is only logged.
	    	if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
	    	 mCamera.enableShutterSound(false);
	    	}else{
	    	 AudioManager mgr = (AudioManager)act.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
	    	 mgr.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	    	}
	    	}catch(Exception e){
	    	Log.i("ERROR", "ERROR ON SOUND OFF");
	    	}
	   }
	   
	   public void soundCameraON(Camera mCamera){
	    	try{
	    	if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
	    	 mCamera.enableShutterSound(true);
	    	}else{
	    	 AudioManager mgr = (AudioManager)act.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
	    	 mgr.setStreamVolume(AudioManager.STREAM_SYSTEM, 100, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	    	}
	    	}catch(Exception e){
	    	Log.i("ERROR", "ERROR ON SOUND ON");
	    	}
	   }
}
