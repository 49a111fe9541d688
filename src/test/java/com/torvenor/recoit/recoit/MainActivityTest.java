/*
 * Drives the home screen under Robolectric. It covers the greeting and picture read from the
 * database, and the single status control that cycles Record, End, Play, Stop and back to Record.
 * It also covers a recording whose playback cannot start and the button that lists stored
 * passwords. Tests seed state through the app's database helper from AppTest, then read results
 * from views, Robolectric shadows and the voice table.
 */
package com.torvenor.recoit.recoit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTheHomeScreenWithTheUserAndPicture() {
        // Password, name and picture are written before home() builds the screen, which is where
        // the greeting and picture are expected to appear.
        DatabaseOperation db = db();
        db.setPassword(db, "pw");
        db.changeUsername(db, "Ann");
        db.updateProfileImage(db, png());

        MainActivity main = home();

        TextView record = main.findViewById(R.id.b_record);
        assertEquals("Record", record.getText().toString());
        // Checks only that the label's typeface differs from the default, not which font it is.
        assertNotSame(Typeface.DEFAULT, record.getTypeface());
        assertEquals("Hi Ann", text(main, R.id.main_username));
        assertNotNull(((ImageView) main.findViewById(R.id.main_profile_pic)).getDrawable());
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void recordEndPlayStopCycle() {
        // One-slot array so the lambda can hand back the MediaPlayer that the app creates; the
        // listener fires for each player built.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
        MainActivity main = home();
        TextView text = main.findViewById(R.id.b_record);
        ImageView icon = main.findViewById(R.id.status_image);

        // First tap starts recording, and a voice row exists right away with a file path, a
        // timestamp title, and date and day fields cut from that title.
        main.findViewById(R.id.status_layout).performClick();
        assertEquals("End", text.getText().toString());
        assertEquals(R.drawable.stop_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        Cursor row = db().getAllName();
        assertTrue(row.moveToFirst());
        String path = row.getString(1);
        String dir = Environment.getExternalStorageDirectory() + "/audio_dir/";
        assertTrue(path, path.matches(Pattern.quote(dir) + "\\d{8}_\\d{6}\\.3gpp"));
        // For a title shaped yyyy/MM/dd_HH:mm:ss, the date column must equal its first seven
        // characters (year and month) and the day column characters 8 and 9.
        assertTrue(row.getString(2).matches("\\d{4}/\\d{2}/\\d{2}_\\d{2}:\\d{2}:\\d{2}"));
        assertEquals(row.getString(2).substring(0, 7), row.getString(3));
        assertEquals(row.getString(2).substring(8, 10), row.getString(4));
        assertTrue(new File(dir).isDirectory());

        main.findViewById(R.id.status_layout).performClick();
        assertEquals("Play", text.getText().toString());
        assertEquals(R.drawable.play_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Playback needs media info registered for the recorded path; 3000 is the duration in
        // milliseconds and 0 the preparation delay, so the shadow player can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        main.findViewById(R.id.status_layout).performClick();
        assertEquals("Stop", text.getText().toString());
        assertEquals(R.drawable.stop_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(player[0].isPlaying());
        assertEquals(DataSource.toDataSource(path), shadowOf(player[0]).getDataSource());

        // Fourth tap stops the player and returns both label and icon to the start of the cycle.
        main.findViewById(R.id.status_layout).performClick();
        assertEquals("Record", text.getText().toString());
        assertFalse(player[0].isPlaying());
        assertEquals(R.drawable.record_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playbackThatCannotStartStaysAtPlay() {
        // Two taps record and end a file. Once its path is made to throw, two more taps must still
        // leave the screen at Play instead of moving on to Stop or Record.
        MainActivity main = home();
        main.findViewById(R.id.status_layout).performClick();
        main.findViewById(R.id.status_layout).performClick();
        Cursor row = db().getAllName();
        assertTrue(row.moveToFirst());
        // The shadow player throws this IOException when the app sets this path as its data
        // source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(row.getString(1)), new IOException("unreadable"));

        main.findViewById(R.id.status_layout).performClick();
        main.findViewById(R.id.status_layout).performClick();
        assertEquals("Play", text(main, R.id.b_record));
        assertEquals(R.drawable.play_icon,
                shadowOf(((ImageView) main.findViewById(R.id.status_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void changeButtonListsStoredPasswords() {
        DatabaseOperation db = db();
        db.setPassword(db, "first");
        MainActivity main = home();

        // The first password stored in an empty table gets row id 1, which the first list row must
        // show next to the password text.
        DisplayAll all = open(main, R.id.change_pass, DisplayAll.class);

        ListView list = all.getListView();
        View row = all.getListAdapter().getView(0, null, list);
        assertEquals("1", text(row, R.id._id));
        assertEquals("first", text(row, R.id.user_name));
    }
}
