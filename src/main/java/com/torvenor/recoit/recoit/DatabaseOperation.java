/*
 * SQLite helper for the audio_record database, which holds a voice table of recordings and a
 * user_info table of password, username and profile picture. It creates both tables on a fresh
 * install, and on an upgrade from version 1 it adds the username and profile_image columns.
 * Callers construct a helper, call one query or write method, and close it. The write methods take
 * a helper argument and use that helper's writable database. User updates target row _id 1 while
 * setPassword inserts a new row; voice edits take the row id as a string.
 */
package com.torvenor.recoit.recoit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;

public class DatabaseOperation extends SQLiteOpenHelper {

    public DatabaseOperation DOP;
    public SQLiteDatabase db;
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored old version the
     * next time the database is opened.
     */
    public static final int database_version = 2;

    /**
     * Run only by onUpgrade, to add the two user_info columns to a version-1 database.
     */
    private static final String DATABASE_ADD_USERNAME = "ALTER TABLE "
            + "user_info" + " ADD COLUMN " + "username" + " TEXT;";

    private static final String DATABASE_ADD_PROFILE_IMAGE = "ALTER TABLE "
            + "user_info" + " ADD COLUMN " + "profile_image" + " BLOB;";

    /**
     * Voice columns by index: 0 _id, 1 path, 2 Diary_Title, 3 date, 4 day, 5 image.
     */
    public String CREATE_QUERY = "CREATE TABLE voice( _id INTEGER PRIMARY KEY autoincrement, path TEXT, Diary_Title TEXT, date TEXT, day TEXT, image BLOB);";
    /**
     * user_info columns by index: 0 _id, 1 password, 2 username, 3 profile_image; the activities
     * read columns 1, 2 and 3 by these positions.
     */
    public String USER_INFO = "CREATE TABLE user_info( _id INTEGER PRIMARY KEY autoincrement, password TEXT, username TEXT, profile_image BLOB);";

    public DatabaseOperation(Context context) {
        // The file is not opened until getReadableDatabase or getWritableDatabase is called, so
        // this log line appears on every construction, not only when the file is created.
        super(context, "audio_record", null, database_version);

        Log.d("Database operations", "Database created");
    }

