/*
 * Builds a version 1 database file by hand under the app's database name, then opens it through
 * the app's helper and checks the move to version 2. The stored password must survive, the user
 * row must accept a username, and the new profile_image column must start null.
 */
package com.torvenor.recoit.recoit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DatabaseOperationTest extends AppTest {

    @Test
    public void versionOneDatabaseGainsUsernameAndProfileImage() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("audio_record"), null);
        old.execSQL("CREATE TABLE user_info( _id INTEGER PRIMARY KEY autoincrement, password TEXT);");
        old.execSQL("CREATE TABLE voice( _id INTEGER PRIMARY KEY autoincrement, path TEXT, Diary_Title TEXT, date TEXT, day TEXT, image BLOB);");
        old.execSQL("INSERT INTO user_info(password) VALUES (?)", new Object[] {"kept"});
        // The number set here is what the final assertion expects to have become 2 once the app's
        // helper has opened the file.
        old.setVersion(1);
        // Closed so that the helper, not this handle, owns the file when the test opens it again.
        old.close();

        DatabaseOperation db = db();
        db.changeUsername(db, "Ann");
        Cursor row = db.getUsername();

        assertTrue(row.moveToFirst());
        assertEquals("kept", row.getString(row.getColumnIndex("password")));
        assertEquals("Ann", row.getString(row.getColumnIndex("username")));
        assertNull(row.getBlob(row.getColumnIndex("profile_image")));
        assertEquals(2, db.getReadableDatabase().getVersion());
    }
}
