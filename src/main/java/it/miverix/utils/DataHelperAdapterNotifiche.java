/*
 * Stores notification rules as rows of sport, tipo and valore in notifichelist. The helper is
 * opened with open and released with close. Rules are added one at a time, deleted by matching all
 * three fields, and read back together in a cursor.
 */
package it.miverix.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Adapter per la tabella DATABASE_TABLE per salvare le notifiche scelte
 * 
 * 
 */
public class DataHelperAdapterNotifiche {
	// Info generali per il DB
	private static final String LOG_TAG = 
			DataHelperAdapterNotifiche.class.getSimpleName();

	private static final String DATABASE_TABLE = "notifichelist";

	public static final String KEY_ID = "_id";
	public static final String KEY_TIPO = "tipo";
	public static final String KEY_VALUE = "valore";
	public static final String KEY_SPORT = "sport";

	private Context context;
	private SQLiteDatabase database;
	private DataBaseHelper dbHelper;
	
	public DataHelperAdapterNotifiche(Context context) {
		this.context = context;
	}

	public DataHelperAdapterNotifiche open() throws SQLException {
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
	private ContentValues valoriMonitList(int sport, String val, int tipo) {
		ContentValues values = new ContentValues();
		values.put(KEY_SPORT, sport);
		values.put(KEY_VALUE,val);
		values.put(KEY_TIPO, tipo);
		return values;
	}

	/**
	 * Returns the new row id. Duplicates are not checked, so the same rule can be stored more than
	 * once.
	 */
	public long addRule(int sport, String val , int tipo) {
		ContentValues initialValues = valoriMonitList( sport,  val, tipo);
		return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Sport and tipo enter the SQL as numbers while val is bound as an argument. Every row
	 * matching all three is removed, so a rule stored twice goes in one call; returns true if any
	 * row was deleted.
	 */
	public boolean deleteRule(int sport, String val, int tipo) {
		return database.delete(DATABASE_TABLE, KEY_SPORT+"="+sport+" AND "
				+ KEY_VALUE+"= ? AND "
				+ KEY_TIPO+"="+tipo, new String[] {String.valueOf(val)}) > 0;
	}


	/**
	 * Returns every rule with no filter or order; the caller owns the cursor and closes it.
	 */
	public Cursor fetchRules() {
		return database.query(DATABASE_TABLE, new String[] {KEY_ID,
				KEY_SPORT,
				KEY_TIPO,
				KEY_VALUE,}, null, null,
				null, null, null, null);
	}

}
