/*
 * Lists all recordings newest first, with the user's name and profile picture above the list. Rows
 * come from getAllName through a SimpleCursorAdapter whose getView numbers each row and wires its
 * controls. Tapping a title opens PlaySound with the path, title and id. A long press reveals
 * delete and rename controls, and each of those needs two taps to act. After a delete or rename,
 * the activity finishes and restarts with its own intent so the list is rebuilt from a new query.
 */
package com.torvenor.recoit.recoit;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class DisplayActivity extends ListActivity {

    /**
     * Helper kept for the activity's life; it supplies the list cursor and performs the row
     * deletes and renames.
     */
    DatabaseOperation DOP;
    /**
     * Hold the values of the row last acted on; the listeners fill them just before use.
     */
    private String string_path, the_title, the_id;
    String number;
    private String keyin_new_title;
    Context ctx = this;
    TextView show_username;
    ImageView show_profile_pic;
    /**
     * Cursor column names that SimpleCursorAdapter binds, in order, to the view ids in the to
     * array.
     */
    String[] from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_data);

        show_profile_pic = (ImageView) findViewById(R.id.show_profile_pic);
        show_username = (TextView) findViewById(R.id.show_username);

        DOP = new DatabaseOperation(DisplayActivity.this);

        DatabaseOperation DOP2 = new DatabaseOperation(ctx);
        // Column 2 of user_info is username, shown with " voice list" appended.
        Cursor cur2 = DOP2.getUsername();
        cur2.moveToFirst();
        //check that cursor point to data or not, to avoid empty cursor error
        if(cur2.getCount() > 0) {    //return the number of rows in the cursor
            show_username.setText(cur2.getString(2) + " voice list");
        }
        cur2.close();
        DOP2.close();

        // Opens the same audio_record file directly to read the profile_image blob of row _id 1.
        SQLiteDatabase myDb = openOrCreateDatabase("audio_record", MODE_PRIVATE, null);
        Cursor cur3 = myDb.query("user_info", null, "_id = 1", null, null, null, null);
        cur3.moveToFirst();

        // When no picture is stored, the view keeps whatever its layout sets.
        if (!(cur3.getBlob(3) == null)) {
            byte[] byteImage2 = cur3.getBlob(cur3.getColumnIndex("profile_image"));
            setImage(byteImage2);
        }

        cur3.close();
        myDb.close();


        try {
            // open() only returns the helper; the database is opened by the query below.
            DOP.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }


        Cursor cur = DOP.getAllName();
        // _id appears twice so each row's id fills both R.id._id and R.id.delete_id, and the row
        // listeners read it back from delete_id.
        from = new String[] {"_id","path","Diary_Title","date","day", "_id"};
        int[] to = new int[] { R.id._id, R.id.path, R.id.diary_title, R.id.date, R.id.day, R.id.delete_id };

        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.display_path, cur, from, to) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // super binds the cursor values into the row views first, so the listeners below
                // can read the path and id back out of those TextViews.
                View v = super.getView(position, convertView, parent);

                TextView b_id = (TextView) v.findViewById(R.id.delete_id);
                TextView b_delete = (TextView) v.findViewById(R.id.delete);
                TextView rename = (TextView) v.findViewById(R.id.rename);
                TextView audio_path = (TextView) v.findViewById(R.id.path);
                TextView diary_title = (TextView) v.findViewById(R.id.diary_title);
                TextView diary_number = (TextView) v.findViewById(R.id.diary_number);
                EditText new_title = (EditText) v.findViewById(R.id.new_title);
                LinearLayout delete_rename = (LinearLayout) v.findViewById(R.id.delete_rename);
                LinearLayout layout = (LinearLayout) v.findViewById(R.id.title_layout);

                // Row numbers are positions, not ids: with ids 9, 7, 4 in descending order, the
                // rows show 1, 2, 3.
                String i = String.valueOf(position + 1);
                diary_number.setText(i);

                diary_title.setTextSize(23);
                b_delete.setTextSize(15);
                rename.setTextSize(15);

                // The font is loaded from assets on every getView call.
                Typeface typeFace = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
                diary_title.setTypeface(typeFace);

                // Listeners are set again on every getView call, which replaces any listener left
                // on a recycled view.
                diary_title.setOnClickListener(new View.OnClickListener() {

                    @Override

                    public void onClick(View v) {

                        // Read at click time from the views bound to this row, then passed to
                        // PlaySound as extras.
                        string_path = audio_path.getText().toString();

                        the_title = diary_title.getText().toString();

                        the_id = b_id.getText().toString();

                        Intent i = new Intent(getBaseContext(),
                                PlaySound.class);
                        i.putExtra("string", string_path);
                        i.putExtra("the_title", the_title);
                        i.putExtra("id", the_id);
                        startActivity(i);

                    }
                });


                b_delete.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View arg0) {

                        // The label holds the state: the first tap sets it to "Sure??", and a
                        // second tap while it reads that deletes the file and the voice row.
                        if (b_delete.getText().toString().equals("Sure??")){
                            number = b_id.getText().toString();

                            string_path = audio_path.getText().toString();

                            // getCanonicalFile resolves the path before delete; an IOException
                            // only prints a trace, and the database row is still removed.
                            File delete_file = new File(string_path);
                            try {
                                delete_file.getCanonicalFile().delete();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(DisplayActivity.this, "delete " + number, Toast.LENGTH_SHORT).show();

                            DOP.deleteVoice(DOP, number);

                            // Resets the label so that a later delete again needs two taps.
                            b_delete.setText("Delete??");

                            // Restarting with the same intent rebuilds the list from a fresh
                            // query, so the deleted row disappears.
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        }else {
                            b_delete.setText("Sure??");
                        }
                    }
                });

                //set long click visibility
                diary_title.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        string_path = audio_path.getText().toString();

                        // Reveals the delete and rename controls for this row only.
                        delete_rename.setVisibility(View.VISIBLE);
                        // Returning true consumes the long press, so the title's click listener
                        // does not also open PlaySound.
                        return true;
                    }
                });

                rename.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Same two-tap pattern as delete. The first tap swaps the title for the
                        // edit field and sets the label to "Comfirm??". The second tap saves the
                        // typed text as this row's Diary_Title and restarts the activity.
                        if (rename.getText().toString().equals("Comfirm??")){
                            number = b_id.getText().toString();
                            Toast.makeText(DisplayActivity.this, "Renamed, please relogin to view new title", Toast.LENGTH_SHORT).show();
                            new_title.setVisibility(View.GONE);
                            keyin_new_title = new_title.getText().toString();
                            rename.setText("Rename");
                            // Uses the id read from delete_id, so the change applies only to this
                            // row's record.
                            DOP.changeTitle(DOP, keyin_new_title, number);
                            diary_title.setVisibility(View.VISIBLE);
                            diary_title.setText(keyin_new_title);

                            //refresh list view
                            Intent intent = getIntent();
                            // Finishing and restarting reloads the list, so the stored title
                            // replaces the one set locally above.
                            finish();
                            startActivity(intent);
                        }else {

                            diary_title.setVisibility(View.GONE);
                            new_title.setVisibility(View.VISIBLE);
                            new_title.requestFocus();
                            rename.setText("Comfirm??");
                        }

                    }
                });

                return v;
            }

        };

        // Attaching the adapter makes the list call getView for each visible row.
        setListAdapter(adapter);
    }

    /**
     * Decodes the stored profile image bytes into the header picture view.
     */
    void setImage(byte[] byteImage)
    {
        ImageView imgView = (ImageView)findViewById(R.id.show_profile_pic);
        imgView.setImageBitmap(BitmapFactory.decodeByteArray(byteImage,0,byteImage.length));
    }
}
