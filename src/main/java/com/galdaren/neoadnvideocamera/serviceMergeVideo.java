/*
 * Checks, each time the service is started, the video list stored in the database before a merge:
 * it counts which listed files exist in the chosen storage folder, sums their sizes in megabytes
 * and compares the total with the free space measured at creation. Depending on the result it
 * stops itself, clearing the list when fewer than two files exist, or starts
 * intentServiceMergeVideo and broadcasts a state text on ACTION_PROGRESO. Separate helpers post an
 * indeterminate progress notification and its completion text under one shared id.
 */
package com.galdaren.neoadnvideocamera;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class serviceMergeVideo extends Service {
	private String tag = "serviceMerge";
	private AdaptadorBD db;
	
	/**
	 * Counters refilled by each checkVideos run; sizes are whole megabytes, and freeSpace is
	 * measured only once, in onCreate, for the folder chosen at that time.
	 */
	private int numVideos;
	private int fileSize;
	private int totalSize;
	private File mediaStorageDir;
	private float freeSpace;
	
	private String status; //Estado Mergin Actual
	
	//Barra de Progreso
	public static final String ACTION_PROGRESO = "com.galdaren.intent.action.PROGRESO";
	public static final String ACTION_FIN = "com.galdaren.intent.action.FIN";
		
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
        numVideos = 0; 
        fileSize = 0; 
        totalSize = 0; 
		
		mediaStorageDir = getDefaultFolder(); //File Path
		freeSpace = megabytesAvailable(mediaStorageDir); //Memoria Disponible
		Log.i(tag+"-FreeSpace", "" + freeSpace);
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	public IBinder onUnBind(Intent intent) {
		return null; 
		   }
	
	public void onStop() {
		
		
	}
 
    public void onPause() {
    	
    }
	
	@Override
	public void onDestroy() {
		
	}
	 
	@Override
	public void onLowMemory() {
	
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		checkVideos();
		
		return START_STICKY;
	} 
	
	public void checkVideos(){
		Log.i(tag+"checkVideos","on");
		boolean isVideos = true; //Setiar en true Existen Todos Los Archivos
		// Counts are reset so a repeated start command does not add to the previous run's totals;
		// fileSize is simply overwritten per file.
		numVideos = 0; //Cada orden cuenta de nuevo
		totalSize = 0;
		db = new AdaptadorBD(this);
		db.abrir(); 
		
		//Get Cursor
        Cursor c = db.obtenerListaVideos(); //Get Cursor
        if (c.moveToFirst()) {
            Log.i(tag+"c.moveto","first");
            //recorremos el cursor		
            do {
                   // Column 1 of the list cursor holds the file name, resolved against the storage
                   // folder picked in onCreate.
                   String fileName = c.getString(1);
                   File vFile = new File(mediaStorageDir, fileName);
                   
                   Log.v(tag+"fileName", vFile.getPath());
                   if (vFile.exists()) { //Comprobar si Existe el Archivo
                	   numVideos++;  //Numero de videos a Merging
                	   // Size is truncated to whole megabytes by two integer divisions: 1,572,864
                	   // bytes gives 1536 KB, then 1 MB, so a file under 1 MB adds nothing to the
                	   // total.
                	   fileSize = (int) (vFile.length()/1024); //File Length
                	   fileSize = fileSize/1024;
                	   totalSize=totalSize+fileSize; //Total File Size
                	   Log.v(tag+"-filesize", "File: "+fileSize+", TotalFile: "+totalSize);
                   }else{isVideos = false;}
                   
            } while (c.moveToNext());
        }
        c.close();
	
        // Requires 100 MB of headroom over the summed sizes, compared with free space truncated to
        // an int: 400 MB of videos with 450.7 MB free gives 500 > 450, so the merge is refused.
        if((totalSize + 100) > (int)freeSpace){ //Verificar Si Existe Espacio Sufciente en la SD
        	Toast.makeText(this, getResources().getString(R.string.service_merging_nospace) + " " + freeSpace + "Mb", Toast.LENGTH_SHORT).show();
        	// stopService only requests the stop; the rest of this method still runs, so the state
        	// is still broadcast and the database closed.
        	stopService(new Intent(getBaseContext(), serviceMergeVideo.class)); //Parar Servicio
        	status = getResources().getString(R.string.mergin_text_state_no_freespace);//Estes Sin espacio Disponible;
     		
     		sendState(); //Enviar Mensaje de Estado
        }else{
        	
        	// With fewer than two existing files there is nothing to join, so the list is cleared
        	// and the service stops without broadcasting a state.
        	if(numVideos < 2){
        		Log.i(tag+"-numvideos","0");
                db.borrarListaVideos(); //Borrar Lista Videos.
                stopService(new Intent(getBaseContext(), serviceMergeVideo.class)); //Parar Servicio
                Log.i("NUM-VID", "Num Vid: "+numVideos);
        	}else{
        		// The merge starts only if every listed file was found; a single missing file ends
        		// the run with an error toast and leaves the list in the database.
        		if(isVideos){
        			Log.i(tag+"-mergin","start");
            		Intent msgIntent = new Intent(this, intentServiceMergeVideo.class); //Start Service intentServiceMergeVideo
            		startService(msgIntent);
        			
            		status = getResources().getString(R.string.mergin_text_state_mergin);//Estes Mergin;
            		sendState(); //Enviar Mensaje de Estado
        			
        		}else{
        			Toast.makeText(this, "Error to join videos.", Toast.LENGTH_SHORT).show();
        			stopService(new Intent(getBaseContext(), serviceMergeVideo.class)); //Parar Servicio
        		}
        	}
        }
        db.cerrar();
	}
	
	public void sendState(){
		Intent intent = new Intent();
        intent.setAction(ACTION_PROGRESO);
        intent.putExtra("state", status); //Enviar current Status

        //Broadcast the Intent
        sendBroadcast(intent);
	}
	
	/**
	 * @return Number of megabytes available
	 */
	public static float megabytesAvailable(File f) {
	    StatFs stat = new StatFs(f.getPath());
	    // Both factors are widened to long before multiplying, since block size times block count
	    // can pass the int range, for example 4096 × 1,000,000 = 4,096,000,000 bytes.
	    long bytesAvailable = (long)stat.getBlockSize() *(long)stat.getAvailableBlocks();
	    return bytesAvailable / (1024.f * 1024.f);
	}
	
	//Notificaciones
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotifyManager;
	private int id; //Id notification	

	//Progreso De Las Notificaciones
	public void notificationManager(){
		id = 1;
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle(getResources().getString(R.string.notif_merge_tit))
		    .setContentText(getResources().getString(R.string.notif_merge_tex))
		    .setSmallIcon(R.drawable.ic_action_settings);
		
		//Indeterminate progress, refreshed every 5 seconds
		new Thread(new Runnable() {
		    @Override
		    public void run() {
		    // The loop index only bounds the run: 21 passes, about 5 seconds apart, repost the
		    // same indeterminate notification for roughly 100 seconds.
		    for (int incr = 0; incr <= 100; incr+=5) {
		        mBuilder.setProgress(0, 0, true);
		        mNotifyManager.notify(id, mBuilder.build());
		                try {
		                    Thread.sleep(5*1000);
		                } catch (InterruptedException e) {
		                    Log.d("", "sleep failure");
		                }
		            }
		    }
		}
		).start();
	}
	
	public void notificationManagerFinish(){
		// Reuses the builder, manager and id set up in notificationManager, so it must run after
		// it; it swaps the progress bar for the completion text.
		mBuilder.setContentText(getResources().getString(R.string.notif_merge_com)).setProgress(0, 0, false); 
		mNotifyManager.notify(id, mBuilder.build());
	}
 
	//Get Default Folder
	private File getDefaultFolder(){
		File mediaStorageDir = null;  
		
		//Folders
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String default_folder = getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_default);
		String movies_folder = getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_movies);
		String dcim_folder = getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_dcim);
		// The stored folder_default value is compared case-insensitively with three localized
		// option strings; a stored value matching none of them leaves the result null.
		String def_folder = pref.getString("folder_default",default_folder);
		
		Log.v("default_folder", def_folder);
		if(def_folder.equalsIgnoreCase(default_folder)){
         		mediaStorageDir = new File(Environment.
             			getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "galdarenVideo");
         	}else{
         		if(def_folder.equalsIgnoreCase(movies_folder)){
         			mediaStorageDir = new File(Environment.
                 			getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "");
                 	}else{
                 		if(def_folder.equalsIgnoreCase(dcim_folder)){
                 			mediaStorageDir = new File(Environment.
                         			getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
                         	}
                 	}
         	}
		
		return mediaStorageDir;
	}
}
