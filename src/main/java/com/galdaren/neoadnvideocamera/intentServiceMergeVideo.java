/*
 * Merges the clips listed in the app database into one MP4 file on the IntentService worker
 * thread. It reads the rows through AdaptadorBD and builds full paths under a folder chosen by
 * preference. Each file is parsed with mp4parser, then all sound tracks are joined into one
 * AppendTrack and all video tracks into another. The result is written under the last row's name
 * with "VID" replaced by "MOV". Only after the write succeeds are the source clips and the list
 * removed. Progress goes out through sendState, which reads the shared fields actState,
 * totalVideos, videoAgregado and nombreArchFinal.
 */
package com.galdaren.neoadnvideocamera;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;

//Servicio para unir los videos

public class intentServiceMergeVideo extends IntentService {
    public static final String ACTION_PROGRESO = "com.galdaren.intent.action.PROGRESO";
    public static final String ACTION_FIN = "com.galdaren.intent.action.FIN";
    /**
     * Number of rows in the clip list, counted anew for each intent.
     */
    private int totalVideos=0;
    private String tag = "intentServiceMer";
    private String nombreArchFinal;
    /**
     * Counts processed tracks, not clips. It is then set to totalVideos once track sorting ends.
     */
    private int videoAgregado;
    private File folder;
    private int id;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    /**
     * Full output path, rewritten for every row, so the last row decides it. nombreArchFinal holds
     * the same name without the folder.
     */
    private String fileNameFinal;
    private int actState;
    private boolean errorOnMergin;

    public intentServiceMergeVideo() {

        super("intentServiceMergeVideo");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Instance fields persist between intents handled by the same service instance, so the
        // counters are cleared on each run.
        totalVideos = 0;
        videoAgregado = 0;
        errorOnMergin=false;

        try {
            Log.w("SERVICIO","Arranca Servicio");
        } catch (Exception e) {
            Toast.makeText(this,"Uniendo Archivos",Toast.LENGTH_SHORT).show();
        }

        // Returns null when the stored preference matches none of the three known names. The first
        // path build in mergeVideo then throws, and that exception goes to its catch.
        folder = getDefaultFolder();
        try {
            mergeVideo();
        } catch (Exception e) {
            Log.e("ERROR SERVICIO","Error on start comand.");
        }



    }

