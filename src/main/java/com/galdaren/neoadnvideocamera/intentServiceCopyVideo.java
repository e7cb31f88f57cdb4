/*
 * Copies or registers one video file on the IntentService worker thread, driven by three intent
 * extras: an input path, an output path and a copy flag. With the flag set, it copies the bytes to
 * the output path, deletes the input and asks the media scanner to index the output; without it,
 * it only scans the input where it lies. Progress goes out as broadcasts from sendState, which
 * reads the shared field actState (and outputFile) that each step sets just before calling it. A
 * notification is shown and later updated only while the notifications preference is on.
 */
package com.galdaren.neoadnvideocamera;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

//Servicio para copiar los videos

public class intentServiceCopyVideo extends IntentService {
    /**
     * Action used for every broadcast sent while actState is below 100, including the error state
     * -1.
     */
    public static final String ACTION_PROGRESO_COPY = "com.galdaren.intent.copy.action.PROGRESO";
    /**
     * Action used once the job reaches actState 100; that broadcast also carries the output path.
     */
    public static final String ACTION_FIN_COPY = "com.galdaren.intent.copy.action.FIN";
    private String tag = "intentServiceCopyVideo";
    private int id;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    private File outputFile;
    private File inputFile;
    private String path_output_file;
    private String path_input_file;
    private boolean copy_finished;

    private boolean copyThisFile;

    /**
     * Progress code read by sendState: -1 for error, 30 or 75 while working, 100 when done.
     */
    private int actState;

    public intentServiceCopyVideo() {

        super("intentServiceCopyVideo");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.v(tag+"-Start","Start Service");

        // The copy flag defaults to false, so an intent without it takes the scan-only branch.
        path_input_file = intent.getStringExtra("path_input_file");
        path_output_file = intent.getStringExtra("path_output_file");
        copyThisFile = intent.getBooleanExtra("copy", false);

        Log.i("service_copy", path_input_file + " - " + path_output_file + " - " +copyThisFile);

        // Any exception from copyVideo, including the RuntimeException that copyFile rethrows,
        // ends here as an error broadcast with actState -1.
        try {
            copyVideo();
        } catch (Exception e) {
            Log.e(tag+"-e","Error on start comand."+ e.getLocalizedMessage() + " - " + e.getCause());

            copy_finished = false;
            actState = -1;
            sendState();
        }

    }

    public void copyVideo(){
        notificationManager();

        if(copyThisFile){
            actState = 30;
            sendState();
            copyFile(path_input_file, path_output_file);

            // Reached only when copyFile returned normally, because a failed copy throws before
            // this point.
            try {
                File input_file = new File(path_input_file);
                if (input_file.exists()) {
                    input_file.delete();
                    Log.v(tag + "input_file", "deleted");
                }
            }catch (Exception e){
                Log.e(tag+"-del","error on delete file");
            }

            outputFile = new File(path_output_file);

            if (outputFile.exists()) {
                actState = 75;
                sendState();

                Log.v(tag + "-file", "exist");
                Uri contentUri = Uri.fromFile(outputFile);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                sendBroadcast(mediaScanIntent);

                // actState must be 100 and outputFile set before sendState runs, since the finish
                // broadcast reads outputFile.getPath().
                actState = 100;
                notificationManagerFinish();
                sendState();
            } else {
                Log.v(tag + "-file", "no exist");
                actState = -1;
                sendState();
            }
        }else {
            inputFile = new File(path_input_file);

            if (inputFile.exists()) {
                actState = 75;
                sendState();

                Log.v(tag + "-file", "exist");
                Uri contentUri = Uri.fromFile(inputFile);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                sendBroadcast(mediaScanIntent);

                actState = 100;
                // In scan-only mode the finish broadcast reports the input's own path as
                // output_file.
                outputFile = new File(inputFile.getPath());
                notificationManagerFinish();
                sendState();
            } else {
                Log.v(tag + "-file", "no exist");
                actState = -1;
                sendState();
            }
        }
        Log.v(tag+"-fileCopied","to "+ path_output_file);
    }

    /**
     * Maps actState to a broadcast. For example, 30 or 75 send the progress action with the
     * copying text, -1 sends it with the error text, and 100 sends the finish action with
     * finished=true. Values above 100 send nothing.
     */
    public void sendState(){
        if(actState<100) {
            Intent bcIntent = new Intent();
            bcIntent.setAction(ACTION_PROGRESO_COPY);

            if(actState==-1)
                bcIntent.putExtra("state", getResources().getString(R.string.copy_text_state_error));
            else
                bcIntent.putExtra("state", getResources().getString(R.string.copy_text_state_coping));
            bcIntent.putExtra("finished", false);
            sendBroadcast(bcIntent);
            Log.w(tag,"finished-nofalse");
        }else if(actState==100) {
            Intent bcIntent = new Intent();
            bcIntent.setAction(ACTION_FIN_COPY);
            bcIntent.putExtra("state", getResources().getString(R.string.copy_text_state_finish_cop));
            bcIntent.putExtra("finished", true);
            bcIntent.putExtra("output_file", outputFile.getPath());
            Log.w(tag,"finishedtrue");
            sendBroadcast(bcIntent);
        }
    }


    /**
     * Streams the file in 1024-byte chunks until read returns -1. Any failure is logged and
     * rethrown unchecked, so copyVideo stops before deleting the input.
     */
    public void copyFile(String inputFile, String outputFile) {
        try {
            InputStream in = new FileInputStream(inputFile);
            OutputStream out = new FileOutputStream(outputFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
            throw new RuntimeException(fnfe1); // sin copia no se borra el original
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets id and the builder fields only when the preference is on. notificationManagerFinish
     * re-checks the same preference and reuses these fields, so this must run first.
     */
    public void notificationManager(){
        if(getNofitications()) {
            id = 2;

            mNotifyManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentTitle(getResources().getString(R.string.notif_copy_tit))
                    .setContentText(getResources().getString(R.string.notif_copy_tex))
                    .setSmallIcon(R.drawable.ic_optiming);

            // Max 0 with indeterminate true shows a spinning bar rather than a percentage.
            mBuilder.setProgress(0, 0, true);
            mNotifyManager.notify(id, mBuilder.build());
        }
    }

    public void notificationManagerFinish(){
        if(getNofitications()) {
            mBuilder.setContentText(getResources()
                    .getString(R.string.notif_copy_com))
                    // Removes the progress bar
                    .setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());

            // Runs 10000 ms with ignored 1000 ms ticks. It then removes this notification and
            // every other notification the app has posted.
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

    /**
     * Notifications stay off when the preference has never been set.
     */
    private boolean getNofitications(){
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return mPreferences.getBoolean("preference_notifications", false);
    }
}
