/*
 * Settings screen that greets the user by name and opens the screens for changing the password or
 * the username. The name comes from DatabaseOperation.getUsername and is read once in onCreate.
 * Each of the two labels then starts its own activity when clicked.
 */
package com.torvenor.recoit.recoit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class SettingPage extends Activity {

    TextView change_username;
    TextView change_password;
    TextView username;
    TextView change_profile_img;

    Context ctx = this;

    @Override

    /* Allow the user to change their password and username */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_page);

        change_password = (TextView) findViewById(R.id.change_password);
        change_username = (TextView) findViewById(R.id.change_username);
        username = (TextView) findViewById(R.id.user_name);

        DatabaseOperation DOP = new DatabaseOperation(ctx);
        Cursor cur = DOP.getUsername();
        cur.moveToFirst();
        // Column 2 holds the name; when the cursor is empty, the greeting keeps its layout text.
        // The cursor and helper are closed before the listeners are attached, and the listeners
        // use no database.
        if (cur.getCount() > 0) {

            username.setText("Hi " + cur.getString(2));

        }

        cur.close();

        DOP.close();

        change_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(SettingPage.this, ChangePassword.class);
                startActivity(i);
            }

        });

        change_username.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(SettingPage.this, ChangeUsername.class);
                startActivity(i);
            }

        });

    }

}
