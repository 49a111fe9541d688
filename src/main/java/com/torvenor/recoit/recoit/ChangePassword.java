/*
 * Lets the user set a first password or change an existing one, both kept in the user_info table
 * through DatabaseOperation. onCreate greets the user with the username of the first user_info
 * row. It then checks whether any password row exists, and uses that to choose which of two
 * layouts to show and which button gets a listener. With a row present, the listener checks the
 * typed old password against the stored rows and, when one matches and the new and confirm fields
 * agree, updates row _id 1. With no row, it inserts the typed password as a new row. Each
 * successful save finishes the activity.
 */
package com.torvenor.recoit.recoit;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ChangePassword extends Activity {

    /**
     * Input fields for the first-time password and for the old, new and confirm entries; only
     * those in the layout made visible are read.
     */
    EditText my_password, old_password, confirm_password, new_password;
    TextView username, set_pass1, set_pass2;
    String user_pass;
    Context ctx = this;
    LinearLayout myLinearLayout1, myLinearLayout2;
    /**
     * Filled from the change form at click time, so each click compares the text as it stands
     * then.
     */
    String old_pass, new_pass, confirm_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        //find id here
        my_password = (EditText) findViewById(R.id.my_password);
        old_password = (EditText) findViewById(R.id.old_password);
        confirm_password = (EditText) findViewById(R.id.confirm_password);
        new_password = (EditText) findViewById(R.id.new_password);
        set_pass1 = (TextView) findViewById(R.id.set_password1);
        set_pass2 = (TextView) findViewById(R.id.set_password2);
        myLinearLayout1 = (LinearLayout) findViewById(R.id.layout1);
        myLinearLayout2 = (LinearLayout) findViewById(R.id.layout2);
        username = (TextView) findViewById(R.id.password_username);

        //Change font style
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
        set_pass2.setTypeface(typeFace);
        set_pass1.setTypeface(typeFace);

        //get data from user information showing user which user is logged in
        DatabaseOperation DOP_ = new DatabaseOperation(ctx);
        // getUsername returns every user_info row; column 2 is username in the table definition,
        // and only the first row is shown.
        Cursor cur_ = DOP_.getUsername();
        cur_.moveToFirst();
        //check that cursor point to data or not, to avoid empty cursor error
        if(cur_.getCount() > 0) {    //return the number of rows in the cursor
            username.setText("Hi " + cur_.getString(2));
        }
        cur_.close();
        DOP_.close();

        //get password set before or not
        DatabaseOperation DOP = new DatabaseOperation(ctx);
        // Only the password column is queried, and a row counts as a set password even if its
        // password value is null.
        Cursor CR = DOP.getInformation(DOP);
        CR.moveToFirst();
        Boolean rowExists;

        // The do-while body always runs once, so rowExists is assigned even with zero rows, where
        // the else branch runs once; with rows, every pass takes the same branch, so only the
        // count matters.
        do {

            if (CR.getCount() > 0) {

                rowExists = true;

                myLinearLayout2.setVisibility(LinearLayout.VISIBLE);
            } else {
                // I AM EMPTY
                rowExists = false;
                myLinearLayout1.setVisibility(LinearLayout.VISIBLE);
            }
        } while(CR. moveToNext());

        // The flag decides which button gets a listener; the other button is left without one.
        if (rowExists) {
            set_pass2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v0) {
                    old_pass = old_password.getText().toString();
                    new_pass = new_password.getText().toString();
                    confirm_pass = confirm_password.getText().toString();

                    boolean old_pss = false;

                    //check whether old password same as db old password or not, make sure any password existing
                    DatabaseOperation DOP = new DatabaseOperation(ctx);
                    // Column 1 of user_info is password, and old_pss becomes true if any scanned
                    // row equals the typed old password.
                    Cursor cur = DOP.getAllPass();
                    cur.moveToFirst();

                    do {

                        if (old_pass.equals(cur.getString(1))) {
                            old_pss = true;
                        } else {
                            Toast.makeText(getBaseContext(), "Your old password is not same", Toast.LENGTH_LONG).show();
                        }
                    } while (cur.moveToNext());

                    //check old password, new password, and confirm password
                    if (old_pss == true && !(new_pass.isEmpty())) {
                        if (new_pass.equals(confirm_pass)) {
                            //Insert into database
                            DatabaseOperation DB = new DatabaseOperation(ctx);
                            // changePassword updates only the row with _id 1, whichever row
                            // matched.
                            DB.changePassword(DB, new_pass);
                            Toast.makeText(getBaseContext(), "Password set", Toast.LENGTH_LONG).show();

                            DB.close();

                            finish();
                        } else {
                            Toast.makeText(getBaseContext(), "Your new password not same as confirm password", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getBaseContext(), "New password cannot be empty ", Toast.LENGTH_LONG).show();
                    }

                    // The cursor and helper are closed after the checks, whichever branch ran.
                    cur.close();
                    DOP.close();
                }
            });
        } else {
            set_pass1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v1) {
                    // The text is inserted as typed, as a new user_info row through setPassword.
                    user_pass = my_password.getText().toString();

                    //Insert into database
                    DatabaseOperation DB = new DatabaseOperation(ctx);
                    DB.setPassword(DB, user_pass);
                    Toast.makeText(getBaseContext(), "Password set", Toast.LENGTH_LONG).show();
                    DB.close();

                    finish();
                }
            });
        }
        // The listeners open their own helpers on click, so closing this cursor here does not
        // affect them.
        CR.close();
        DOP.close();

    }

}
