package com.torvenor.recoit.recoit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** What the screens' tests share: the app's database, stepping from screen to screen, a picked picture. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    DatabaseOperation db() {
        return new DatabaseOperation(RuntimeEnvironment.getApplication());
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Home -> Setting -> the screen that the setting's view opens. */
    static <T extends Activity> T setting(int viewId, Class<T> screen) {
        return open(open(home(), R.id.setting, SettingPage.class), viewId, screen);
    }

    /** Clicks the view on one screen and starts the screen that it opens. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        return started(from, screen);
    }

    /** Starts the screen that the other one asked for. */
    static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** A 60x40 picture as PNG. */
    static byte[] png() {
        return png(60, 40);
    }

    static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Answers the screen's picture picker with a width x height PNG file. */
    static void pickPicture(Activity screen, int width, int height) throws Exception {
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(png(width, height));
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** The stored picture, which must be a square, scaled to the screen's width across its height. */
    static void assertSquare(Cursor row, String column, int width, int height) {
        byte[] stored = row.getBlob(row.getColumnIndex(column));
        Bitmap picture = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        int screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int side = Math.min(screen, (int) (screen * ((float) width / height)));
        assertEquals(side, picture.getWidth());
        assertEquals(side, picture.getHeight());
    }
}
