/*
 * Manages a chat app's local SQLite store, which is copied from the bundled asset sqlite/swiss.db
 * into a caller-supplied directory and then read and written with plain SQL. prepareDatabase must
 * run before any other method, since each method opens that file by its full path and fails if it
 * is missing. Each public method opens its own read-write connection, runs its statements and
 * closes the connection before returning. Most methods catch and print exceptions and then return
 * what they had built so far. The conversation-list readers call GetLastMessage per row, which
 * joins each friend entry with the newest chatmessage data, and AccessMessage interleaves
 * date-header rows among messages for display.
 */
package com.landatra.datingwhiz.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.landatra.datingwhiz.api_packs.Res_Blocked_User;
import com.landatra.datingwhiz.api_packs.Res_Lookup;
import com.landatra.datingwhiz.api_packs.Res_Message_List;
import com.landatra.datingwhiz.pojos.Pojo_Chat_List;
import com.landatra.datingwhiz.pojos.Pojo_Chat_Message;
import com.landatra.datingwhiz.pojos.Pojo_Display_Message;
import com.landatra.datingwhiz.pojos.Pojo_Last_Message;
import com.landatra.datingwhiz.pojos.Pojo_Lookup_Table;
import com.landatra.datingwhiz.utils.Support;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBAdapter extends SQLiteOpenHelper {

    /**
     * Compared against getVersionId in prepareDatabase; a mismatch makes the stored file get
     * deleted and copied again from the assets.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Used both as the on-disk file name and as the asset name under the sqlite/ folder that
     * copyDataBase reads from.
     */
    private static final String DATABASE_NAME = "swiss.db";

    private static final String TAG = "DatabaseHelper";

    /**
     * Kept for reading the bundled asset in copyDataBase and for reading the stored user id
     * preference when building conversation summaries.
     */
    private final Context mContext;

    /**
     * Full path of the database file, for example "dir/swiss.db" for a DB_PATH of "dir". Every
     * query method opens the file at this path rather than going through the helper.
     */
    private String pathToSaveDBFile = "";

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     *
     * @param context
     */
    public DBAdapter(Context context, String DB_PATH) {
        // The helper is registered with the same name and version, but the methods below open
        // pathToSaveDBFile directly with SQLiteDatabase.openDatabase. onCreate and onUpgrade
        // therefore do not run on those paths.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
        // DB_PATH should not end in a slash; otherwise the joined path contains a double
        // separator.
        this.pathToSaveDBFile = new StringBuffer(DB_PATH).append("/").append(DATABASE_NAME).toString();
    }

    /**
     * Prepare the database. If the database doesn't exist copy it from the
     * assets folder.
     *
     * @throws java.io.IOException
     */
    public void prepareDatabase() throws IOException {

        // Only checks whether the file exists, so a zero-length or partially copied file from an
        // earlier failed run is treated as present and is not copied again.
        boolean dbExist = checkDataBase();

        if (dbExist) {

            Log.d(TAG, "Database exists.");

            int currentDbVersion = this.getVersionId();

            // When the versions differ, the old file is removed before the copy so that
            // FileOutputStream starts from an empty file.
            if (DATABASE_VERSION != currentDbVersion) {
                Log.d(TAG, "Database version is higher than old.");
                deleteDb();

                try {
                    copyDataBase();
                } catch (IOException ex) {
                    Log.e(TAG, ex.getMessage());
                }
            }
        } else {
            // First run: there is no file yet, so the bundled asset becomes the database.
            try {
                copyDataBase();
            } catch (IOException ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    // Destroy DB
    private void deleteDb() {
        File dbFile = new File(pathToSaveDBFile);

        // Nothing happens when the file is already absent, so this can be called safely before any
        // copy.
        if (dbFile.exists()) {
            dbFile.delete();
            Log.d(TAG, "Database deleted.");
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        boolean checkDB = false;

        try {
            File dbFile = new File(pathToSaveDBFile);
            // The result depends only on whether the file is present on disk; the file is not
            // opened as a database at this point.
            checkDB = dbFile.exists();
        } catch (SQLiteException e) {
            Log.d(TAG, e.getMessage());
        }

        return checkDB;
    }

    /**
     * Returns a fixed number that prepareDatabase compares with DATABASE_VERSION.
     */
    private int getVersionId() {
        return 1;
    }

    /**
     * Copies your database from your local assets-folder to the database path,
     * from where it can be accessed and handled. This is done by transferring
     * a byte stream.
     *
     * @throws java.io.IOException
     */
    private void copyDataBase() throws IOException {
        // Creates or truncates the target file. Its parent directory has to exist already, or the
        // constructor throws and the IOException reaches prepareDatabase's catch.
        OutputStream os = new FileOutputStream(pathToSaveDBFile);

        // Open your local db as the input stream
        InputStream is = mContext.getAssets().open("sqlite/" + DATABASE_NAME);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];

        int length;

        // Copies in 1024-byte chunks until read returns -1 at end of stream. A 2500-byte asset is
        // written as 1024, 1024 and 452 bytes.
        while ((length = is.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }

        // Close the streams
        is.close();
        // The output is flushed and closed before SQLite opens the same path, so the open sees the
        // complete file.
        os.flush();
        os.close();

        // Opens the new file once as a database and closes it right away. No handle is kept; later
        // methods open their own.
        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        DB.close();

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    // ---------------------------------------------------------------------------------------------------------------------

    public void ClearTable(String tbName)
    {
        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        // The always-true WHERE 1 deletes every row but keeps the table and its schema. tbName is
        // pasted into the SQL text, so it must be an existing table name.
        String query = "DELETE FROM "+tbName+" WHERE 1";
        DB.execSQL(query);
        DB.close();
    }
    // region Lookup table

    public void Insert_Lookups(String table, Res_Lookup item) {
        // The table name is concatenated into the statement, so it must name a lookup table that
        // has the columns ID, English, French, German and Italian.
        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        try {
            String query = "INSERT INTO " + table + " "
                    + "(ID, English, French, German, Italian) "
                    + "VALUES (?, ?, ?, ?, ?);";
            // Values are bound as parameters. Any insert error, such as a duplicate key if the
            // table has one, is printed and the connection is still closed below.
            DB.execSQL(query, new Object[]{item.getId(), item.getEnglish(),
                    item.getFrench(), item.getGerman(), item.getItalian()});

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DB.close();
    }


    /**
     * Appends one row to blocked_list. Nothing checks for an existing Friend_Id, so calling it
     * twice for the same friend stores two rows.
     */
    public void Insert_Block_List(Res_Blocked_User Item) {
        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        try {
            String query = "INSERT INTO blocked_list "
                    + "(Friend_Id, Friend_Name, Profile_Pic, Block_Status, Block_Reason) "
                    + "VALUES (?, ?, ?, ?, ?);";
            DB.execSQL(query, new Object[]{Item.getFriend_id(), Item.getFriend_name(), Item.getProfile_pic(),
                    Item.getBlock_status(), Item.getReason()});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DB.close();
    }


    /**
     * Returns only the rows whose Block_Status text equals BlockStatus exactly. An empty table or
     * no matches gives an empty list, not null.
     */
    public ArrayList<Res_Blocked_User> AccessBlocked_Users(String BlockStatus) {
        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ArrayList<Res_Blocked_User> ItemList = new ArrayList<Res_Blocked_User>();
        try {
            String query = "SELECT * FROM blocked_list WHERE Block_Status = ?";
            Cursor ItemCursor = DB.rawQuery(query, new String[]{BlockStatus});
            // The moveToFirst guard skips the do-while when there are no rows. Without it, reading
            // the columns would fail on an empty cursor.
            if (ItemCursor.moveToFirst())
                do {
                    Res_Blocked_User SingleItem = new Res_Blocked_User();
                    SingleItem.setFriend_id(ItemCursor.getString(ItemCursor.getColumnIndex("Friend_Id")));
                    SingleItem.setFriend_name(ItemCursor.getString(ItemCursor.getColumnIndex("Friend_Name")));
                    SingleItem.setProfile_pic(ItemCursor.getString(ItemCursor.getColumnIndex("Profile_Pic")));
                    SingleItem.setReason(ItemCursor.getString(ItemCursor.getColumnIndex("Block_Reason")));
                    SingleItem.setBlock_status(ItemCursor.getString(ItemCursor.getColumnIndex("Block_Status")));
                    ItemList.add(SingleItem);
                } while (ItemCursor.moveToNext());
            ItemCursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DB.close();
        return ItemList;
    }

    /**
     * Returns the Friend_Id of every blocked_list row, whatever its Block_Status. Duplicate rows
     * give duplicate ids.
     */
    public ArrayList<String> AccessBlockedUserOnly() {
        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ArrayList<String> ItemList = new ArrayList<String>();
        try {
            String query = "SELECT * FROM blocked_list";
            Cursor ItemCursor = DB.rawQuery(query, null);
            if (ItemCursor.moveToFirst())
                do {
                    ItemList.add(ItemCursor.getString(ItemCursor.getColumnIndex("Friend_Id")));
                } while (ItemCursor.moveToNext());
            ItemCursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DB.close();
        return ItemList;
    }


    /**
     * Reads every row of the named table into lookup objects in the order SQLite returns them. The
     * caller chooses which lookup table by name.
     */
    public ArrayList<Pojo_Lookup_Table> Access_Lookup_Table(String table) {
        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ArrayList<Pojo_Lookup_Table> ItemList = new ArrayList<Pojo_Lookup_Table>();
        try {
            String query = "SELECT * FROM " + table;
            Cursor ItemCursor = DB.rawQuery(query, null);
            if (ItemCursor.moveToFirst())
                do {
                    //    ID, English, French, German, Italian
                    Pojo_Lookup_Table SingleItem = new Pojo_Lookup_Table();
                    SingleItem.setID(ItemCursor.getString(ItemCursor.getColumnIndex("ID")));
                    SingleItem.setEnglish(ItemCursor.getString(ItemCursor.getColumnIndex("English")));
                    SingleItem.setFrench(ItemCursor.getString(ItemCursor.getColumnIndex("French")));
                    SingleItem.setGerman(ItemCursor.getString(ItemCursor.getColumnIndex("German")));
                    SingleItem.setItalian(ItemCursor.getString(ItemCursor.getColumnIndex("Italian")));
                    ItemList.add(SingleItem);
                } while (ItemCursor.moveToNext());
            ItemCursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DB.close();
        return ItemList;
    }
    // end region

    // region Messages

    /**
     * table  normal_message_list OR random_message_list
     */
    public void Insert_Message_List(String table, Res_Message_List Item) {
        // The caller picks normal_message_list or random_message_list through table. This is a
        // plain insert, so use Update_Message_List to replace an existing friend's entry.
        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        try {
            String query = "INSERT INTO " + table + " "
                    + "(Friend_Id, Name, Profile_Pic, Online_Status, Can_Message, My_Message_Count,"
                    + "Friend_Message_Count, Last_Message_Date, Block_Status, Is_Show) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
            DB.execSQL(query, new Object[]{Item.getFriend_id(), Item.getFriend_name(),
                    Item.getProfile_pic(), Item.getOnline_status(),
                    Item.getCan_message(), Item.getMy_message_count(),
                    Item.getFriend_message_count(), Item.getLast_message_date(),
                    Item.getBlock_status(), Item.getIs_show()});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DB.close();
    }

    /**
     * table  normal_message_list OR random_message_list
     */
    public void Update_Message_List(String table, Res_Message_List Item) {
        // Replaces rather than updates: all rows for the friend are deleted, then one fresh row is
        // inserted. Any duplicates for that Friend_Id collapse into a single entry.
        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        try {
            // Deleting first means a friend who had no row before still gets one, which makes this
            // method work as an upsert.
            String query = "DELETE FROM " + table + " WHERE Friend_Id = ?";
            DB.execSQL(query, new Object[]{Item.getFriend_id()});

            query = "INSERT INTO " + table + " "
                    + "(Friend_Id, Name, Profile_Pic, Online_Status, Can_Message, My_Message_Count,"
                    + "Friend_Message_Count, Last_Message_Date, Block_Status, Is_Show) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
            DB.execSQL(query, new Object[]{Item.getFriend_id(), Item.getFriend_name(),
                    Item.getProfile_pic(), Item.getOnline_status(),
                    Item.getCan_message(), Item.getMy_message_count(),
                    Item.getFriend_message_count(), Item.getLast_message_date(),
                    Item.getBlock_status(), Item.getIs_show()});

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DB.close();
    }

    /**
     * Writes the same block state to the friend's rows in both conversation tables. A friend
     * present in only one table updates just that one.
     */
    public void Update_Message_Block(String Friend_Id, String Block){


        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        try {
            // Maps Block to the stored codes. "0" gives Block_Status 0 and Can_Message 1. "1"
            // gives 2 and 3. Any other value, for example "2", gives 2 and 1.
            String Block_Status = "0", Can_Message = "1";

            // A null Block throws here; the exception is printed, nothing is updated, and the
            // connection is still closed.
            if(!Block.equals("0"))
                Block_Status = "2"; // Blocked

            if(Block.equals("1"))
                Can_Message = "3"; // Block by me

            // Block_Status and Can_Message can only be the fixed codes chosen above, so
            // concatenating them is limited to those values. Friend_Id is bound as a parameter.
            String query = "UPDATE normal_message_list SET Block_Status = '" + Block_Status+ "', Can_Message = '"+ Can_Message +"' WHERE Friend_Id = ?";
            DB.execSQL(query, new Object[]{Friend_Id});

            query = "UPDATE random_message_list SET Block_Status = '" + Block_Status+ "', Can_Message = '"+ Can_Message +"' WHERE Friend_Id = ?";
            DB.execSQL(query, new Object[]{Friend_Id});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DB.close();
    }


    /**
     * Returns true when the sender has a visible row (Is_Show '1') in either normal_message_list
     * or random_message_list. Hidden rows do not count.
     */
    public boolean FindExistingSender(String Sender){
        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        boolean found = false;
        try {
            String query = "SELECT * FROM normal_message_list WHERE Friend_Id = ? AND Is_Show = '1'";
            Cursor ItemCursor = DB.rawQuery(query, new String[]{Sender});
            Cursor ItemCursor2 = DB.rawQuery("SELECT * FROM random_message_list WHERE Friend_Id = ? AND Is_Show = '1'", new String[]{Sender});
            // Only the row counts are used, so the cursors are never moved.
            if (ItemCursor.getCount() > 0 || ItemCursor2.getCount() > 0)
                found = true;

            ItemCursor.close();
            ItemCursor2.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DB.close();
        return found;
    }



    /**
     * Lists visible conversations, newest Last_Message_Date first. The ordering is a text
     * comparison, so the stored dates must sort correctly as strings.
     */
    public ArrayList<Pojo_Chat_List> Access_Message_List(String table) {
        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ArrayList<Pojo_Chat_List> ItemList = new ArrayList<Pojo_Chat_List>();
        try {
            String query = "SELECT * FROM " + table + " WHERE Is_Show = '1' ORDER BY Last_Message_Date DESC";
            Cursor ItemCursor = DB.rawQuery(query, null);
            if (ItemCursor.moveToFirst())
                do {
                    //    Friend_Id, Name, Profile_Pic, Online_Status, Can_Message, My_Message_Count, Friend_Message_Count, Last_Message_Date
                    Pojo_Chat_List SingleItem = new Pojo_Chat_List();
                    SingleItem.setFriend_id(ItemCursor.getString(ItemCursor.getColumnIndex("Friend_Id")));
                    SingleItem.setName(ItemCursor.getString(ItemCursor.getColumnIndex("Name")));
                    SingleItem.setProfile_pic(ItemCursor.getString(ItemCursor.getColumnIndex("Profile_Pic")));
                    SingleItem.setOnline_status(ItemCursor.getString(ItemCursor.getColumnIndex("Online_Status")));
                    SingleItem.setCan_message(ItemCursor.getString(ItemCursor.getColumnIndex("Can_Message")));
                    SingleItem.setMy_message_count(ItemCursor.getString(ItemCursor.getColumnIndex("My_Message_Count")));
                    SingleItem.setFriend_message_count(ItemCursor.getString(ItemCursor.getColumnIndex("Friend_Message_Count")));
                    SingleItem.setBlock_status(ItemCursor.getString(ItemCursor.getColumnIndex("Block_Status")));

                    // Uses the signed-in user's id from preferences (defaulting to "") and this
                    // row's friend id. GetLastMessage opens and closes its own connection for
                    // every row while this one stays open.
                    Pojo_Last_Message Last_Item = GetLastMessage(Support.GetPrefDefault(mContext, "Pref_M_UserId", ""), ItemCursor.getString(ItemCursor.getColumnIndex("Friend_Id")) );
                    SingleItem.setLast_message(Last_Item.getLast_Message());
                    SingleItem.setLast_message_on(Last_Item.getLastDate());
                    // The unread count is the text of a number, as built by GetLastMessage.
                    SingleItem.setUnread(Last_Item.getUnRead());
                    SingleItem.setLast_message_status(Last_Item.getStatus());
                    SingleItem.setLast_message_type(Last_Item.getType());
                    ItemList.add(SingleItem);
                } while (ItemCursor.moveToNext());
            ItemCursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DB.close();
        return ItemList;
    }

    /**
     * Returns the first row for OpponentID with its last-message summary attached, or null when
     * the friend has no row. Unlike Access_Message_List, it does not filter on Is_Show.
     */
    public Pojo_Chat_List Access_Message_SingleList(String table, String OpponentID) {
        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        Pojo_Chat_List SingleItem = null;
        try {
            String query = "SELECT * FROM " + table + " Where Friend_Id = ?";
            Cursor ItemCursor = DB.rawQuery(query, new String[]{OpponentID});
            if (ItemCursor.moveToFirst()) {
                //    Friend_Id, Name, Profile_Pic, Online_Status, Can_Message, My_Message_Count, Friend_Message_Count, Last_Message_Date
                SingleItem = new Pojo_Chat_List();
                SingleItem.setFriend_id(ItemCursor.getString(ItemCursor.getColumnIndex("Friend_Id")));
                SingleItem.setName(ItemCursor.getString(ItemCursor.getColumnIndex("Name")));
                SingleItem.setProfile_pic(ItemCursor.getString(ItemCursor.getColumnIndex("Profile_Pic")));
                SingleItem.setOnline_status(ItemCursor.getString(ItemCursor.getColumnIndex("Online_Status")));
                SingleItem.setCan_message(ItemCursor.getString(ItemCursor.getColumnIndex("Can_Message")));
                SingleItem.setMy_message_count(ItemCursor.getString(ItemCursor.getColumnIndex("My_Message_Count")));
                SingleItem.setFriend_message_count(ItemCursor.getString(ItemCursor.getColumnIndex("Friend_Message_Count")));
                SingleItem.setBlock_status(ItemCursor.getString(ItemCursor.getColumnIndex("Block_Status")));

                Pojo_Last_Message Last_Item = GetLastMessage(Support.GetPrefDefault(mContext, "Pref_M_UserId", ""), ItemCursor.getString(ItemCursor.getColumnIndex("Friend_Id")) );
                SingleItem.setLast_message(Last_Item.getLast_Message());
                SingleItem.setLast_message_on(Last_Item.getLastDate());
                SingleItem.setUnread(Last_Item.getUnRead());
                SingleItem.setLast_message_status(Last_Item.getStatus());
                SingleItem.setLast_message_type(Last_Item.getType());
            }
            ItemCursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DB.close();
        return SingleItem;
    }

    /**
     * Counts conversations, not messages. For visible friends A with 3 unread, B with 0 and C with
     * 1, the result is 2.
     */
    public int GetUnReadMessageChat(String table) {
        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        int unread = 0;
        try {
            String query = "SELECT * FROM " + table + " WHERE Is_Show = '1'";
            Cursor ItemCursor = DB.rawQuery(query, null);
            if (ItemCursor.moveToFirst())
                do {
                    // An empty ReadOn marks a message from this friend as unread. Only the sender
                    // is matched here, not the receiver.
                    Cursor ChatCursor = DB.rawQuery("SELECT count(*) UnReadCount FROM chatmessage WHERE (Sender = ? AND ReadOn = '')", new String[]{ItemCursor.getString(ItemCursor.getColumnIndex("Friend_Id"))});
                    if (ChatCursor.moveToFirst())
                        if(ChatCursor.getInt(ChatCursor.getColumnIndex("UnReadCount")) > 0)
                            unread++;
                    ChatCursor.close();
                } while (ItemCursor.moveToNext());
            ItemCursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DB.close();
        return unread;
    }

    /**
     * Sender is passed the local user's id and Receiver the friend's id. Every message between the
     * two is scanned, and the values of the last row the cursor returns are kept.
     */
    public Pojo_Last_Message GetLastMessage(String Sender, String Receiver){
        // These defaults are what the method returns when the conversation has no messages; SendOn
        // stays "0" in that case.
        String SendOn = "0", last_type = "0", last_status = "0", last_message_id = "", last_message = "";
        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        Pojo_Last_Message last = new Pojo_Last_Message();
        int unread = 0;
        try {
            // The four bound values cover both directions of the conversation. There is no ORDER
            // BY, so the "last" message is the last row in SQLite's returned order.
            String query = "SELECT * FROM chatmessage WHERE (Sender = ? and Receiver = ?) OR (Sender = ? and Receiver = ?)";

            Cursor ItemCursor = DB.rawQuery(query, new String[]{Sender, Receiver, Receiver, Sender});
            if (ItemCursor.moveToFirst())
                do {
                    last_message_id = ItemCursor.getString(ItemCursor.getColumnIndex("MessageID"));
                    last_message = ItemCursor.getString(ItemCursor.getColumnIndex("Message"));
                    SendOn = ItemCursor.getString(ItemCursor.getColumnIndex("SendOn"));
                    last_type = ItemCursor.getString(ItemCursor.getColumnIndex("Type"));

                    // A row addressed to the local user gets status 0. Delivery and read status
                    // are only worked out for messages the local user sent.
                    if(ItemCursor.getString(ItemCursor.getColumnIndex("Receiver")).equals(Sender)) // Normal Message
                        last_status = "0";
                    else{       //                       0 = Normal, 1 = Message Sent, 2 = receive, 3 = Read.

                    // For a sent message, a set ReceiveOn gives 2, then a set ReadOn raises it to
                    // 3, and when both are empty the result is 1. With ReceiveOn "t1" and ReadOn
                    // "", the status ends at 2.
                    if (!ItemCursor.getString(ItemCursor.getColumnIndex("ReceiveOn")).equals(""))
                        last_status = "2";

                    if (!ItemCursor.getString(ItemCursor.getColumnIndex("ReadOn")).equals(""))
                        last_status = "3";

                    else if (ItemCursor.getString(ItemCursor.getColumnIndex("ReceiveOn")).equals(""))
                        last_status = "1";
                }
                    // Not read message
                    if(ItemCursor.getString(ItemCursor.getColumnIndex("Sender")).equals(Receiver) && ItemCursor.getString(ItemCursor.getColumnIndex("ReadOn")).equals(""))
                        unread++;
                } while (ItemCursor.moveToNext());

            else{
                // Resets the defaults explicitly when the conversation is empty.
                last_type = "0";
                last_status = "0";
                last_message_id = "";
                last_message = "";
            }
            ItemCursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If an exception was printed mid-scan, the values gathered up to that row are still
        // returned, because the object is filled after the catch.
        DB.close();
        last.setMessage_Id(last_message_id);
        last.setLast_Message(last_message);
        // Stored as text, so callers get "0" rather than an int.
        last.setUnRead(""+unread);
        last.setLastDate(SendOn);
        last.setType(last_type);
        last.setStatus(last_status);
        return last;
    }
    // endregion

    // region CHAT MEssage and Chat Images
    public void InsertChat(String MessageId, Pojo_Chat_Message Item) {
        // Works as an upsert keyed by MessageId: the count query decides between insert and
        // update, and either way the row ends up holding all of Item's fields.
        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        try {
            String query = "SELECT Count(*) AS Existing FROM chatmessage WHERE MessageID = ?";
            Cursor ItemCursor = DB.rawQuery(query, new String[]{MessageId});

            if (ItemCursor.moveToFirst()){
                // The count is read as text and compared with "0", so any other count takes the
                // update branch.
                if(ItemCursor.getString(ItemCursor.getColumnIndex("Existing")).equals("0")) {

                    // New message
                    query = "INSERT INTO chatmessage "
                            + "(MessageID, Sender, Receiver, SendOn, Type, Message, MainImage, Thumb, Duration, ReceiveOn, ReadOn, OpponentImageView) "
                            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                    DB.execSQL(query, new Object[]{MessageId, Item.getSender(), Item.getReceiver(),
                            Item.getSend_on(), Item.getType(), Item.getMessage(),
                            Item.getMain_image(), Item.getThumb(), Item.getDuration(),
                            Item.getReceive_on(), Item.getRead_on(), Item.getOpponent_image_view()});
                }else{
                    // Existing message details update
                    query = "UPDATE chatmessage SET Sender = ?"
                            + ", Receiver = ?"
                            + ", SendOn = ?"
                            + ", Type = ?"
                            + ", Message = ?"
                            + ", MainImage = ?"
                            + ", Thumb = ?"
                            + ", Duration = ?"
                            + ", ReceiveOn = ?"
                            + ", ReadOn = ?"
                            + ", OpponentImageView = ?"
                            + " WHERE MessageID = ?;";
                    // MessageId comes last to match the WHERE placeholder. Every column is
                    // overwritten, including ReadOn and ReceiveOn, with whatever Item holds.
                    DB.execSQL(query, new Object[]{Item.getSender(), Item.getReceiver(), Item.getSend_on(),
                            Item.getType(), Item.getMessage(), Item.getMain_image(), Item.getThumb(),
                            Item.getDuration(), Item.getReceive_on(), Item.getRead_on(),
                            Item.getOpponent_image_view(), MessageId});
                }

                // Runs after both branches. A null main image throws here; the exception is
                // printed and the connection still closes.
                if(Item.getMain_image().startsWith("http")){
                    // The main image is remote, so drop the locally stored copy
                    query = "DELETE FROM chatimages WHERE ImageMessageID = ?";
                    DB.execSQL(query, new Object[]{MessageId});
                }
            }
            ItemCursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DB.close();
    }


    // region Display chat
    public ArrayList<Pojo_Display_Message> AccessMessage(String OpponentID) {
        // Loads every message where the opponent is sender or receiver, in SQLite's returned
        // order, and inserts a type "3" header whenever the formatted day changes.
        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        ArrayList<Pojo_Display_Message> ItemList = new ArrayList<Pojo_Display_Message>();
        try {
            String query = "SELECT * FROM chatmessage WHERE Receiver = ? OR Sender = ?";
            Cursor ItemCursor = DB.rawQuery(query, new String[]{OpponentID, OpponentID});
            if (ItemCursor.moveToFirst()){
                String Previous_Date = "" ;
                do {
                    String OppImage = "";
                    // Only type "2" messages look up a local image in chatimages. All other types
                    // get "" for LocalImage.
                    if(ItemCursor.getString(ItemCursor.getColumnIndex("Type")).equals("2"))
                        OppImage = GetImage(ItemCursor.getString(ItemCursor.getColumnIndex("MessageID")));

                    Pojo_Display_Message SingleItem = new Pojo_Display_Message();
                    SingleItem.setMessageID(ItemCursor.getString(ItemCursor.getColumnIndex("MessageID")));
                    SingleItem.setSender(ItemCursor.getString(ItemCursor.getColumnIndex("Sender")));
                    SingleItem.setDuration(ItemCursor.getString(ItemCursor.getColumnIndex("Duration")));
                    SingleItem.setReceiver(ItemCursor.getString(ItemCursor.getColumnIndex("Receiver")));
                    SingleItem.setMainImage(ItemCursor.getString(ItemCursor.getColumnIndex("MainImage")));
                    SingleItem.setMessage(ItemCursor.getString(ItemCursor.getColumnIndex("Message")));
                    SingleItem.setReadOn(ItemCursor.getString(ItemCursor.getColumnIndex("ReadOn")));
                    SingleItem.setSendOn(ItemCursor.getString(ItemCursor.getColumnIndex("SendOn")));
                    SingleItem.setThumb(ItemCursor.getString(ItemCursor.getColumnIndex("Thumb")));
                    SingleItem.setType(ItemCursor.getString(ItemCursor.getColumnIndex("Type")));
                    SingleItem.setReceiveOn(ItemCursor.getString(ItemCursor.getColumnIndex("ReceiveOn")));
                    // The image message id is the MessageID itself, so GetImage and RemoveImage
                    // use the same key.
                    SingleItem.setImageMessageId(ItemCursor.getString(ItemCursor.getColumnIndex("MessageID")));
                    SingleItem.setOpponentImageView(ItemCursor.getString(ItemCursor.getColumnIndex("OpponentImageView")));
                    SingleItem.setLocalImage(OppImage);

                    // Date header insert

                    /** type -> 3 = date item*/
                    String Current_Date = Support.Show_Format_Date_For_Chat(ItemCursor.getString(ItemCursor.getColumnIndex("SendOn")));

                    // The first message always gets a header, and Previous_Date is set so the
                    // check below does not add a second one. Days D1, D1, D2 give header D1, m1,
                    // m2, header D2, m3.
                    if(ItemList.size() == 0) {
                        Pojo_Display_Message SingleDate = new Pojo_Display_Message();
                        // Header rows use "0" and "" as filler values; only Type "3" and the date
                        // text in Message identify them.
                        SingleDate.setMessageID("0");
                        SingleDate.setSender("0");
                        SingleDate.setDuration("0");
                        SingleDate.setReceiver("0");
                        SingleDate.setMainImage("0");
                        SingleDate.setMessage(Current_Date);
                        SingleDate.setReadOn("0");
                        SingleDate.setSendOn("");
                        SingleDate.setThumb("0");
                        SingleDate.setType("3");
                        SingleDate.setReceiveOn("0");
                        SingleDate.setImageMessageId("0");
                        SingleDate.setLocalImage("");
                        SingleDate.setOpponentImageView("");
                        ItemList.add(SingleDate);
                        Previous_Date = Current_Date;
                    }

                    // Compares only with the previous message's day, so a day that comes back
                    // after a different one gets another header.
                    if(!Previous_Date.equals(Current_Date)){
                        Pojo_Display_Message SingleDate = new Pojo_Display_Message();
                        SingleDate.setMessageID("0");
                        SingleDate.setSender("0");
                        SingleDate.setDuration("0");
                        SingleDate.setReceiver("0");
                        SingleDate.setMainImage("0");
                        SingleDate.setMessage(Current_Date);
                        SingleDate.setReadOn("0");
                        SingleDate.setSendOn("");
                        SingleDate.setThumb("0");
                        SingleDate.setType("3");
                        SingleDate.setReceiveOn("0");
                        SingleDate.setImageMessageId("0");
                        SingleDate.setLocalImage("");
                        SingleDate.setOpponentImageView("");
                        ItemList.add(SingleDate);

                        Previous_Date = Current_Date;
                    }
                    // Date header insert end

                    ItemList.add(SingleItem);
                } while (ItemCursor.moveToNext());
            }
            ItemCursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DB.close();
        return ItemList;
    }


    /**
     * Returns the Image column of the first chatimages row for the message, or "" when there is
     * none or the query fails.
     */
    private String GetImage(String MessageID){
        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String image = "";
        try {
            String query = "SELECT * FROM chatimages WHERE ImageMessageID = ?";
            Cursor ItemCursor = DB.rawQuery(query, new String[]{MessageID});

            if (ItemCursor.moveToFirst())
                image = ItemCursor.getString(ItemCursor.getColumnIndex("Image"));

            ItemCursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DB.close();
        return image;
    }

    // endregion

    public void RemoveImage(String Message_id){
        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String query;
        query = "UPDATE chatmessage SET MainImage = '', Message = 'Image Removed' WHERE MessageID = ?";
        DB.execSQL(query, new Object[]{Message_id});

        query = "DELETE FROM chatimages WHERE ImageMessageID = ?";
        DB.execSQL(query, new Object[]{Message_id});
        DB.close();
    }

    /**
     * Deletes only the chatmessage row; RemoveImage is the method that also clears chatimages. SQL
     * errors propagate to the caller.
     */
    public void RemoveMessage(String msg_id){
        SQLiteDatabase DB = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String query;
        query = "DELETE FROM chatmessage WHERE MessageID = ?";
        DB.execSQL(query, new Object[]{msg_id});
        DB.close();
    }


    // endregion


}