    @Override
    public void onCreate(SQLiteDatabase sdb) {
        sdb.execSQL(USER_INFO);
        Log.d("Database operations", "Table user created");
        sdb.execSQL(CREATE_QUERY);
        Log.d("Database operations", "Table created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only upgrades from version 1 change anything; an upgrade from any later version does
        // nothing.
        if (oldVersion < 2) // add the username and profile_image columns
        {
            db.execSQL(DATABASE_ADD_USERNAME);
            db.execSQL(DATABASE_ADD_PROFILE_IMAGE);
            Log.d("Database operations", "Database updated.");
        }
    }


    /**
     * Inserts a voice row with no image; autoincrement assigns its _id. insert returns -1 on
     * failure, and that value is not checked here.
     */
    public void putInformation(DatabaseOperation dop,String path,String title,String date,String day){
        SQLiteDatabase SQ = dop.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("path", path);
        cv.put("Diary_Title", title);
        cv.put("date", date);
        cv.put("day", day);
        SQ.insert("voice", null, cv);
        Log.d("Database operation", "One raw inserted");
    }

    /**
     * Returns this helper unchanged; no database is opened by this call.
     */
    public DatabaseOperation open() throws SQLException {
        return this;
    }

    /**
     * Sorting by _id descending lists the newest recordings first, because autoincrement ids grow
     * with each insert.
     */
    public Cursor getAllName() {
        Cursor cursor = getReadableDatabase()
                .query(
                        "voice",  // The table to query
                        null,            // The columns to return
                        null,            // The columns for the WHERE clause
                        null,            // The values for the WHERE clause
                        null,            // don't group the rows
                        null,            // don't filter by row groups
                        "_id DESC"    // The sort order
                );

        return cursor;
    }

    public Cursor getAllPass() {
        Cursor cursor = getReadableDatabase()
                .query(
                        "user_info",  // The table to query
                        null,            // The columns to return
                        null,            // The columns for the WHERE clause
                        null,            // The values for the WHERE clause
                        null,            // don't group the rows
                        null,            // don't filter by row groups
                        null   // The sort order
                );

        return cursor;
    }

    /**
     * Returns the same rows as getAllPass, but through raw SQL on the writable database; callers
     * read column 2.
     */
    public Cursor getUsername() {
        String selectQuery = "SELECT * FROM user_info";

        Cursor cursor = getWritableDatabase()
                .rawQuery(
                        selectQuery,
                        null            // The values for the WHERE clause
                );

        return cursor;
    }

    /**
     * LIKE without wildcards compares the id as text, so "5" matches only the row whose _id is 5.
     */
    public void deleteVoice(DatabaseOperation DOP,String id){
        // Define 'where' part of query.
        String selection = "_id LIKE ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = { id };
        // Issue SQL statement.
        DOP.getWritableDatabase().delete("voice", selection, selectionArgs);
    }

    /**
     * Returns only the password column; ChangePassword uses the row count to decide whether a
     * password was set.
     */
    public Cursor getInformation(DatabaseOperation dop){
        SQLiteDatabase SQ = dop.getReadableDatabase();
        String[] columns = {"password"};
        Cursor CR = SQ.query("user_info", columns, null, null, null, null, null);
        return CR;
    }

    /**
     * Adds a new row instead of updating, so calling it twice leaves two user_info rows.
     */
    public void setPassword(DatabaseOperation dop, String pass){
        SQLiteDatabase SQ = dop.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("password", pass);
        SQ.insert("user_info", null, cv);
        Log.d("Database operation", "password inserted");
    }

    /**
     * Matches only _id 1; if that row is missing, no password is changed.
     */
    public void changePassword(DatabaseOperation dop, String pass){
        SQLiteDatabase SQ = dop.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("password", pass);
        SQ.update("user_info", cv, "_id =1", null);
        Log.d("Database operation", "password change");
    }

    public void changeUsername(DatabaseOperation dop, String username){
        SQLiteDatabase SQ = dop.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("username", username);
        SQ.update("user_info", cv, "_id =1", null);
        Log.d("Database operation", "username change");
    }

    /**
     * The id is bound as a parameter, so the title update affects only that voice row.
     */
    public void changeTitle(DatabaseOperation dop, String new_title, String id){
        SQLiteDatabase SQ = dop.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Diary_Title", new_title);
        SQ.update("voice", cv, "_id = ?", new String[]{id});
        Log.d("Database operation", "title change");
    }

    /**
     * Reads the file at the given path and stores its bytes in the image column of the voice row.
     * The buffer size comes from available(), and one read fills it. If the file is not found, the
     * method returns before touching the database.
     */
    public void insertImage(DatabaseOperation dop, String image, String id){
        FileInputStream instream = null;
        try {
            instream = new FileInputStream(image);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        BufferedInputStream bif = new BufferedInputStream(instream);
        byte[] byteImage1 = null;
        try {
            byteImage1 = new byte[bif.available()];
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            bif.read(byteImage1);
            bif.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        SQLiteDatabase SQ = dop.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("image", byteImage1);
        SQ.update("voice", cv, "_id = ?", new String[]{id});
        Log.d("Database operation", "Image inserted");
    }

    /**
     * Stores the given bytes directly in the image column of the voice row with this id.
     */
    public void insertImage(DatabaseOperation dop, byte[] image, String id){

        SQLiteDatabase SQ = dop.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("image", image);
        SQ.update("voice", cv, "_id = ?", new String[]{id});

        Log.d("Database operation", "Image inserted");
    }

    /**
     * Writes the picture bytes to row _id 1; ChangeUsername passes PNG bytes here.
     */
    public void updateProfileImage(DatabaseOperation dop, byte[] image){

        SQLiteDatabase SQ = dop.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("profile_image", image);
        SQ.update("user_info", cv, "_id = 1", null);

        Log.d("Database operation", "Profile Image updated.");
    }


}
