/*
 * Lists the stored password rows. It opens the database through DatabaseOperation and takes the
 * cursor from getAllPass. A SimpleCursorAdapter then binds each row's _id and password columns
 * into the display_name row layout of this list screen.
 */
package com.torvenor.recoit.recoit;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.sql.SQLException;

public class DisplayAll extends ListActivity {

    DatabaseOperation DOP;
    TextView tx;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_all);
        tx = (TextView) findViewById(R.id.user_name);

        DOP = new DatabaseOperation(this);
        
        Cursor cur;
        
        try {
            DOP.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
       
        cur = DOP.getAllPass();
        
        // The two arrays pair up by position: column _id goes to R.id._id and column password goes
        // to R.id.user_name. The cursor from getAllPass must therefore contain both columns.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
                R.layout.display_name,
                cur,               
                new String[] { TableData.TableInfo.ID, TableData.TableInfo.PASS },
                new int[] { R.id._id,R.id.user_name}
                ); 
        
        

        setListAdapter(adapter);
    }

}
