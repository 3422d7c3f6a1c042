/*
 * Creates and versions the SQLite file that all three table adapters open. The helper names the
 * file and version and builds all three tables when the file is first created. On a version
 * upgrade it drops every table and recreates it, so stored rows do not survive.
 */
package it.miverix.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "miverix.db";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs, which empties
	 * all three tables.
	 */
	private static final int DATABASE_VERSION = 5;

	/**
	 * Every column but _id is text, counts and amounts included, so values are stored and matched
	 * as strings.
	 */
	private static final String DATABASE_CREATE_SCHEDINE =
			"create table lemieschedine (_id integer primary key autoincrement, "
					+ "data text not null, "
					+ "scadenza text not null, "
					+ "vincita text not null, "
					+ "n_partite text not null, "
					+ "puntata text not null, "
					+ "stato text not null, "
					+ "sport text not null, "
					+ "json_assoc text not null"
					+ ");";
	private static final String DATABASE_CREATE_NOTIFICHELIST =
			"create table notifichelist (_id integer primary key autoincrement, "
					+ "tipo integer not null, "
					+ "valore text not null, "
					+ "sport integer not null"
					+ ");";
	/**
	 * No key or unique constraint on nome, so inserting the same name twice adds a second row.
	 */
	private static final String DATABASE_CREATE_APPSETTINGS =
			"create table appsettings ( "
					+ "nome text not null, "
					+ "valore text not null, "
					+ "sport integer not null"
					+ ");";

	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {

		database.execSQL(DATABASE_CREATE_SCHEDINE);
		database.execSQL(DATABASE_CREATE_NOTIFICHELIST);
		database.execSQL(DATABASE_CREATE_APPSETTINGS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// Rilasciamo il DB in caso di upgrade di versione
		database.execSQL("DROP TABLE IF EXISTS lemieschedine");
		database.execSQL("DROP TABLE IF EXISTS notifichelist");
		database.execSQL("DROP TABLE IF EXISTS appsettings");
		onCreate(database);
	}
}
