/*
 * Tests the voice list screen against two seeded recordings: their order and numbering, and
 * tapping a title to open PlaySound and play the file. It also covers long-press rename and
 * delete, which each need a second tap to act, and attaching a picked picture. Rows are built
 * through the list adapter's getView, and the voice table is queried by _id to see what each
 * action wrote.
 */
package com.torvenor.recoit.recoit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

public class VoiceListTest extends AppTest {

    /**
     * A real file backs the second recording so its removal can be checked on disk; the first
     * recording's path has no file behind it.
     */
    private File audio;

    @Before
    public void twoRecordings() throws Exception {
        // Runs before each test; createNewFile must return true, so the file must not exist
        // beforehand.
        audio = new File(RuntimeEnvironment.getApplication().getFilesDir(), "second.3gpp");
        assertTrue(audio.createNewFile());
        DatabaseOperation db = db();
        db.setPassword(db, "pw");
        // In a fresh table these rows get _id 1 and 2 in insertion order, which voice("2"),
        // insertImage and the id PlaySound shows all depend on.
        db.putInformation(db, "/first.3gpp", "2026/12/01_10:00:00", "2026/12", "01");
        db.putInformation(db, audio.getPath(), "2026/12/02_11:00:00", "2026/12", "02");
    }

    private DisplayActivity list() {
        return Robolectric.buildActivity(DisplayActivity.class).setup().get();
    }

    private static View row(DisplayActivity list, int position) {
        return list.getListAdapter().getView(position, null, list.getListView());
    }

    private Cursor voice(String id) {
        // Fetches the whole voice row; column 2 is the title, as read by getString(2). An unknown
        // id leaves the cursor with no row.
        Cursor row = db().getReadableDatabase().query("voice", null, "_id = ?", new String[] {id}, null, null, null);
        row.moveToFirst();
        return row;
    }

    @Test
    public void listShowsNewestFirstNumbered() {
        DisplayActivity list = list();

        // Position 0 holds the row inserted last and shows 1: the number is the list position
        // counted from 1, not the _id.
        assertEquals(2, list.getListAdapter().getCount());
        View first = row(list, 0);
        assertEquals("1", text(first, R.id.diary_number));
        assertEquals("2026/12/02_11:00:00", text(first, R.id.diary_title));
        assertEquals(audio.getPath(), text(first, R.id.path));
        assertEquals("2026/12", text(first, R.id.date));
        assertEquals("02", text(first, R.id.day));
        assertEquals("2", text(row(list, 1), R.id.diary_number));
        assertEquals("/first.3gpp", text(row(list, 1), R.id.path));
    }

    @Test
    public void tapTitleOpensAndPlaysTheRecording() {
        // Attaches a picture to _id 2 before the list is built, so PlaySound has an image to show
        // for that row.
        db().insertImage(db(), png(), "2");
        DisplayActivity list = list();
        row(list, 0).findViewById(R.id.diary_title).performClick();
        PlaySound play = started(list, PlaySound.class);
        assertEquals(audio.getPath(), text(play, R.id.tv));
        assertEquals("2026/12/02_11:00:00", text(play, R.id.the_title));
        assertEquals("2", text(play, R.id.id));
        assertNotNull(((ImageView) play.findViewById(R.id.imgView)).getDrawable());

        // A 65000 ms duration is registered. The screen shows whole minutes and the seconds left
        // over: 65000 / 60000 gives 1 min, and the remaining 5000 ms gives 5 sec.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        TextView button = play.findViewById(R.id.play);
        button.performClick();
        assertEquals("1 min, 5 sec", text(play, R.id.textView2));
        assertEquals("Press again to stop", button.getText().toString());
        button.performClick();
        assertEquals("PLAY", button.getText().toString());

        // The first recording's path now throws on setDataSource, so its play button must stay at
        // PLAY after a tap.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/first.3gpp"), new IOException("unreadable"));
        row(list, 1).findViewById(R.id.diary_title).performClick();
        TextView unreadable = started(list, PlaySound.class).findViewById(R.id.play);
        unreadable.performClick();
        assertEquals("PLAY", unreadable.getText().toString());
    }

    @Test
    public void renameTakesTwoStepsAndReloads() {
        DisplayActivity list = list();
        View first = row(list, 0);
        // The long press must be consumed (returns true), and it reveals that row's delete and
        // rename controls.
        assertTrue(first.findViewById(R.id.diary_title).performLongClick());
        assertEquals(View.VISIBLE, first.findViewById(R.id.delete_rename).getVisibility());

        TextView rename = first.findViewById(R.id.rename);
        // The first tap only arms the rename: the button changes its text and the title field
        // appears, while the stored title stays unchanged.
        rename.performClick();
        assertEquals("Comfirm??", rename.getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.new_title).getVisibility());
        assertEquals("2026/12/02_11:00:00", voice("2").getString(2));

        ((EditText) first.findViewById(R.id.new_title)).setText("Walk");
        // The second tap writes the new title to _id 2 only, leaving _id 1 unchanged. The list
        // then finishes and starts a new DisplayActivity.
        rename.performClick();
        assertEquals("Walk", voice("2").getString(2));
        assertEquals("2026/12/01_10:00:00", voice("1").getString(2));
        assertTrue(list.isFinishing());
        started(list, DisplayActivity.class);
    }

    @Test
    public void deleteTakesTwoStepsAndRemovesRowAndFile() {
        DisplayActivity list = list();
        View first = row(list, 0);
        first.findViewById(R.id.diary_title).performLongClick();

        TextView delete = first.findViewById(R.id.delete);
        // The first tap only arms the delete, so the file and both rows remain.
        delete.performClick();
        assertEquals("Sure??", delete.getText().toString());
        assertTrue(audio.exists());
        assertEquals(2, db().getAllName().getCount());

        // The second tap removes both the file on disk and its row, then restarts the list the
        // same way rename does.
        delete.performClick();
        assertFalse(audio.exists());
        Cursor left = db().getAllName();
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals("/first.3gpp", left.getString(1));
        assertTrue(list.isFinishing());
        started(list, DisplayActivity.class);
    }

    @Test
    public void uploadAttachesACroppedPicture() throws Exception {
        DisplayActivity list = list();
        row(list, 0).findViewById(R.id.diary_title).performClick();
        PlaySound play = started(list, PlaySound.class);

        // A portrait picture and then a landscape one are both written to the image column of the
        // opened recording, _id 2, each cropped to a square.
        play.findViewById(R.id.upload).performClick();
        pickPicture(play, 40, 60);
        assertSquare(voice("2"), "image", 40, 60);

        play.findViewById(R.id.upload).performClick();
        pickPicture(play, 60, 40);
        assertSquare(voice("2"), "image", 60, 40);
        assertNotNull(((ImageView) play.findViewById(R.id.imgView)).getDrawable());
    }
}
