/*
 * Keeps the video list stored through AdaptadorBD in step with the video files on external
 * storage, and builds the dialogs that rename, share or delete those files. Most database methods
 * open a fresh AdaptadorBD on the stored activity, walk the cursor from obtenerListaVideos, where
 * column 0 is the row id and column 1 the file name, then close the cursor and the adapter before
 * returning. Table names are resolved against getDefaultFolder, which picks one of three public
 * folders from the "folder_default" preference. dialogRenameDeleteShare leads into the rename,
 * share and delete flows.
 */
package com.galdaren.neoadnvideocamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AdapterHelper {

    /**
     * Source of resources, preferences, dialogs and the database context; it stays null with the
     * no-argument constructor, so every method that reads it needs the other constructor.
     */
    private Activity activity;
    private String tag = "AdapterHelper-";
    private File file;
    /**
     * Each database method reassigns this with a new adapter, so it only holds the one opened
     * last.
     */
    private AdaptadorBD db;

    /**
     * Leaves activity null, so only methods that never read it, such as copyFile and the three
     * public folder getters, can run on this instance.
     */
    public AdapterHelper(){

    }

    public AdapterHelper(Activity activity){
        this.activity = activity;
    }

    /**
     * Cuenta los videos registrados en la BDatos
     * @return int
     */
    public int videoNumber(){
        // Counts rows by stepping the cursor one at a time; on an empty table moveToFirst returns
        // false and the result stays 0. Every row counts, whether or not its file still exists.
        int temp = 0;
        db = new AdaptadorBD(activity);
        db.abrir();
        Cursor mCursor = db.obtenerListaVideos();
        if (mCursor.moveToFirst()){
            do {
                temp = temp+1;
            }while (mCursor.moveToNext());
        }
        mCursor.close();
        db.cerrar();
        Log.i(tag+"videoNumber", temp+"");
        return temp;
    }

    /**
     * Cuenta y devuelve el numero de videos que hay en el dispositivo
     * mientras valida su existencia
     * @return int
     */
    public int videoNumberObs(){
        // Counts only rows whose file is present in the current default folder, and deletes every
        // other row during the same pass, so calling it also prunes the table; e.g. three rows
        // with one missing file returns 2 and leaves two rows.
        int cantidad = 0;
        db = new AdaptadorBD(activity);
        db.abrir();
        Cursor mCursor = db.obtenerListaVideos();
        if (mCursor.moveToFirst()){
            do {
                String temp = mCursor.getString(1);
                // Column 0 is the _id primary key, read as text and parsed back to a long for
                // borrarVideo.
                Long id = Long.parseLong(mCursor.getString(0));
                // Names are resolved against the folder chosen at call time, so after the folder
                // preference changes, rows whose files sit in another folder are treated as
                // missing.
                File file = new File(getDefaultFolder(), temp);
                if (file.exists()){
                    cantidad = cantidad+1;
                } else{
                    db.borrarVideo(id);
                }

            }while (mCursor.moveToNext());
        }
        mCursor.close();
        db.cerrar();
        Log.i(tag+"videoNumberDel", cantidad+"");
        return cantidad;
    }

    /**
     * @return ArrayList con los nombres de los videos de la BDatos
     */
    public ArrayList<String> getListdb(){
        // Collects column 1 in the order the query returns; an empty table gives an empty list,
        // not null.
        ArrayList<String> create = new ArrayList<>();
        db = new AdaptadorBD(activity);
        db.abrir();
        Cursor mCursor = db.obtenerListaVideos();
        if (mCursor.moveToFirst()){
            do {
                String temp = mCursor.getString(1);
                create.add(temp);
            }while (mCursor.moveToNext());
        }
        mCursor.close();
        db.cerrar();
        return create;
    }

    /**
     * Compares names ignoring case and removes every matching row, not just the first, then
     * deletes the file named itemName in the default folder.
     */
    public void deleteItemOnList(String itemName){
        String temp = "";
        db = new AdaptadorBD(activity);
        db.abrir();
        Cursor mCursor = db.obtenerListaVideos();
        if (mCursor.moveToFirst()){
            do {
                temp = mCursor.getString(1);
                if(temp.equalsIgnoreCase(itemName)){
                    Long id = Long.parseLong(mCursor.getString(0));
                    db.borrarVideo(id);
                    /* Aca borro el archivo fisico del dispositivo */
                    File file = new File(getDefaultFolder(), itemName);
                    if (file.exists()){
                        file.delete();
                    }
                }
            }while (mCursor.moveToNext());
        }
        mCursor.close();
        db.cerrar();
    }

    /**
     * Removes each row, and its file when present, then calls borrarListaVideos before closing the
     * adapter.
     */
    public void deleteAllItemOnList(){
        String temp = "";
        db = new AdaptadorBD(activity);
        db.abrir();
        Cursor mCursor = db.obtenerListaVideos();
        if (mCursor.moveToFirst()){
            do {
                temp = mCursor.getString(1);
                Long id = Long.parseLong(mCursor.getString(0));
                /* Aca borro el archivo fisico del dispositivo */
                File file = new File(getDefaultFolder(), temp);
                // Only the file removal depends on this check; the row is deleted on both
                // branches.
                if (file.exists()){
                    file.delete();
                    db.borrarVideo(id);
                } else{
                    db.borrarVideo(id);
                }
            }while (mCursor.moveToNext());
        }
        mCursor.close();
        db.borrarListaVideos();
        db.cerrar();
    }

    /**
     * Me indica que videos existen en la BDatos
     * y los borra si no existen en el dispositivo
     */
    public void checkVideoExist(){
        // Same pruning pass as videoNumberObs, without counting the files that remain.
        String temp = "";
        db = new AdaptadorBD(activity);
        db.abrir();
        Cursor mCursor = db.obtenerListaVideos();
        if (mCursor.moveToFirst()){
            do {
                temp = mCursor.getString(1);
                Long id = Long.parseLong(mCursor.getString(0));
                File file = new File(getDefaultFolder(), temp);
                if (!file.exists()){
                    db.borrarVideo(id);
                }

            }while (mCursor.moveToNext());
        }
        mCursor.close();
        db.cerrar();
    }

    /**
     * Este metodo borra todos los videos de la base de datos
     */
    public void deleteAllVideos(){
        // Relies on borrarListaVideos alone, with no per-row pass, so the video files on storage
        // are left in place.
        db = new AdaptadorBD(activity);
        db.abrir();
        db.borrarListaVideos();
        db.cerrar();
    }

    /**
     * Este metodo me obtiene el nombre del ultimo video
     * @return String
     */
    public String nameLastVideo(){
        // Reads the name from the last row of the unordered query; an empty table leaves the empty
        // string.
        String temp = "";
        db = new AdaptadorBD(activity);
        db.abrir();
        Cursor mCursor = db.obtenerListaVideos();
        if (mCursor.moveToLast()){
            temp = mCursor.getString(1);
        }
        mCursor.close();
        db.cerrar();
        // Callers always get a non-null string, with the empty string meaning no video was found.
        if(temp == null){
            temp = "";
        }
        return temp;
    }

    /**
     * Copies the bytes of inputPath to outputPath. Any exception, including a missing input file,
     * is caught and logged under the tag "tag", so the method returns normally whether or not the
     * copy completed.
     */
    public void copyFile(String inputPath, String outputPath) {
        try {
            InputStream in = new FileInputStream(inputPath);
            OutputStream out = new FileOutputStream(outputPath);
            byte[] buffer = new byte[1024];
            int read;
            // read returns how many bytes it filled, so the last partial chunk is written with
            // that count rather than the whole 1024-byte buffer.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // write the output file (You have now copied the file)
            out.flush();
            out.close();
        }  catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    /**
     * Retorna un dialog para renombrar, compartir o borrar un video,
     * en base a un var que guarda el path de todo el vídeo y otro con el nombre del mismo
     * Funciones relacionadas...
     * @see #dialogDelete(String)
     * @see #dialogRenameVideo(String, String)
     * @see #shareFile(String)
     * @param file Es el path del video
     * @param file_name Nombre del video en si
     * @return AlertDialog.Builder (base para cualquier alertDialog)
     */
    public AlertDialog.Builder dialogRenameDeleteShare(final String file, final String file_name){
        String btnNeg = activity.getResources().getString(R.string.dialog_del_rename_merge_video_neg);
        String btnPos = activity.getResources().getString(R.string.dialog_del_rename_merge_video_pos);
        String btnNeu = activity.getResources().getString(R.string.dialog_del_rename_merge_video_neu);
        String tit = activity.getResources().getString(R.string.dialog_del_rename_video_tit);
        String mes = activity.getResources().getString(R.string.dialog_del_rename_video_mes);
        // Returns a builder that has not been shown, so the caller must show it. Positive opens
        // the rename dialog, neutral opens the share chooser and negative shows the delete
        // confirmation; each button then cancels this dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(activity)
                .setTitle(tit)
                .setMessage(mes)
                .setPositiveButton(btnPos,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialogRenameVideo(file, file_name);
                                dialog.cancel();
                            }
                        })
                .setNeutralButton(btnNeu,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                shareFile(file);
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(btnNeg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // dialogDelete only returns a builder, so show is called here to
                                // display it.
                                dialogDelete(file).show();
                                dialog.cancel();
                            }
                        });
        return alert;
    }

    /**
     * Renombra un video
     * @param file Es el path del video
     * @param playfile Nombre del video en si
     */
    public void dialogRenameVideo(final String file, final String playfile){
        // se traen los strings
        String btnNeg = activity.getResources().getString(R.string.dialog_rename_video_neg);
        // Unlike the other dialog methods, this one creates and shows its dialog itself rather
        // than returning a builder.
        String btnPos = activity.getResources().getString(R.string.dialog_rename_video_pos);
        String tit = activity.getResources().getString(R.string.dialog_rename_video_tit);
        String mes = activity.getResources().getString(R.string.dialog_rename_video_msg);
        String exist = activity.getResources().getString(R.string.dialog_rename_video_other);

        // comienza a armar dialog
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(tit);
        alert.setMessage(mes);
        // edit text
        final EditText input = new EditText(activity);
        alert.setView(input);
        // Fills in the current name so the user can edit it in place.
        input.setText(playfile);
        // boton pos
        alert.setPositiveButton(btnPos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // guardo el nuevo nombre
                // file es todo el path completo
                String folder = file.replace(playfile, ""); // obtengo el folder
                // The folder comes from removing every occurrence of playfile from the full path;
                // e.g. file "/x/a.mp4" with playfile "a.mp4" gives "/x/", and typing "b" produces
                // "/x/b.mp4".
                String nomNuevo = folder+input.getEditableText().toString();
                // valido
                if(!nomNuevo.contains(".mp4")){
                    // ".mp4" is added only when that text appears nowhere in the new path, the
                    // folder part included.
                    nomNuevo = folder+input.getEditableText().toString()+".mp4";
                }
                // continua
                if (!input.getEditableText().toString().equalsIgnoreCase("") && !nomNuevo.equalsIgnoreCase(file)){
                    // Reached only for a non-empty name whose path differs from the current one
                    // when case is ignored.
                    File to = new File(nomNuevo);
                    File from = new File(file);
                    Log.i("RENOMBRE", "to: "+to.toString()+", From: "+from.toString());
                    // Caso 2: Nombre no existe continua proceso
                    if (!to.exists()){
                        // The rename is attempted only when the target path is free, so an
                        // existing file is never overwritten.
                        from.renameTo(to);
                        dialog.cancel();
                    } else{ // Caso 1: Archivo existe...
                        Toast.makeText(activity, exist,
                                Toast.LENGTH_SHORT).show();
                        // The clicked dialog closes on its own after the button, so a fresh rename
                        // dialog with the original name is opened after the toast.
                        dialogRenameVideo(file, playfile); // vuelvo a dialogo
                    }
                }
            }
        });
        // boton neg
        alert.setNegativeButton(btnNeg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /*
    Ventana para compartir un video
*/
    public void shareFile(String file){
        // Sends the file as a file URI with a generic video MIME type, wrapped in a chooser titled
        // from resources.
        File fileShared = new File(file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                Uri.fromFile(fileShared));
        activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.merge_dialog_see_share_dialog)));
    }

    /** dialog eliminar video del fileDel *
     * @param delFile Es el path del video
     * @return AlertDialog.Builder (base para cualquier alertDialog)
     * */
    public AlertDialog.Builder dialogDelete(final String delFile){
        /* INICIO DE CREACION DE ALERTDIALOG */
        String btnNeg = activity.getResources().getString(R.string.merge_dialog_del_neg);
        String btnPos = activity.getResources().getString(R.string.merge_dialog_del_pos);
        String tit = activity.getResources().getString(R.string.merge_dialog_del_tit);
        String mes = activity.getResources().getString(R.string.merge_dialog_del_mes);
        // Returns a builder that has not been shown; the positive button deletes the file and the
        // negative one only closes the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(activity)
                .setTitle(tit)
                .setMessage(mes)
                .setPositiveButton(btnPos,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Deletes only the file on storage. Its database row stays until a
                                // pruning pass such as checkVideoExist or videoNumberObs removes
                                // it.
                                File file = new File(delFile);
                                if (file.exists()) {
                                    file.delete();
                                    Log.v("file", "deleted");
                                }
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(btnNeg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Canceled.
                                dialog.cancel();
                            }
                        });
        return alert;
        /* FIN DE CREACION DE ALERTDIALOG */
    }

    private File folder(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES), "galdarenVideo");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }
        return mediaStorageDir;
    }

    /**
     * Maps the "folder_default" preference to a folder by comparing it, ignoring case, with three
     * labels from resources. A missing preference falls back to the default label and so to the
     * galdarenVideo folder. A stored value that matches none of the labels leaves the result null.
     */
    public File getDefaultFolder(){
        String folderMovies = activity.getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_movies);
        String folderDCIM = activity.getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_dcim);
        String folderDefault = activity.getResources().getString(R.string.pref_cat_00_dia_opt_03_fol_default);
        File def_folder = null;
        String default_folder = PreferenceManager.getDefaultSharedPreferences(activity).getString("folder_default", folderDefault);
        if(default_folder.equalsIgnoreCase(folderDefault)){
            def_folder = folderGaldaren();
        } else if(default_folder.equalsIgnoreCase(folderDCIM)){
            def_folder = folderDCIM();
        } else if(default_folder.equalsIgnoreCase(folderMovies)){
            def_folder = folderMovies();
        }
        return def_folder;
    }

    /**
     * Creates the galdarenVideo folder under the public Movies directory if it is absent; the File
     * is returned whether or not mkdirs succeeded.
     */
    public File folderGaldaren(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES), "galdarenVideo");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }
        return mediaStorageDir;
    }

    /**
     * Same pattern for the Camera subfolder of the public DCIM directory.
     */
    public File folderDCIM(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }
        return mediaStorageDir;
    }

    /**
     * An empty child name resolves to the public Movies directory itself.
     */
    public File folderMovies(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES), "");
        // Create the storage directory if it does not exist

        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }
        return mediaStorageDir;
    }
}
