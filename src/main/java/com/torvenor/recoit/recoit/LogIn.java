/*
 * Gates access to DisplayActivity behind the stored password. onCreate reads the stored rows
 * through DatabaseOperation.getInformation; if there are none, it sends the user to SettingPage,
 * and otherwise it makes the log_in label clickable. A click reads the rows again and compares the
 * typed text with column 0 of each row. Any match opens DisplayActivity, and a mismatch shows a
 * toast; either way this activity finishes.
 */
package com.torvenor.recoit.recoit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class LogIn extends Activity {

    EditText USERPASS;
    TextView log_in;
    String userpass;
    Context ctx = this;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);
        // Kept so the click listener can build its own DatabaseOperation, since the one created in
        // onCreate is closed as soon as onCreate ends.
        final LogIn in = this;
        
        DatabaseOperation DOP = new DatabaseOperation(ctx);
        Cursor CR = DOP.getInformation(DOP);
        CR.moveToFirst();
        
        // Check whether a password has been stored yet
        Boolean rowExists;
        // The value set on each pass depends only on getCount, which does not change, so rowExists
        // ends false only when the cursor holds no rows at all.
        do {
            if (CR.getCount() == 0) {
                rowExists = false;
            } else {
                rowExists = true;
            }
        } while (CR.moveToNext());
               
        if (!rowExists) {
            Intent i = new Intent(this, SettingPage.class);
            startActivity(i);
           
        } else {

            USERPASS = (EditText) findViewById(R.id.password);
            log_in = (TextView) findViewById(R.id.log_in);
            Typeface typeFace = Typeface.createFromAsset(getAssets(),
                    "Roboto-Thin.ttf");
            log_in.setTypeface(typeFace);

            log_in.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    userpass = USERPASS.getText().toString();
                    DatabaseOperation DOP = new DatabaseOperation(in);
                    Cursor CR = DOP.getInformation(DOP);
                    CR.moveToFirst();
                    // Becomes true once any row's first column equals the typed text exactly, case
                    // included, and is never reset inside the loop.
                    boolean login_status = false;
                    do {

                        if (userpass.equals(CR.getString(0))) {

                            login_status = true;

                        }
                    } while (CR.moveToNext());

                    if (login_status) {
                        Intent i = new Intent(LogIn.this, DisplayActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(LogIn.this, "Sorry, wrong password ",
                                Toast.LENGTH_SHORT).show();
                        // A wrong password also ends this activity, so the user has to open it
                        // again to make another attempt.
                        finish();
                    }

                    CR.close();
                    DOP.close();

                }
            });
        
        }
        CR.close();
        DOP.close();
        
    }
    
    
}
