/*
 * Defines the SQLite schema for a single purchase_record table and opens it through the platform's
 * SQLiteOpenHelper. The helper calls onCreate only when the database file is first created.
 * DatabaseManager builds it with the single-argument constructor.
 */
package com.cyvenor.fusion.customize.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Every text column is NOT NULL, so an insert that leaves one of them null is rejected. Only
     * request_count and purchase_at fall back to 0 when they are omitted.
     */
    private static final String PURCHASE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS purchase_record ("
            + "_id INTEGER PRIMARY KEY NOT NULL"
            + ", fusion_order_id TEXT NOT NULL"
            + ", ukey TEXT NOT NULL"
            + ", app_id TEXT NOT NULL"
            + ", channel_id TEXT NOT NULL"
            + ", channel_package_id TEXT NOT NULL"
            + ", channel_file_id TEXT NOT NULL"
            + ", device_uuid TEXT NOT NULL"
            + ", installation_id TEXT NOT NULL"
            + ", network TEXT NOT NULL"
            + ", model TEXT NOT NULL"
            + ", version_code TEXT NOT NULL"
            + ", access_version_code TEXT NOT NULL"
            + ", receipt TEXT NOT NULL"
            + ", request_count INTEGER DEFAULT 0"
            + ", purchase_at INTEGER DEFAULT 0"
            + " )";

    public DatabaseHelper(Context context) {
        // The file name and schema version 1 are fixed here. The helper calls onUpgrade only when
        // a higher version than the stored one is passed.
        this(context, "fusion_mi.db", null, 1);
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(PURCHASE_CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

}
