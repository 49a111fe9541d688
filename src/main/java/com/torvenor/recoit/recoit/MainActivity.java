/*
 * Main screen: it records and replays microphone audio, greets the user, shows the profile picture
 * and links to the other screens. onCreate loads the ad banner, creates audio_dir on external
 * storage, reads the username through DatabaseOperation and reads the profile image straight from
 * the audio_record database. One tappable layout drives a cycle whose state is the b_record label
 * text: Record starts recording, End stops it, Play replays the last file, and any other text
 * stops playback. The FILE, record and play fields carry state between these taps.
 */
package com.torvenor.recoit.recoit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity {

    TextView b_record;
    TextView show;
    ImageView status_image;
    Button change;
    TextView setting;
    ImageView main_profile_pic;
    TextView user_name;

    LinearLayout status_layout;
    private MediaPlayer play;

    /**
     * Path of the latest recording. It is set just before startRecord and read by startPlayback,
     * so Play always replays the file recorded last in this activity.
     */
    private String FILE;
    private MediaRecorder record;

    Context ctx = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // mkdirs also creates any missing parent folders; its result is ignored, so a folder that
        // already exists is fine.
        File audio_dir = new File(Environment.getExternalStorageDirectory() + "/audio_dir/");
        audio_dir.mkdirs();

        b_record = (TextView) findViewById(R.id.b_record);
        show = (TextView) findViewById(R.id.show);
        setting = (TextView) findViewById(R.id.setting);
        user_name = (TextView) findViewById(R.id.main_username);
        change = (Button) findViewById(R.id.change_pass);
        status_image = (ImageView) findViewById(R.id.status_image);
        main_profile_pic = (ImageView) findViewById(R.id.main_profile_pic);

        status_layout = (LinearLayout) findViewById(R.id.status_layout);

        DatabaseOperation DOP_ = new DatabaseOperation(ctx);
        Cursor cur_ = DOP_.getUsername();
        cur_.moveToFirst();
        if (cur_.getCount() > 0) {

            // Column 2 of the username cursor holds the name; with no row, the greeting keeps the
            // text given in the layout.
            user_name.setText("Hi " + cur_.getString(2));

        }

        cur_.close();

        DOP_.close();

        SQLiteDatabase myDb = openOrCreateDatabase("audio_record", MODE_PRIVATE, null);
        // Only the user_info row with _id 1 is read for the profile picture.
        String select_statement = "_id = " + 1;
        Cursor cur2 = myDb.query("user_info",
                null,
                select_statement,
                null,
                null,
                null,
                null);

        // moveToFirst guards against an empty result, and the null test on column 3 skips decoding
        // when no picture is stored. The bytes are then fetched by the profile_image column name.
        if (cur2.moveToFirst() && cur2.getBlob(3) != null) {
            byte[] byteImage2 = cur2
                    .getBlob(cur2.getColumnIndex("profile_image"));
            setImage(byteImage2);

        }

        cur2.close();
        myDb.close();

        Typeface typeFace = Typeface.createFromAsset(getAssets(),
                "Roboto-Thin.ttf");
        show.setTypeface(typeFace);
        setting.setTypeface(typeFace);
        b_record.setTypeface(typeFace);

        status_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Transitions: Record becomes End inside startRecord, End becomes Play after
                // stopRecord, Play becomes Stop after startPlayback, and any other text goes back
                // to Record.
                if (b_record.getText().toString().equals("Record")) {
                    // sdf builds the file-name stamp, sdf2 a readable title, sdf3 the year/month
                    // group and sdf4 the day of month. All four values are passed to startRecord
                    // for storage.
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyyMMdd_HHmmss");
                    SimpleDateFormat sdf2 = new SimpleDateFormat(
                            "yyyy/MM/dd_HH:mm:ss");
                    SimpleDateFormat sdf3 = new SimpleDateFormat(
                            "yyyy/MM");
                    SimpleDateFormat sdf4 = new SimpleDateFormat("dd");
                    String currentDateandTime = sdf.format(new Date());
                    String time_title = sdf2.format(new Date());
                    String date = sdf3.format(new Date());
                    String day = sdf4.format(new Date());

                    FILE = Environment.getExternalStorageDirectory() + "/"
                            + "audio_dir/"
                            + currentDateandTime + ".3gpp";

                    try {
                        startRecord(FILE, time_title, date, day);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure the label and icon stay unchanged, so the next tap tries to
                        // record again.
                        return;

                    }

                    status_image.setImageDrawable(getResources().getDrawable(
                            R.drawable.stop_icon));

                } else if (b_record.getText().toString().equals("End")) {

                    stopRecord();

                    b_record.setText("Play");
                    b_record.setTextColor(Color.parseColor("#ff8259"));

                    status_image.setImageDrawable(getResources().getDrawable(
                            R.drawable.play_icon));

                } else if (b_record.getText().toString().equals("Play")) {
                    try {
                        startPlayback();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    b_record.setText("Stop");
                    b_record.setTextColor(Color.parseColor("#ff8259"));

                    status_image.setImageDrawable(getResources().getDrawable(
                            R.drawable.stop_icon));

                } else {
                    // Reached when the label reads Stop; stopPlayback uses the player that the
                    // Play branch created.
                    stopPlayback();

                    b_record.setText("Record");
                    b_record.setTextColor(Color.parseColor("#020824"));

                    status_image.setImageDrawable(getResources().getDrawable(
                            R.drawable.record_icon));

                }
            }
        });

        show.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(MainActivity.this, LogIn.class);
                startActivity(i);

            }
        });

        setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(MainActivity.this, SettingPage.class);
                startActivity(i);

            }
        });

        change.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(MainActivity.this, DisplayAll.class);
                startActivity(i);

            }
        });

    }

    /**
     * Releases any earlier recorder and deletes an existing file at the path. It then configures
     * MediaRecorder in its required order: source, output format, encoder, output file, prepare,
     * start. Only after recording starts are the path, title, date and day stored via
     * putInformation and the label set to End, so an exception from the recorder skips both steps.
     */
    public void startRecord(String FILE, String title, String date, String day)
            throws Exception {
        if (record != null)
            record.release();

        File fileOut = new File(FILE);
        if (fileOut != null)
            fileOut.delete();

        record = new MediaRecorder();
        record.setAudioSource(MediaRecorder.AudioSource.MIC);
        record.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        record.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        record.setOutputFile(FILE);
        record.prepare();
        record.start();

        DatabaseOperation DB = new DatabaseOperation(ctx);

        DB.putInformation(DB, FILE, title, date, day);

        b_record.setText("End");
        b_record.setTextColor(Color.parseColor("#ff8259"));

        Log.d("file path ", FILE);

        DB.close();

    }

    /**
     * stop throws a RuntimeException when no valid audio was captured, for example when recording
     * is stopped right after it starts; the catch still releases the recorder in that case.
     */
    public void stopRecord() {
        try {

            record.stop();
            record.reset();
            record.release();
        } catch (RuntimeException e) {
            record.release();
        }
    }

    /**
     * Builds a new player on FILE for each call; the completion listener resets only the label
     * text to Record and leaves the icon as it is.
     */
    public void startPlayback() throws Exception {
        play = new MediaPlayer();
        play.setDataSource(FILE);
        play.prepare();
        play.start();

        play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                b_record.setText("Record");

            }

        });

    }

    public void stopPlayback() {
        play.stop();
        play.release();
    }

    /**
     * Decodes the stored bytes into a bitmap for the profile picture view; the caller checks that
     * the blob is not null first.
     */
    void setImage(byte[] byteImage) {
        ImageView imgView = (ImageView) findViewById(R.id.main_profile_pic);
        imgView.setImageBitmap(BitmapFactory.decodeByteArray(byteImage, 0,
                byteImage.length));

    }
}
