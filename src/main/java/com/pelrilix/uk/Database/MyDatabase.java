/*
 * Keeps car make and model lists in a separate SQLite file, apart from the chat provider's file.
 * The make table holds id, name data and a date per row, and the model table holds make id, model
 * id and model data, with no keys or unique constraints. Each insert call appends one row, so
 * loading the same list twice duplicates it unless deleteTables empties both tables first. The
 * readers return every make, the models of one make, and a date taken from the make rows.
 */
package com.pelrilix.uk.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrilix.uk.Wrapper.MakeWrapper;
import com.pelrilix.uk.Wrapper.ModelWrapper;

import java.util.ArrayList;

public class MyDatabase extends SQLiteOpenHelper {
	// ************** database information*********************//
	public static final String DATABASE_NAME = "PMC_IE";
	public static final int DATABASE_VERSION = 1;	
	public static final String MAKE = "make";
	public static final String MODEL = "model";
	public static final String MAKE_DATA = "data";
	public static final String MAKE_DATA_ID = "id";
	public static final String MAKE_DATE = "date";
	public static final String MAKE_ID = "make_id";
	public static final String MODEL_ID = "model_id";
	public static final String MODEL_DATA = "model_data";

	public MyDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Plain CREATE TABLE with no IF NOT EXISTS, so this only runs when SQLiteOpenHelper
		// creates a new file.
		db.execSQL("CREATE TABLE " + MAKE + "(" + MAKE_DATA_ID + " INTEGER,"
				+ MAKE_DATA + " TEXT," + MAKE_DATE + " TEXT" + ");");

		db.execSQL("CREATE TABLE " + MODEL + "(" + MAKE_ID + " INTEGER,"
				+ MODEL_ID + " INTEGER," + MODEL_DATA + " TEXT" + ");");
	}

	/**
	 * Empty body: raising DATABASE_VERSION alone leaves the existing tables and rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertMakeData(String makeId, String makeName, String makeDate) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// makeId is a String going into an INTEGER column; SQLite stores numeric text such as "12"
		// as the integer 12 and keeps non-numeric text as text.
		values.put(MAKE_DATA_ID, makeId);
		values.put(MAKE_DATA, makeName);
		values.put(MAKE_DATE, makeDate);
		db.insert(MAKE, null, values);

	}

	public void insertModelData(String makeId, String modelId, String data) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(MAKE_ID, makeId);
		values.put(MODEL_ID, modelId);
		values.put(MODEL_DATA, data);
		db.insert(MODEL, null, values);
	}

	public ArrayList<MakeWrapper> getMakeData() {
		ArrayList<MakeWrapper> makeList = new ArrayList<MakeWrapper>();
		String selectQuery = "select * from make";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				MakeWrapper makeWrapper = new MakeWrapper(
						cursor.getString(0), cursor.getString(1),
						cursor.getString(2));
				makeList.add(makeWrapper);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return makeList;
	}

	public ArrayList<ModelWrapper> getModelData(String makeId) {
		ArrayList<ModelWrapper> modelList = new ArrayList<ModelWrapper>();
		String selectQuery = "select * from model where make_id=?";
		SQLiteDatabase db = this.getReadableDatabase();
		// bound as text; a null id matches no row
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(makeId) });

		if (cursor.moveToFirst()) {
			do {
				ModelWrapper modelWrapper = new ModelWrapper(
						cursor.getString(0), cursor.getString(1),
						cursor.getString(2));
				modelList.add(modelWrapper);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return modelList;
	}

	public String getDate() {
		// Without ORDER BY, when make rows carry different dates the one returned is whichever
		// comes first in the cursor; an empty table returns "".
		String selectQuery = "select DISTINCT date from make";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		String date = "";
		if (cursor.moveToFirst()) {
				date = cursor.getString(0);
		}
		cursor.close();
		return date;
	}
	
	public void deleteTables() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from make");
		db.execSQL("delete from model");
		// Closes the helper's connection after emptying both tables; the next getReadableDatabase
		// or getWritableDatabase call on this helper opens it again.
		db.close();
	}

}
