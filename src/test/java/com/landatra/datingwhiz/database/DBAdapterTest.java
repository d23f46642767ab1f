/*
 * Exercises DBAdapter on a database prepared in the app's files directory before each test,
 * reading results back through the adapter's own methods and through Support.FetchLookUps. One
 * test clears every table the code names, writes one interest lookup and checks that the Vars
 * lists reflect exactly that row. Another inserts and then updates one conversation row, and the
 * last stores chat messages and checks that they come back with a date row before each day's
 * messages. The chat test fixes the default time zone and locale while it runs and restores them
 * afterwards.
 */
package com.landatra.datingwhiz.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.landatra.datingwhiz.api_packs.Res_Lookup;
import com.landatra.datingwhiz.api_packs.Res_Message_List;
import com.landatra.datingwhiz.pojos.Pojo_Chat_List;
import com.landatra.datingwhiz.pojos.Pojo_Chat_Message;
import com.landatra.datingwhiz.pojos.Pojo_Display_Message;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Vars;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/** DBAdapter on the database file the app ships (assets/sqlite/swiss.db). */
@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DBAdapter db;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own adapter, and prepareDatabase is called before any other adapter
        // method.
        db = new DBAdapter(context, context.getFilesDir().getAbsolutePath());
        db.prepareDatabase();
    }

    @Test
    public void lookupsWrittenAreReadBackInTheVarsLists() {
        // every table the code names exists (ClearTable lets SQL errors through)
        String[] tables = {"lkp_weight", "lkp_living", "lkp_children", "lkp_smoking", "lkp_drinking",
                "lkp_relationship", "lkp_sexuality", "lkp_hair_color", "lkp_eye_color", "lkp_body_type",
                "lkp_height", "lkp_known_language", "lkp_work", "lkp_education", "lkp_interest",
                "lkp_block_reason", "blocked_list", "normal_message_list", "random_message_list",
                "chatmessage", "chatimages"};
        // Emptying every table makes the later counts exact; the loop fails the test at the first
        // table that is missing.
        for (String table : tables)
            db.ClearTable(table);

        db.Insert_Lookups("lkp_interest", new Gson().fromJson(
                "{\"id\":\"3\",\"english\":\"Hiking\",\"french\":\"Randonnée\",\"german\":\"Wandern\",\"italian\":\"Escursionismo\"}",
                Res_Lookup.class));
        // Loads the lookup tables into the Vars lists, so the one interest row shows up there and
        // listWork stays empty because its table was cleared.
        Support.FetchLookUps(context);

        assertEquals(1, Vars.listInterest.size());
        assertEquals("3", Vars.listInterest.get(0).getID());
        assertEquals("Randonnée", Vars.listInterest.get(0).getFrench());
        assertEquals(0, Vars.listWork.size());
    }

    /**
     * The friend id is always "42", so two calls describe the same conversation.
     */
    private static Res_Message_List conversation(String name, String lastDate) {
        Res_Message_List row = new Res_Message_List();
        row.setFriend_id("42");
        row.setFriend_name(name);
        row.setProfile_pic("");
        row.setOnline_status("1");
        row.setCan_message("1");
        row.setMy_message_count("0");
        row.setFriend_message_count("0");
        row.setLast_message_date(lastDate);
        row.setBlock_status("0");
        row.setIs_show("1");
        return row;
    }

    @Test
    public void conversationRowIsUpserted() {
        db.Insert_Message_List("normal_message_list", conversation("Ann", "2024-03-05 08:00:00"));
        // The update carries a new name and date for the same friend id; the read-back shows one
        // row holding the new name.
        db.Update_Message_List("normal_message_list", conversation("Anna", "2024-03-06 08:00:00"));

        ArrayList<Pojo_Chat_List> rows = db.Access_Message_List("normal_message_list");
        assertEquals(1, rows.size());
        assertEquals("Anna", rows.get(0).getName());
        assertTrue(db.FindExistingSender("42"));
    }

    /**
     * Builds a text message of type "1" whose body is "text " followed by the id; readOn tells a
     * read message from an unread one.
     */
    private static Pojo_Chat_Message message(String id, String from, String to, String sendOn, String readOn) {
        Pojo_Chat_Message m = new Pojo_Chat_Message();
        m.setMessage_id(id);
        m.setSender(from);
        m.setReceiver(to);
        m.setSend_on(sendOn);
        m.setType("1");
        m.setMessage("text " + id);
        m.setMain_image("");
        m.setThumb("");
        m.setDuration("0");
        m.setReceive_on("");
        m.setRead_on(readOn);
        m.setOpponent_image_view("");
        return m;
    }

    @Test
    public void chatMessagesComeBackWithOneDayRowPerDay() {
        TimeZone savedZone = TimeZone.getDefault();
        Locale savedLocale = Locale.getDefault();
        // Fixes the zone and locale so the day rows format as "05 Mar 2024" on any machine, and
        // the finally block restores both for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        try {
            db.InsertChat("a", message("a", "1", "42", "2024-03-05 08:00:00", ""));
            db.InsertChat("b", message("b", "42", "1", "2024-03-05 09:00:00", ""));
            db.InsertChat("c", message("c", "1", "42", "2024-03-06 10:00:00", ""));
            // the same message again, now read: the row is updated, not doubled
            db.InsertChat("b", message("b", "42", "1", "2024-03-05 09:00:00", "2024-03-05 09:05:00"));

            ArrayList<Pojo_Display_Message> list = db.AccessMessage("42");
            // Three messages over two days: 05 Mar then a and b, 06 Mar then c, which gives five
            // rows, with the date rows of type "3".
            assertEquals(5, list.size());
            String[] types = {"3", "1", "1", "3", "1"};
            for (int i = 0; i < types.length; i++)
                assertEquals(types[i], list.get(i).getType());
            assertEquals("05 Mar 2024", list.get(0).getMessage());
            // Row 2 is message b, carrying the read time from its second insert.
            assertEquals("2024-03-05 09:05:00", list.get(2).getReadOn());
            assertEquals("06 Mar 2024", list.get(3).getMessage());
        } finally {
            TimeZone.setDefault(savedZone);
            Locale.setDefault(savedLocale);
        }
    }
}