    private void mergeVideo() {
        notificationManager();

        // Progress starts at 1 and rises by one per listed row and per parsed file before jumping
        // to 40. For example, with 3 clips it sends 2, 3, 4 while listing and 5, 6, 7 while
        // parsing.
        actState = 1;
        sendState();

        try {
            AdaptadorBD baseDatos = new AdaptadorBD(this);
            baseDatos.abrir();
            Cursor cursor = baseDatos.obtenerListaVideos();

            // Column 1 of the last row supplies the final file name reported to listeners.
            if (cursor.moveToLast()) {
                nombreArchFinal = cursor.getString(1);
                nombreArchFinal = nombreArchFinal.replaceAll("VID","MOV");
                Log.i("i", "" + totalVideos);
            }

            // Cuenta los videos de la lista
            if (cursor.moveToFirst()) {
                do {
                    totalVideos++;
                } while (cursor.moveToNext());
                Log.i("i", "" + totalVideos);
            }

            // Sized from the count above, so the second pass over the same cursor fills every slot
            // in row order.
            String []files=new String[totalVideos];
            int index=0;
            if (cursor.moveToFirst()) {
                do {
                    actState=actState+1;
                    sendState();
                    String nombreFile = cursor.getString(1);

                    String addFile = folder.toString()+"/"+nombreFile;
                    files[index]=addFile;
                    fileNameFinal = (folder.toString()+"/"+nombreFile.replaceAll("VID","MOV"));
                    Log.i("FILE", files[index]);

                    index++;
                } while (cursor.moveToNext());

            }
            cursor.close();
            baseDatos.cerrar();  //base de datos
            //-- MERGIN --
            Movie[] inMovies = new Movie[totalVideos];

            for(int mov=0;mov<totalVideos;mov++){
                // Parses each clip into a Movie; a missing or unreadable file throws and aborts
                // the whole merge.
                inMovies[mov]=MovieCreator.build(files[mov]);
                actState=actState+1;
                sendState();
            }
            actState=40;
            sendState();

            List<Track> videoTracks = new LinkedList<Track>();
            List<Track> audioTracks = new LinkedList<Track>();

            for (Movie m : inMovies) {
                for (Track t : m.getTracks()) {
                    // Tracks are sorted by handler type. Tracks of any other type are dropped but
                    // still counted in videoAgregado.
                    if (t.getHandler().equals("soun")) {
                        audioTracks.add(t);
                    }
                    if (t.getHandler().equals("vide")) {
                        videoTracks.add(t);
                    }
                    videoAgregado=videoAgregado+1;
                    sendState();
                }
            }
            actState=60;
            videoAgregado=totalVideos;
            sendState();

            Movie result = new Movie();

            // AppendTrack plays the given tracks one after another in list order, which is the
            // cursor's row order. A track type is added only when at least one clip had it.
            if (audioTracks.size() > 0) {
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if (videoTracks.size() > 0) {
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }
            actState=70;
            sendState();
            Container out = new DefaultMp4Builder().build(result);
            actState=80;
            sendState();

            // Opens the output in "rw" mode and writes the built MP4 container through its
            // channel.
            FileChannel fc = new RandomAccessFile(fileNameFinal, "rw").getChannel();
            Log.i("fileNameFinal",fileNameFinal);
            out.writeContainer(fc);
            fc.close();

            actState = 90;
            sendState();

            //-- Borra los archivos temporales
            cleanAndDelList();
            notificationManagerFinish();
            actState = 100;
            sendState();

        } catch (Exception e) {
            Log.e("ERROR", "SDCARD is FULL,"+e.toString());
            Toast.makeText(this, getResources().getString(R.string.service_merging_nospace), Toast.LENGTH_SHORT).show();
            actState = 100;
            errorOnMergin=true;
            sendState();
            stopService(new Intent(getBaseContext(), serviceMergeVideo.class));
        }
        Log.i("STATUS", "FINALIZADO");

        //-- Para el Servicio
        stopService(new Intent(getBaseContext(), serviceMergeVideo.class));
    }

    /**
     * Below 100 it sends the progress action with the step, row count, track counter, state text
     * and final name. At exactly 100 it sends the finish action with the name and a success or
     * error text. Other values send nothing.
     */
    public void sendState(){
        if(actState<100) {
            Intent bcIntent = new Intent();
            bcIntent.setAction(ACTION_PROGRESO);
            bcIntent.putExtra("progreso", actState);
            bcIntent.putExtra("total", totalVideos);
            bcIntent.putExtra("unidos", videoAgregado);
            bcIntent.putExtra("state", getResources().getString(R.string.mergin_text_state_mergin));
            bcIntent.putExtra("nombre", nombreArchFinal);
            sendBroadcast(bcIntent);
        }else if(actState==100) {
            Intent bcIntent = new Intent();

            if(errorOnMergin)
                bcIntent.putExtra("state", getResources().getString(R.string.mergin_text_state_merged_error));
            else
                bcIntent.putExtra("state", getResources().getString(R.string.mergin_text_state_merged));

            // Reads nombreArchFinal, which is set from the last row before the first failure point
            // that needs a folder.
            bcIntent.putExtra("nombre", nombreArchFinal.replaceAll("VID","MOV"));
            Log.i("nomArchivoFinal",nombreArchFinal.replaceAll("VID","MOV"));
            bcIntent.setAction(ACTION_FIN);
            sendBroadcast(bcIntent);
        }
    }

    /**
     * Rereads the list and uses column 0 as the row id and column 1 as the file name. It removes a
     * row and deletes its file only when that file exists, then clears the whole list. Failures
     * are only logged.
     */
    public void cleanAndDelList(){
        try {
            AdaptadorBD baseDatos = new AdaptadorBD(this);
            baseDatos.abrir();
            Cursor cursor = baseDatos.obtenerListaVideos();
            if (cursor.moveToFirst()) {
                do {
                    Long id = Long.parseLong(cursor.getString(0));
                    String nombreFile = cursor.getString(1);

                    File file = new File(folder, nombreFile);

                    if(file.exists()){
                        baseDatos.borrarVideo(id);
                        file.delete();
                        Log.i(tag+"-del", nombreFile);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
            // Borra la lista de la base de datos

            baseDatos.borrarListaVideos();
            baseDatos.cerrar();

        } catch (Exception e) {
            Log.e("BORRADO", "No se han borrado los archivos");
        }
    }

    public void notificationManager(){
        if(getNofitications()) {
            // Id 1 keeps this notification separate from the copy service, which uses id 2.
            id = 1;
            mNotifyManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentTitle(getResources().getString(R.string.notif_merge_tit))
                    .setContentText(getResources().getString(R.string.notif_merge_tex))
                    .setSmallIcon(R.drawable.ic_merging);

            mBuilder.setProgress(0, 0, true);
            mNotifyManager.notify(id, mBuilder.build());
        }
    }

    public void notificationManagerFinish(){
        if(getNofitications()) {
            mBuilder.setContentText(getResources()
                    .getString(R.string.notif_merge_com))
                    // Removes the progress bar
                    .setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());

            // After 10000 ms it removes this notification and every other notification the app has
            // posted.
            new CountDownTimer(10000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    mNotifyManager.cancel(id);
                    mNotifyManager.cancelAll();
                }
            }.start();
        }
    }

    private boolean getNofitications(){
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return mPreferences.getBoolean("preference_notifications", false);
    }

    /**
     * Compares the stored "folder_default" value case-insensitively with three resource strings.
     * An unset preference falls back to the default string and so to Movies/galdarenVideo. The
     * other two names select the Movies root and DCIM/Camera; any other value gives null.
     */
    private File getDefaultFolder(){
        File folder = null;
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(this);

        String default_folder = getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_default);
        String movies_folder = getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_movies);
        String dcim_folder = getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_dcim);

        String def_folder = prefs.getString("folder_default", default_folder);
        Log.v("default_folder", def_folder);

        if(def_folder.equalsIgnoreCase(default_folder)) {
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "galdarenVideo");
        }else if(def_folder.equalsIgnoreCase(movies_folder)) {
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "");
        }else if(def_folder.equalsIgnoreCase(dcim_folder)) {
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        }

        return folder;
    }
}
