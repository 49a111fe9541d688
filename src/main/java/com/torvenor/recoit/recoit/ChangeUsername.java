/*
 * Lets the user rename themselves and pick a profile picture, both kept in row _id 1 of user_info.
 * onCreate shows the current username and any stored picture, then wires two buttons. One writes
 * the typed name through changeUsername and finishes the activity. The other launches an image
 * picker whose result returns through onActivityResult. That result is decoded, passed to
 * getResizedBitmap to be scaled and cropped to a centred square, then stored as PNG bytes and
 * displayed by insert_square_image.
 */
package com.torvenor.recoit.recoit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ChangeUsername extends Activity {
    EditText new_username;
    TextView set_username, my_username, set_profile_image;
    Context ctx = this;
    String set_new_username;
    /**
     * Helper used by insert_square_image after the picker returns; onCreate also declares a local
     * of the same name for the username read.
     */
    DatabaseOperation DOP;

    /**
     * Request code passed to the picker and matched in onActivityResult to recognise its result.
     */
    private static final int SELECT_PHOTO = 1;
    /**
     * Set to half the screen width in pixels on every activity result, for example 540 on a
     * 1080-pixel-wide screen.
     */
    public static int gwidth;

    ImageView profile_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_username);

        //find id here
        new_username = (EditText) findViewById(R.id.new_username);
        set_username = (TextView) findViewById(R.id.set_username);
        my_username = (TextView) findViewById(R.id.username_username);
        set_profile_image = (TextView) findViewById(R.id.set_profile_image);
        profile_image = (ImageView) findViewById(R.id.profile_image);

        DOP = new DatabaseOperation(ChangeUsername.this);

        //get data from user information showing user which user is logged in
        DatabaseOperation DOP = new DatabaseOperation(ctx);
        Cursor cur = DOP.getUsername();
        cur.moveToFirst();
        //check that cursor point to data or not, to avoid empty cursor error
        if(cur.getCount() > 0) {    //return the number of rows in the cursor
            my_username.setText(cur.getString(2));
        }
        cur.close();
        DOP.close();

        // Opens the same audio_record file directly to read the picture blob; column 3 is
        // profile_image in the table definition.
        SQLiteDatabase myDb = openOrCreateDatabase("audio_record", MODE_PRIVATE, null);

        Cursor cur2 = myDb.query("user_info", null, "_id = 1", null, null, null, null);
        // moveToFirst guards against an empty table, and the null check skips a row where no
        // picture has been stored.
        if (cur2.moveToFirst() && !(cur2.getBlob(3) == null)) {
            byte[] byteImage2 = cur2.getBlob(cur.getColumnIndex("profile_image"));
            setImage(byteImage2);
        }

        cur2.close();
        myDb.close();

        set_username.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                set_new_username = new_username.getText().toString();

                // An empty name is refused with a toast and the activity stays open.
                if (set_new_username.isEmpty()) {
                    Toast.makeText(getBaseContext(), "Please key in username", Toast.LENGTH_SHORT).show();
                } else {
                    //Insert into database
                    DatabaseOperation DB = new DatabaseOperation(ctx);
                    // Updates only row _id 1; if that row does not exist the update matches
                    // nothing and no name is stored.
                    DB.changeUsername(DB, set_new_username);
                    Toast.makeText(getBaseContext(), "Username set", Toast.LENGTH_LONG).show();

                    DB.close();

                    finish();
                }
            }
        });

        set_profile_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, SELECT_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Metrics are read on every result, before the request code is checked.
        DisplayMetrics dmetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dmetrics);
        gwidth = dmetrics.widthPixels / 2;

        switch (requestCode) {
            case SELECT_PHOTO:
                // A cancelled pick returns a code other than RESULT_OK, and nothing is changed.
                if(resultCode == RESULT_OK){
                    Uri selectedImage = imageReturnedIntent.getData();

                    InputStream imageStream1 = null ;
                    try {
                        // If the URI cannot be opened, the stack trace is printed and the method
                        // returns without storing anything.
                        imageStream1 = getContentResolver().openInputStream(selectedImage);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                        return;
                    }
                    Bitmap yourSelectedImage = BitmapFactory.decodeStream(imageStream1);
                    try {
                        imageStream1.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The screen width is passed as maxSize and becomes the scaled height.
                    Bitmap resizeImg = getResizedBitmap(yourSelectedImage, dmetrics.widthPixels);

                    insert_square_image(resizeImg);

                }
        }
    }

    /**
     * Scales the image so its height equals maxSize while keeping the aspect ratio, then crops the
     * largest centred square. For example, 2000x1000 with maxSize 1080 has ratio 2.0, scales to
     * 2160x1080, and is cropped from x 1080-540=540 to a 1080x1080 square. A 1000x2000 image
     * scales to 540x1080 and is cropped from y 540-270=270 to a 540x540 square.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;

        if (bitmapRatio > 0) {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }

        Bitmap new_image = Bitmap.createScaledBitmap(image, width, height, true);
        Bitmap dstBmp = null;

        // crop the centre square
        if (new_image.getWidth() >= new_image.getHeight()){
            dstBmp = Bitmap.createBitmap(
                            new_image,
                            new_image.getWidth()/2 - new_image.getHeight()/2,
                            0,
                            new_image.getHeight(),
                            new_image.getHeight()
                    );
        }else{

            dstBmp = Bitmap.createBitmap(
                            new_image,
                            0,
                            new_image.getHeight()/2 - new_image.getWidth()/2,
                            new_image.getWidth(),
                            new_image.getWidth()
                    );
        }

        return dstBmp;
    }

    /**
     * PNG is lossless, so the encoder ignores the quality value 100. The bytes are written to row
     * _id 1, then decoded again to show the new picture.
     */
    private void insert_square_image(Bitmap resizeImg) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        resizeImg.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        DOP.updateProfileImage(DOP, byteArray);

        setImage(byteArray);
    }

    /**
     * Decodes stored PNG bytes into the profile view; used both when onCreate loads the saved
     * picture and after a new pick.
     */
    void setImage(byte[] byteImage)
    {
        ImageView imgView = (ImageView)findViewById(R.id.profile_image);
        imgView.setImageBitmap(BitmapFactory.decodeByteArray(byteImage,0,byteImage.length));
    }

}
