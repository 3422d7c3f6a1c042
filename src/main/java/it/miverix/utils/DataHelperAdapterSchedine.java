/*
 * Keeps rows in lemieschedine, each holding data, scadenza, vincita, n_partite, puntata, stato,
 * sport and a JSON string, all as text. Call open first, since it sets the database field the
 * methods use, and close afterwards. Rows are created by addSchedina, which returns the _id that
 * the other methods take. updateSchedina changes stato by id, updateSchedinaJSONById changes the
 * JSON, and deleteSchedina removes the row. Reads return cursors filtered by sport, by id, or by
 * data and sport together.
 */
package it.miverix.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DataHelperAdapterSchedine {
	// Info generali per il DB
	private static final String LOG_TAG = 
			DataHelperAdapterSchedine.class.getSimpleName();

	private static final String DATABASE_TABLE = "lemieschedine";

	public static final String KEY_ID = "_id";
	public static final String KEY_DATA = "data";
	public static final String KEY_SCADENZA = "scadenza";
	public static final String KEY_VINCITA = "vincita";
	public static final String KEY_NPARTITE= "n_partite";
	public static final String KEY_PUNTATA = "puntata";
	 public static final String KEY_STATO = "stato";
	public static final String KEY_JSON = "json_assoc";
	public static final String KEY_SPORT = "sport";

	private Context context;
	private SQLiteDatabase database;
	private DataBaseHelper dbHelper;

	public DataHelperAdapterSchedine(Context context) {
		this.context = context;
	}

	public DataHelperAdapterSchedine open() throws SQLException {
		dbHelper = new DataBaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Creazione Valori da salvare
	 * 
	 * @return
	 */
	private ContentValues valoriSchedina(String data,
			String scadenza,String vincita,String nPartite, String puntata, String stato,
			String json_assoc,String sport) {
		ContentValues values = new ContentValues();
		values.put(KEY_DATA, data);
		values.put(KEY_VINCITA, vincita);
		values.put(KEY_SCADENZA, scadenza);
		values.put(KEY_NPARTITE, nPartite);
		values.put(KEY_PUNTATA, puntata);
		values.put(KEY_STATO, stato);
		values.put(KEY_JSON, json_assoc);
		values.put(KEY_SPORT, sport);
		return values;
	}

	/**
	 * Every argument, sport included, is stored as text. A null argument breaks a not null column,
	 * and insertOrThrow then raises SQLException instead of returning -1.
	 */
	public long addSchedina(String data, String scadenza,String vincita,String nPartite, String puntata, String stato,
			String json_assoc,String sport) {
		ContentValues initialValues = valoriSchedina( data, scadenza, vincita,nPartite,puntata,stato,
				json_assoc,sport);
		return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * The numeric id is joined into the where clause, so only that row's stato changes. Returns
	 * false when no row has that id.
	 */
	public boolean updateSchedina(long schedinaID, String stato) {
		ContentValues updateValues = new ContentValues();
		updateValues.put(KEY_STATO, stato);
		return database.update(DATABASE_TABLE, updateValues,
				KEY_ID+"=" + schedinaID, null) > 0;
	}

	/**
	 * Returns false when no row has that id, so a second delete of the same id reports false.
	 */
	public boolean deleteSchedina(long schedinaID) {
		return database.delete(DATABASE_TABLE, KEY_ID+"=" + schedinaID, null) > 0;
	}

	/**
	 * The id arrives as a string and is bound as an argument rather than joined into the SQL. The
	 * method returns true only if a row with that id was updated.
	 */
	public boolean updateSchedinaJSONById( String schedinaID, String Json) {
		ContentValues updateValues = new ContentValues();
		updateValues.put(KEY_JSON, Json);
		return database.update(DATABASE_TABLE, updateValues,
				KEY_ID+"=?", new String[] {String.valueOf(schedinaID)}) > 0;
	}

	/**
	 * Sport matches as a substring, so sport "1" also returns rows whose sport is "10" or "11".
	 * The sport column itself is not among those returned, and the caller closes the cursor.
	 */
	public Cursor fetchAllSchedine(String sport) {
		return database.query(DATABASE_TABLE, new String[] {KEY_ID,
				KEY_DATA,KEY_SCADENZA,
				KEY_VINCITA,
				KEY_NPARTITE,KEY_PUNTATA,KEY_STATO,KEY_JSON}, KEY_SPORT+" like ?", new String[] {"%" + sport + "%"},
				null, null, null, null);
	}
	public Cursor fetchSchedinaJSONByID(String idschedina) {
		// The id must match whole, so id "1" returns that ticket alone. The caller must close the
		// cursor.
		Cursor mCursor = database.query(true, DATABASE_TABLE, new String[] {
				KEY_ID,KEY_SCADENZA,KEY_VINCITA,KEY_NPARTITE,
				KEY_PUNTATA,KEY_STATO,KEY_JSON}, KEY_ID+"=?", new String[] {idschedina},
				null, null, null, null);
		return mCursor;
	}
	
	/**
	 * Both data and sport match as substrings, so a partial timestamp returns every row whose data
	 * contains it, with the same sport widening as fetchAllSchedine. The caller closes the cursor.
	 */
	public Cursor fetchSchedinaByData(String datatimestamp,String sport) {
		Cursor mCursor = database.query(true, DATABASE_TABLE, new String[] {
				KEY_ID,KEY_SCADENZA,KEY_VINCITA,KEY_NPARTITE,
				KEY_PUNTATA,KEY_STATO,KEY_JSON}, KEY_DATA+" like ? AND " +
						KEY_SPORT+" like ?", new String[] {"%" + datatimestamp + "%", "%" + sport + "%"},
				null, null, null, null);
		return mCursor;

	}

}
