/*
 * Holds the table, database and column names shared by the activities and the database helper.
 * TableInfo extends BaseColumns, so it also inherits that interface's _ID and _COUNT constants.
 */
package com.torvenor.recoit.recoit;

import android.provider.BaseColumns;

public class TableData {


    public TableData(){

    }

    /* Declare all the constants e.g. path and table name */
    public static abstract class TableInfo implements BaseColumns {

        public static final String PATH = "path";
        public static final String DIARY_TITLE = "Diary_Title";
        public static final String USER_INFO = "user_info";
        /**
         * Name of the recordings table; PlaySound queries it by _id and reads its image column.
         */
        public static final String TABLE_NAME = "voice";
        public static final String DATABASE_NAME = "audio_record";
        public static final String KEY_IMAGE = "image";
        public static final String PASS = "password";
        public static final String NAME = "username";
        public static final String ID = "_id";
        public static final String PROFILE_IMAGE = "profile_image";
        public static final String DATE = "date";
        public static final String DAY = "day";
    }
}
