/*
 * Tests the change-username page reached from settings. An empty name is refused, and a stored
 * name appears as a greeting on the home, settings, change-password and voice-list screens. A
 * picked picture is cropped to a square, stored in profile_image and shown. The two tests that
 * write data store a password first.
 */
package com.torvenor.recoit.recoit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserTest extends AppTest {

    @Test
    public void freshInstallOpensChangeUsername() {
        ChangeUsername screen = setting(R.id.change_username, ChangeUsername.class);

        // With no stored picture, the image view has no drawable.
        assertNull(((ImageView) screen.findViewById(R.id.profile_image)).getDrawable());
    }

    @Test
    public void usernameIsStoredAndGreetsOnEveryScreen() {
        DatabaseOperation db = db();
        db.setPassword(db, "pw");
        ChangeUsername screen = setting(R.id.change_username, ChangeUsername.class);

        // Tapping with the name field empty shows a toast and keeps the page open.
        screen.findViewById(R.id.set_username).performClick();
        assertEquals("Please key in username", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.new_username)).setText("Ann");
        screen.findViewById(R.id.set_username).performClick();
        assertTrue(screen.isFinishing());

        assertEquals("Hi Ann", text(home(), R.id.main_username));
        assertEquals("Hi Ann", text(Robolectric.buildActivity(SettingPage.class).setup().get(), R.id.user_name));
        assertEquals("Hi Ann", text(Robolectric.buildActivity(ChangePassword.class).setup().get(), R.id.password_username));
        // The voice list uses its own wording, the name followed by voice list, rather than the Hi
        // greeting.
        assertEquals("Ann voice list", text(Robolectric.buildActivity(DisplayActivity.class).setup().get(), R.id.show_username));
    }

    @Test
    public void profilePictureIsCroppedStoredAndShown() throws Exception {
        DatabaseOperation db = db();
        db.setPassword(db, "pw");
        ChangeUsername screen = setting(R.id.change_username, ChangeUsername.class);

        screen.findViewById(R.id.set_profile_image).performClick();
        // A portrait picture, then a landscape one, and assertSquare derives the expected side
        // from the screen width. For example, on a 480-pixel-wide screen, 40x60 gives min(480,
        // 320) = 320 and 60x40 gives min(480, 720) = 480.
        pickPicture(screen, 40, 60);
        Cursor row = db.getUsername();
        assertTrue(row.moveToFirst());
        assertSquare(row, "profile_image", 40, 60);

        screen.findViewById(R.id.set_profile_image).performClick();
        pickPicture(screen, 60, 40);
        row = db.getUsername();
        assertTrue(row.moveToFirst());
        assertSquare(row, "profile_image", 60, 40);
        assertNotNull(((ImageView) screen.findViewById(R.id.profile_image)).getDrawable());
        // Screens built after the change show the stored picture when they are created, so it is
        // read from the database each time.
        MainActivity main = home();
        assertNotNull(((ImageView) main.findViewById(R.id.main_profile_pic)).getDrawable());
        DisplayActivity list = Robolectric.buildActivity(DisplayActivity.class).setup().get();
        assertNotNull(((ImageView) list.findViewById(R.id.show_profile_pic)).getDrawable());
    }
}
