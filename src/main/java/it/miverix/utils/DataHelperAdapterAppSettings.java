/*
 * Reads and writes name/value rows in appsettings, each tagged with a sport number. Call open
 * first, since it sets the database field that every query uses; close releases the helper.
 * Lookups and updates match the name as a substring with no sport filter, so one call can reach
 * several rows.
 */
package it.miverix.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Adapter per la tabella DATABASE_TABLE
 * Le impostazioni saranno memorizzate per Sport nome valore  
 * 
 * 
 */
public class DataHelperAdapterAppSettings {
	// Info generali per il DB
	private static final String LOG_TAG = 
			DataHelperAdapterAppSettings.class.getSimpleName();
	private static final String DATABASE_TABLE = "appsettings";

	public static final String KEY_NOME = "nome";
	public static final String KEY_VAL = "valore";
	public static final String KEY_SPORT = "sport";

	private Context context;
	private SQLiteDatabase database;
	private DataBaseHelper dbHelper;

	public DataHelperAdapterAppSettings(Context context) {
		this.context = context;
	}

	/**
	 * Must precede every other call; before it, the database field is null and any query throws a
	 * NullPointerException.
	 */
	public DataHelperAdapterAppSettings open() throws SQLException {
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
	private ContentValues SettingVal(String nome,String val, int sport) {
		ContentValues values = new ContentValues();
		values.put(KEY_NOME, nome);
		values.put(KEY_VAL,val);
		values.put(KEY_SPORT, sport);
		return values;
	}
	/**
	 * Returns the new row id. insertOrThrow raises SQLException on failure instead of returning
	 * -1, and an existing name is not checked.
	 */
	public long addSetting(String nome,String val , int sport) {
		ContentValues initialValues = SettingVal(nome, val, sport);
		return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
	}

	
	
	/*
	 * Richiesta IMMEDIATA di un setting specificato dal nome
	 * 
	 */
	
	public String getSettingValueImmediate(String name) {
		// Stays empty when no row matches, so a missing setting and one stored as an empty string
		// look the same.
		String toRet="";
		// The pattern %name% matches any name containing the argument, so asking for "x" also
		// matches "xy". With several matches, only the first row of the distinct result is read.
		Cursor mCursor = database.query(true, DATABASE_TABLE, new String[] {
				KEY_VAL,
				 }, 
				DataHelperAdapterAppSettings.KEY_NOME+" like ?", new String[] {"%" + name + "%"},
				null, null, null, null);

		try {
			if (mCursor.moveToNext()) {
				toRet = mCursor.getString(mCursor.getColumnIndex(KEY_VAL));

			}

		} finally {
			if (mCursor != null)
				mCursor.close();
		}
		return toRet;

	}
	/*
	 * Update Immediato di un parametro dato il nome
	 * 
	 */
	public boolean updateSettingImmediate( String nome,String val) {
		ContentValues updateValues = new ContentValues();
		updateValues.put(KEY_VAL, val);
		// Changes the value of every row whose name contains nome, across all sports, and returns
		// true if at least one changed. It never inserts, so the setting must first exist through
		// addSetting.
		return database.update(DATABASE_TABLE, updateValues,
				(DataHelperAdapterAppSettings.KEY_NOME+" like ?"), new String[] {"%" + nome + "%"}) > 0;

	}
}
