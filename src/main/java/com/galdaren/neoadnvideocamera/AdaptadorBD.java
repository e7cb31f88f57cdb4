package com.galdaren.neoadnvideocamera;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Wraps the single "listavideos" table. abrir() must be called before any query method, because db
 * stays null until then.
 */
public class AdaptadorBD {

    /*
     * Aqui se maneja la creacion y actualizacion de la base de datos
     */

    // Etiqueta para el log
    private static final String TAG = "AdaptadorBD";

    // Constante nombre BD, versión, tabla
    private static final String NOMBRE_BASEDATOS = "MiBD";
    private static final String TABLA_BASEDATOS = "listavideos";
    /**
     * Raising this number makes onUpgrade run on the next open, and that drops every stored row.
     */
    private static final int VERSION_BASEDATOS = 1;

    // Id fila y Video columnas de la tabla
    public static final String KEY_IDFILA = "_id";
    /**
     * Both text columns are declared not null, so every insert and update must supply both values.
     */
    public static final String KEY_VIDEO = "video";
    public static final String KEY_OTHER = "other";

    // Comando SQL para crear la tabla
    private static final String CREAR_BASEDATOS =
            "create table " + TABLA_BASEDATOS + " ("
                    + KEY_IDFILA + " integer primary key autoincrement, "
                    + KEY_VIDEO + " text not null, "
                    + KEY_OTHER + " text not null);";

    private final Context context;
    private final DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    /**Constructor - Crea un objeto DatabaseHelper
     * @param ctx - context*/
    public AdaptadorBD(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    /**
     * onCreate runs only when the database file does not exist yet; onUpgrade runs when the stored
     * version is lower than VERSION_BASEDATOS.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, NOMBRE_BASEDATOS, null, VERSION_BASEDATOS);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	// Creacion tabla
        	try {
        		db.execSQL(CREAR_BASEDATOS);
        	}
        	catch (SQLException e) {
        		e.printStackTrace();
        	}
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Actualizando base de datos de versi\u00f3n " + oldVersion +
                    " a " + newVersion + ", lo que destruir\u00e1 todos los viejos datos");
            // There is no migration: the table is dropped and recreated empty on any version
            // change.
            db.execSQL("DROP TABLE IF EXISTS " + TABLA_BASEDATOS);
            onCreate(db);
        }
    }

    /**Abrir la BD
     * @return la base de datos*/
    public AdaptadorBD abrir() throws SQLException {
        // The first call may create or upgrade the file, which runs the helper's onCreate or
        // onUpgrade.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    /**Se cierra la BD*/
    public void cerrar() {
        // Closing the helper also closes db. A later abrir() reopens it on the same adapter.
        DBHelper.close();
    }

    /**
     * Crea un nuevo video
     * @param video El nombre del vídeo que se desee insertar
     * @return El código de la fila o -1 si se produjo un problema que impidió la inserción.
     **/
    public long insertarVideo(String video, String other) {
        ContentValues valoresIniciales = new ContentValues();
		// Este metodo asocia el nombre del vídeo al nombre de columna Video &
		// no se puede insertar vídeos vacíos (null)
        valoresIniciales.put(KEY_VIDEO, video);
        // A null video or other breaks the not-null rule. SQLiteDatabase.insert then returns -1
        // instead of throwing.
        valoresIniciales.put(KEY_OTHER, other);
	    // Insertar fila - en el caso de error retorna -1
        return db.insert(TABLA_BASEDATOS, null, valoresIniciales);
    }

    /**
     * Borra el vídeo seleccionado
     * @param idFila - El id de la fila que se desee borrar  
     * @return Si la función se completó con éxito
     * */
    public boolean borrarVideo(long idFila) {
    	// The id is a long, so the concatenated WHERE is always numeric. _id is the primary key,
    	// so at most one row goes and the result is true only if it existed.
    	return db.delete(TABLA_BASEDATOS,
                KEY_IDFILA + "=" + idFila, null) > 0;
    }

    /** Borrar la lista de vídeos - Elimina la BD*/
    public void borrarListaVideos() {
    	context.deleteDatabase(TABLA_BASEDATOS);
    	// Deletes the whole database file. The next abrir() recreates it empty through onCreate.
    	// Any exception is swallowed.
    	try { context.deleteDatabase(NOMBRE_BASEDATOS); }
    	catch(Exception e) { }
    }

    /** Retorna un cursor con todas las filas de la tabla videos
     * @return cursor con todas las filas de la tabla videos */
    public Cursor obtenerListaVideos() {
        // The projection order sets the column indexes callers read: 0 is _id, 1 is video, 2 is
        // other. There is no ORDER BY, so row order is whatever SQLite returns.
        return db.query(TABLA_BASEDATOS, new String[] {
        		KEY_IDFILA,
        		KEY_VIDEO,
        		KEY_OTHER},
        		null, null, null, null, null);
    }

    /**
     * Retorna un cursor configurado ya con la posición a un video específico
     * @param idFila - id fila del video a recuperar
     * @return Cursor - configurado para ajustarse al id de fila proporcionado
     * */
    public Cursor obtenerVideo(long idFila) throws SQLException {
        Cursor mCursor =

                        db.query(true, TABLA_BASEDATOS, new String[] {
                        		KEY_IDFILA,
                        		KEY_VIDEO,
                        		KEY_OTHER},
                        		KEY_IDFILA + "=" + idFila,
                        		null, null, null, null, null);
        if (mCursor != null) {
            // moveToFirst returns false when no row has this id. The cursor is then not on a row,
            // so callers must check getCount before reading.
            mCursor.moveToFirst();

        }
        return mCursor;
    }

    /**
     * Actualiza los datos del video
     * Si se completó la actualización, el return sería verdadero
     * de otro modo sería falso
     * @param idFila - id del video a actualizar
     * @param video - valor para que el nombre signifique en ese id de fila (video)		
     * @return boolean - Si la función se completó con éxito
     * */
    public boolean actualizarVideo(long idFila, String video, String other) {
        ContentValues args = new ContentValues();
        args.put(KEY_VIDEO, video);
        args.put(KEY_OTHER, other);
        // True only if a row with this id existed. No row is ever inserted here.
        return db.update(TABLA_BASEDATOS, args,
                         KEY_IDFILA + "=" + idFila, null) > 0;
    }
}
