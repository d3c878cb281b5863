/*
 * Checks the fare and travel-time lookups of MrtDatabaseHelper against its bundled database. Each
 * lookup builds a new helper, copies and opens the database, runs one query, and reads a column of
 * the first row, or null when there is no row. The fare lookup takes its two station names from
 * the "Preference" file, so fare() writes both keys first. Travel time takes the names as
 * arguments.
 */
package app.map;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MrtDatabaseHelperTest {

    static MrtDatabaseHelper openHelper() {
        MrtDatabaseHelper helper = new MrtDatabaseHelper(RuntimeEnvironment.getApplication());
        // Copy then open, on a fresh helper per call, so lookups share no open connection.
        helper.copyDatabase();
        helper.openDatabase();
        return helper;
    }

    static String fare(String from, String to) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Preference", Context.MODE_PRIVATE).edit()
                .putString("起點編號", from).putString("set_arrive", to).commit();
        try (Cursor c = openHelper().queryPrice()) {
            // try-with-resources closes the cursor even if the column lookup throws.
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("price")) : null;
        }
    }

    static String travelTime(String a, String b) {
        try (Cursor c = openHelper().queryTravelTime(a, b)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("time")) : null;
        }
    }

    @Test
    public void fareOfChineseNamesKeepsCheZhanAndDropsZhan() {
        // A name ending in 車站 and a name ending in plain 站 both resolve, giving fare 20 for this
        // pair.
        assertEquals("20", fare("古亭站", "台北車站"));
        assertEquals("25", fare("捷運西門站", "市政府站"));
    }

    @Test
    @Config(qualifiers = "en")
    public void fareOfEnglishNamesIsTranslatedToChinese() {
        // Under the English locale the English names must give the same fare, 20, as the Chinese
        // pair above.
        assertEquals("20", fare("Guting Station", "Taipei Main Station"));
    }

    @Test
    public void travelTimeMatchesEitherOrder() {
        assertEquals("8", travelTime("古亭站", "西門站"));
        assertEquals("8", travelTime("西門站", "古亭站"));
    }

    @Test
    public void unknownPairGivesNoRow() {
        // 古亭站 to 淡水站 has neither a fare row nor a travel-time row, so both helpers return null.
        assertEquals(null, fare("古亭站", "淡水站"));
        assertEquals(null, travelTime("古亭站", "淡水站"));
    }
}
