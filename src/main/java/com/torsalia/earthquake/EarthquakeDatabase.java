/*
 * Keeps SQLite tables for a notified quake, for notification settings, and a third named
 * tbl_firsttime. The helper creates the tables on first open and rebuilds them on a version
 * change. The insert methods clear their table's earlier rows before writing, so each table keeps
 * only its latest entry. Queries return cursors, and the caller must close them.
 */
package com.torsalia.earthquake;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Wraps db_earthquake with three tables. open() must be called before any query or insert, because
 * ourDatabase stays null until then.
 */
public final class EarthquakeDatabase {

    private static final class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Version 3: opening a file made with an older version runs onUpgrade.
            super(context, "db_earthquake", null, 3);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Every column is text, magnitude and date included, so queryEarthquake compares them
            // as strings: 4.5 and 4.50 don't match.
            sqLiteDatabase.execSQL("create table IF NOT EXISTS tbl_earthquake (_id integer primary key autoincrement, eq_title text not null, eq_date text not null, eq_magnitude text not null, eq_status text not null);");
            sqLiteDatabase.execSQL("create table IF NOT EXISTS tbl_firsttime (_id integer primary key autoincrement, ft_status text not null);");
            sqLiteDatabase.execSQL("create table IF NOT EXISTS tbl_notification (_id integer primary key autoincrement, notification_time text not null, notification_status text not null, mag_limit text not null);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // Any version change discards all stored rows; onCreate then rebuilds empty tables.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tbl_earthquake");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tbl_firsttime");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tbl_notification");
            onCreate(sqLiteDatabase);
        }
    }

    private final Context ourContext;
    private SQLiteDatabase ourDatabase;
    private DatabaseHelper ourHelper;

    public EarthquakeDatabase(final Context ourContext) {
        this.ourContext = ourContext;
        this.ourHelper = new DatabaseHelper(this.ourContext);
    }

    public final EarthquakeDatabase open() throws SQLException {
        this.ourDatabase = this.ourHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper closes the database that open() returned; call open() again before any
     * further query or insert.
     */
    public final void close() {
        this.ourHelper.close();
    }

    public final long insertEarthquake(String title, String date, String magnitude, String status) {
        // Clearing earlier quake rows first leaves the new row as the current one, so
        // queryEarthquake finds it only when all four values repeat.
        this.deleteEarthquakes();

        ContentValues initialValues = new ContentValues();
        initialValues.put("eq_title", title);
        initialValues.put("eq_date", date);
        initialValues.put("eq_magnitude", magnitude);
        initialValues.put("eq_status", status);

        // Returns the new row id, or -1 if the insert fails.
        return this.ourDatabase.insert("tbl_earthquake", null, initialValues);
    }

    public final long insertNotification(String time, String status, String limit) {
        // The new settings row replaces the earlier ones; the notified quake stays.
        deleteNotifications();

        ContentValues initialValues = new ContentValues();
        initialValues.put("notification_time", time);
        initialValues.put("notification_status", status);
        initialValues.put("mag_limit", limit);

        return this.ourDatabase.insert("tbl_notification", null, initialValues);
    }

    private boolean deleteEarthquakes() {
        // Returns true when at least one row was deleted.
        int rows = this.ourDatabase.delete("tbl_earthquake", "eq_title <> ''", null);
        return (rows > 0);
    }

    public final Cursor queryEarthquake(String title, String date, String magnitude, String status) {
        String query = "Select * from tbl_earthquake where eq_title=?"
                + " and eq_date=? and eq_magnitude=?"
                + " and eq_status=?";
        // Values bind to the ? placeholders, so quotes in a title need no escaping; a null
        // argument is sent as the text "null" through String.valueOf.
        return this.ourDatabase.rawQuery(query, new String[] {
                String.valueOf(title), String.valueOf(date),
                String.valueOf(magnitude), String.valueOf(status) });
    }

    /**
     * When rows are written only through insertNotification, the table holds at most one row, so
     * the first row is the current setting.
     */
    public final Cursor queryNotifications() {
        return this.ourDatabase.rawQuery("Select * from tbl_notification", null);
    }

    public final int deleteNotifications() {
        // A null where clause removes every row; the number removed is returned.
        return ourDatabase.delete("tbl_notification", null, null);
    }
}
