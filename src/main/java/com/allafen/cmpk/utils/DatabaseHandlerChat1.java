package com.allafen.cmpk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.allafen.cmpk.Model.ChatListModel;

import java.util.ArrayList;

/**
 * SQLite store for chat entries, kept in one table whose name, columns and version are fixed by
 * the constants below.
 */
public class DatabaseHandlerChat1 extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "FULCHAT.db";


    // Chat table name
    private static final String TABLE_CHAT = "AAA";

    // Chat table column names
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String SENDER = "sender";
    private static final String TEXTs = "text";
    private static final String IMG = "img";
    private static final String VOICE = "voice";
    private static final String ENTRYTIME="entrytime";
    private static final String DATES="date";
    private static final String TYPE="type";
    private static final String VLEN="vlen";
    private static final String USER="user";
    private static final String TIME="time";
    private static final String DOCUMENT="doc";

    public DatabaseHandlerChat1(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // getAllChats reads columns by position, so this column order must stay in step with
        // its indices 0 to 12. The LONG type name gets NUMERIC affinity in SQLite, so entrytime
        // keeps integer values.
        String CREATE_CHAT_TABLE = "CREATE TABLE " + TABLE_CHAT + "("
                + ID + " TEXT," + NAME + " TEXT," + SENDER + " TEXT," + TEXTs + " TEXT," + IMG + " TEXT," + VOICE + " TEXT,"  + ENTRYTIME + " LONG,"  + DATES + " TEXT," + TYPE + " INTEGER," + VLEN + " TEXT," + USER + " TEXT," + TIME + " TEXT," + DOCUMENT + " TEXT" + ")";
        db.execSQL(CREATE_CHAT_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT);

        // Create tables again
        onCreate(db);
    }

    // Drops and recreates the chat table
    public void drop()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // onUpgrade ignores the version numbers, so passing 1 and 1 just drops and recreates the
        // table, clearing every row.
        onUpgrade(db,1,1);

    }

    // Adding new chat entry
    public void addChat(ChatListModel chatListModel ) {
        SQLiteDatabase db = this.getWritableDatabase();


        ContentValues values = new ContentValues();
        // The table has no primary key or unique constraint, so entries with a repeated id are
        // stored as separate rows.
        values.put(ID, chatListModel.getId());
        values.put(NAME, chatListModel.getName());
        values.put(SENDER, chatListModel.getSender());
        values.put(TEXTs, chatListModel.getText());
        values.put(IMG, chatListModel.getImg());
        values.put(VOICE, chatListModel.getVoice());
        values.put(ENTRYTIME,chatListModel.getEntrytime());
        values.put(DATES,chatListModel.getDate());
        values.put(TYPE,chatListModel.getType());
        values.put(VLEN,chatListModel.getVlen());
        values.put(USER,chatListModel.getUser());
        values.put(TIME,chatListModel.getTime());
        values.put(DOCUMENT,chatListModel.getDocument());

        // Inserting Row
        db.insert(TABLE_CHAT, null, values);
        // The next getWritableDatabase or getReadableDatabase call on this helper reopens the
        // database.
        db.close(); // Closing database connection
    }

// Getting all chat entries
    public ArrayList<ChatListModel> getAllChats() {
        ArrayList<ChatListModel> chatList = new ArrayList<ChatListModel>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CHAT;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ChatListModel c=new ChatListModel() ;
                c.setId(cursor.getString(0));
                c.setName(cursor.getString(1));
                c.setSender(cursor.getString(2));
                c.setText(cursor.getString(3));
                c.setImg(cursor.getString(4));
                c.setVoice(cursor.getString(5));
                // entrytime is read as a long to match the numeric column it was stored in.
                c.setEntrytime(cursor.getLong(6));
                c.setDate(cursor.getString(7));
                c.setType(cursor.getInt(8));
                c.setVlen(cursor.getString(9));
                c.setUser(cursor.getString(10));
                c.setTime(cursor.getString(11));
                c.setDocument(cursor.getString(12));
                // Adding entry to list
                chatList.add(c);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return list
        return chatList;
    }


    // Getting row count
    public int getChatsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_CHAT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // The count covers every row in the table, since the query has no filter.
        int i = cursor.getCount();
        cursor.close();

        // return count
        return i;
    }

}
