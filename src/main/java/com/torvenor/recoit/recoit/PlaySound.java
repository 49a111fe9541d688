/*
 * Detail screen for one recording. It receives the file path, title and row id as intent extras,
 * displays them, and loads any image stored for that row in the voice table. The Play label
 * toggles playback of the file and shows its length. An image picked from the gallery
 * (loadImagefromGallery, then onActivityResult) is scaled, cropped to a square, saved as PNG
 * through DatabaseOperation.insertImage under the shown id, and displayed. createFullScreenBitmap
 * crops an image to the screen's shape, stores it the same way and sets it as the layout
 * background.
 */
package com.torvenor.recoit.recoit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class PlaySound extends Activity {

    private TextView path_text;
    private TextView id;
    private MediaPlayer play;
    private TextView Play_text;
    private TextView the_diary_title;
    private TextView delete;
    private TextView rename;

    private byte[] img = null;
    /**
     * Length of the current file in milliseconds, as returned by getDuration.
     */
    private double finalTime = 0;

    /*---- Constants ----*/
    private static final int RESULT_LOAD_IMG = 1;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult; it has the
     * same value as RESULT_LOAD_IMG.
     */
    private static final int SELECT_PHOTO = 1;

    /*---- Public save data ----*/
    public static int full_screen_width;
    /**
     * This field and full_screen_width are filled from the display metrics by
     * createFullScreenBitmap.
     */
    public static int full_screen_height;
    /**
     * Set in onActivityResult to a quarter of the screen width in pixels, for example 270 on a
     * display 1080 pixels wide.
     */
    public static int gwidth;

    /*---- Data ----*/
    DatabaseOperation DOP;
    String imgDecodableString;
    String the_id;
    String delete_path;
    String number;
    String keyin_new_title;

    /*---- Button and Layout ----*/
    Button upload;
    LinearLayout play_lay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_sound);

        /* Create the databases */
        DOP = new DatabaseOperation(this);

        /* Initialize Textfield XML */
        path_text = (TextView) findViewById(R.id.tv);
        Play_text = (TextView) findViewById(R.id.play);
        the_diary_title = (TextView) findViewById(R.id.the_title);
        id = (TextView) findViewById(R.id.id);

        /* Intialize the button and layout */
        upload = (Button) findViewById(R.id.upload);
        play_lay = (LinearLayout) findViewById(R.id.play_layout);

        Intent iin = getIntent();
        Bundle b = iin.getExtras();
        // The caller must supply the string, the_title and id extras; b is null if the intent
        // carries no extras at all.
        final String string_path = (String) b.get("string");
        final String the_title = (String) b.get("the_title");
        final String the_id = (String) b.get("id");
        final TextView endTimeField = (TextView) findViewById(R.id.textView2);

        path_text.setText(string_path);
        the_diary_title.setText(the_title);
        // The id view also serves as storage: insert_square_image and createFullScreenBitmap read
        // the row id back from its text.
        id.setText(the_id);
        Typeface typeFace = Typeface.createFromAsset(getAssets(),
                "Roboto-Thin.ttf");
        path_text.setTypeface(typeFace);
        the_diary_title.setTypeface(typeFace);
        Play_text.setTypeface(typeFace);

        /* Create an intance of the database then query*/
        SQLiteDatabase myDb = openOrCreateDatabase("audio_record", MODE_PRIVATE, null);
        // The id is bound as a selection argument rather than joined into the SQL text.
        String select_statement = "_id = ?";
        Cursor cur = myDb.query("voice",
                null,
                select_statement,
                new String[] { the_id },
                null,
                null,
                null);

        cur.moveToFirst();

        // Requires a voice row with this id. Column 5 is tested for null before the image bytes
        // are read by the image column name.
        if (cur.getBlob(5) != null) {

            byte[] byteImage2 = cur.getBlob(cur.getColumnIndex("image"));
            setImage(byteImage2);

        }

        cur.close();
        myDb.close();

        Play_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The label text is the playback state: any text other than "Press again to stop"
                // starts a new player, and that exact text stops the current one.
                if (!Play_text.getText().toString()
                        .equals("Press again to stop")) {

                    play = new MediaPlayer();
                    try {
                        play.setDataSource(string_path);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed setDataSource or prepare leaves the label unchanged, so a later
                        // tap tries again.
                        return;
                    }

                    try {
                        play.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    play.start();

                    finalTime = play.getDuration();
                    // Splits the duration into minutes and leftover seconds: 125000 ms gives 2
                    // min, then 125 - 120 = 5 sec.
                    endTimeField
                            .setText(String.format(
                                    "%d min, %d sec",
                                    TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                                    TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
                                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                                    .toMinutes((long) finalTime))));
                    Play_text.setText("Press again to stop");

                    // When playback ends by itself, the player is released and the label reset, so
                    // the next tap builds a fresh player instead of stopping a released one.
                    play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            play.release();
                            Play_text.setText("PLAY");

                        }
                    });
                } else {
                    play.stop();
                    play.release();
                    Play_text.setText("PLAY");
                }

            }
        });

    }

    /**
     * Opens the gallery picker; the chosen image comes back to onActivityResult under
     * SELECT_PHOTO.
     */
    public void loadImagefromGallery(View view) {

        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, SELECT_PHOTO);


    }

    void setImage(byte[] byteImage) {
        ImageView imgView = (ImageView) findViewById(R.id.imgView);
        imgView.setImageBitmap(BitmapFactory.decodeByteArray(byteImage, 0,
                byteImage.length));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        DisplayMetrics dmetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dmetrics);
        gwidth = (dmetrics.widthPixels / 4);

        switch (requestCode) {
            case SELECT_PHOTO:

                // Only a successful pick under SELECT_PHOTO is handled; other codes and a
                // cancelled pick do nothing beyond setting gwidth.
                if (resultCode == RESULT_OK) {

                    Uri selectedImage = imageReturnedIntent.getData();

                    InputStream imageStream = null;
                    try {
                        imageStream = getContentResolver().openInputStream(
                                selectedImage);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }
                    // The stream is closed right after decoding; a failure to close is only
                    // printed.
                    Bitmap yourSelectedImage = BitmapFactory
                            .decodeStream(imageStream);
                    try {
                        imageStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // insert files to the database and set as background
                    Bitmap resizeImg = getResizedBitmap(yourSelectedImage,
                            dmetrics.widthPixels);

                    insert_square_image(resizeImg);

                    break;
                }
        }

    }

    /**
     * The image is compressed to PNG, a lossless format that ignores the quality value of 100. The
     * bytes are saved under the id read from the id view, and the same bytes are then shown, so
     * the view matches what was stored.
     */
    private void insert_square_image(Bitmap resizeImg) {

        /* Get a text from id */
        number = id.getText().toString();

        /* Convert bit map to byte array */
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        resizeImg.compress(Bitmap.CompressFormat.PNG, 100, stream);

        byte[] byteArray = stream.toByteArray();

        /* Insert the image */
        DOP.insertImage(DOP, byteArray, number);

        setImage(byteArray);
    }

    /**
     * Scales the image so its height equals maxSize while keeping its shape, then crops the
     * centred square whose side is the shorter edge. Example: 2000x1000 with maxSize 1080 scales
     * to 2160x1080 and crops a 1080x1080 square from x = 1080 - 540 = 540. A 1000x2000 image
     * scales to 540x1080 and crops a 540x540 square from y = 540 - 270 = 270.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {

        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 0) {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }

        Bitmap new_image = Bitmap.createScaledBitmap(image, width, height, true);

        // we creat a square bitmap
        final Bitmap dstBmp;

        if (new_image.getWidth() >= new_image.getHeight()) {

            dstBmp = Bitmap.createBitmap(
                    new_image,
                    new_image.getWidth() / 2 - new_image.getHeight() / 2,
                    0,
                    new_image.getHeight(),
                    new_image.getHeight()
                    );

        } else {

            dstBmp = Bitmap.createBitmap(
                    new_image,
                    0,
                    new_image.getHeight() / 2 - new_image.getWidth() / 2,
                    new_image.getWidth(),
                    new_image.getWidth()
                    );
        }

        return dstBmp;
    }

    /**
     * Scales the image's height to the screen width. A wide image is then cut to a centred strip
     * whose width is that height times the screen's width/height ratio; a tall image is kept
     * whole. Example on a 1080x1920 screen (ratio 0.5625) with a 2000x1000 image: it scales to
     * 2160x1080, the strip is 607 wide, and x = 1080 - 540 - (303 - 540) = 777, giving 607x1080.
     */
    public void createFullScreenBitmap(Bitmap image) {

        // obtain current screen information

        DisplayMetrics dmetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dmetrics);

        full_screen_width = (dmetrics.widthPixels);
        full_screen_height = (dmetrics.heightPixels);

        float screen_ratio = (float) full_screen_width
                / (float) full_screen_height;

        // resize image to fit both weight
        int width = image.getWidth();
        int height = image.getHeight();
        int maxSize = (full_screen_width);

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 0) {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }

        Bitmap new_image = Bitmap.createScaledBitmap(image, width, height, true);

        int new_image_width = (int) (new_image.getHeight() * screen_ratio);
        int new_image_height = new_image.getHeight();

        // we creat an exact screen size bitmap image

        final Bitmap dstBmp;

        if (new_image.getWidth() >= new_image.getHeight()) {

            dstBmp = Bitmap.createBitmap(
                    new_image,
                    new_image.getWidth() / 2 - new_image.getHeight() / 2
                            - (new_image_width / 2 - new_image_height / 2),
                    0,
                    new_image_width,
                    new_image_height
                    );

        } else {

            dstBmp = new_image;
        }

        /* Get a text from id */
        number = id.getText().toString();

        /* Convert bit map to byte array */
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        dstBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        
        byte[] byteArray = stream.toByteArray();

        /* Insert the image */
        DOP.insertImage(DOP, byteArray, number);

        // The row is updated before the background changes, so the stored image and the screen
        // show the same picture.
        BitmapDrawable ob = new BitmapDrawable(getResources(), dstBmp);
        final LinearLayout layout = (LinearLayout) findViewById(R.id.play_layout);
        layout.setBackgroundDrawable(ob);

   
    }
}
