/*
 * Tests the password flow through the change-password page reached from settings and through the
 * log-in screen. ChangePassword shows layout1 when no password is stored and layout2 once one is.
 * set_password1 stores a first password, while set_password2 checks the old, new and confirm
 * fields before replacing it. The helpers read the stored password back through getInformation and
 * fill EditText fields directly.
 */
package com.torvenor.recoit.recoit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTest {

    /**
     * Returns column 0 of the first row from getInformation, or null when no password row exists.
     */
    private String storedPassword() {
        DatabaseOperation db = db();
        Cursor row = db.getInformation(db);
        return row.moveToFirst() ? row.getString(0) : null;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void firstPasswordIsStored() {
        ChangePassword screen = setting(R.id.change_password, ChangePassword.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout2).getVisibility());

        type(screen, R.id.my_password, "secret");
        screen.findViewById(R.id.set_password1).performClick();

        assertEquals("Password set", ShadowToast.getTextOfLatestToast());
        assertEquals("secret", storedPassword());
        assertTrue(screen.isFinishing());
    }

    /**
     * Taps set_password1 twice with the same text, then checks that the page still counts a
     * password as set and that logging in with it reaches DisplayActivity.
     */
    @Test
    public void doubleTapOnFirstPasswordLeavesLogInAndChangeWorking() {
        // a screen that never returns can't be interrupted: end the run so that the hang fails it
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(60000);
                System.err.println("A screen hangs on two password rows");
                Runtime.getRuntime().halt(1);
            } catch (InterruptedException returned) {
            }
        });
        // The sleep is 60000 ms; Runtime.halt ends the whole JVM with status 1 without running
        // shutdown hooks, so every remaining test stops too.
        watchdog.start();
        try {
            ChangePassword first = setting(R.id.change_password, ChangePassword.class);
            type(first, R.id.my_password, "secret");
            first.findViewById(R.id.set_password1).performClick();
            first.findViewById(R.id.set_password1).performClick();

            assertEquals(View.VISIBLE, setting(R.id.change_password, ChangePassword.class)
                    .findViewById(R.id.layout2).getVisibility());
            LogIn logIn = open(home(), R.id.show, LogIn.class);
            type(logIn, R.id.password, "secret");
            open(logIn, R.id.log_in, DisplayActivity.class);
        } finally {
            // Interrupting wakes the sleep into the empty catch, so a test that returns or throws
            // leaves the run going.
            watchdog.interrupt();
        }
    }

    @Test
    public void changePasswordChecksOldNewAndConfirm() {
        DatabaseOperation db = db();
        db.setPassword(db, "old");
        ChangePassword screen = setting(R.id.change_password, ChangePassword.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout1).getVisibility());

        // Each row holds old, new, confirm and the exact toast expected; the empty-password
        // message is matched with its trailing space.
        String[][] refused = {
                {"wrong", "new", "new", "Your old password is not same"},
                {"old", "", "", "New password cannot be empty "},
                {"old", "new", "other", "Your new password not same as confirm password"}};
        for (String[] attempt : refused) {
            type(screen, R.id.old_password, attempt[0]);
            type(screen, R.id.new_password, attempt[1]);
            type(screen, R.id.confirm_password, attempt[2]);
            // Cleared so showedToast can only match the toast from this attempt.
            ShadowToast.reset();
            screen.findViewById(R.id.set_password2).performClick();
            assertTrue(attempt[3], ShadowToast.showedToast(attempt[3]));
            assertEquals("old", storedPassword());
            // A refused attempt keeps the page open and the old password stored.
            assertFalse(screen.isFinishing());
        }

        type(screen, R.id.old_password, "old");
        type(screen, R.id.new_password, "new");
        type(screen, R.id.confirm_password, "new");
        screen.findViewById(R.id.set_password2).performClick();
        assertEquals("Password set", ShadowToast.getTextOfLatestToast());
        assertEquals("new", storedPassword());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logInWithoutRightOrWrongPassword() {
        MainActivity main = home();
        // With no password stored, the log-in screen starts SettingPage itself while it is being
        // set up.
        LogIn noPassword = open(main, R.id.show, LogIn.class);
        assertEquals(SettingPage.class.getName(),
                shadowOf(noPassword).getNextStartedActivity().getComponent().getClassName());

        DatabaseOperation db = db();
        db.setPassword(db, "secret");
        LogIn wrong = open(main, R.id.show, LogIn.class);
        type(wrong, R.id.password, "guess");
        wrong.findViewById(R.id.log_in).performClick();
        // A wrong password shows a toast and finishes the log-in screen without starting another
        // screen.
        assertEquals("Sorry, wrong password ", ShadowToast.getTextOfLatestToast());
        assertTrue(wrong.isFinishing());
        assertNull(shadowOf(wrong).getNextStartedActivity());

        // Each attempt opens a fresh LogIn from the same home screen.
        LogIn right = open(main, R.id.show, LogIn.class);
        type(right, R.id.password, "secret");
        open(right, R.id.log_in, DisplayActivity.class);
        assertTrue(right.isFinishing());
    }
}
