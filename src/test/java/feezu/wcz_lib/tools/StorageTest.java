/*
 * Checks the two local stores under Robolectric's application context. Preference reads fall back
 * to their default until a value is saved. The file cache keeps one JSON string per URL key, and a
 * new cache instance can read it back. Freshness is judged from the saved timestamp against an age
 * limit in minutes.
 */
package feezu.wcz_lib.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * Robolectric gives each test a fresh application, so preferences and cache files start empty;
     * the first assertion of each test relies on that.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesRoundTrip() {
        assertEquals("def", SPUtils.getString(context, "user_phone", "def"));
        SPUtils.saveString(context, "user_phone", "13812345678");
        assertEquals("13812345678", SPUtils.getString(context, "user_phone", "def"));
        // Saving null makes the read fall back to the default again, so null acts as removing the
        // key.
        SPUtils.saveString(context, "user_phone", null);
        assertEquals("def", SPUtils.getString(context, "user_phone", "def"));

        assertTrue(SPUtils.getBoolean(context, "first", true));
        SPUtils.saveBoolean(context, "first", false);
        assertFalse(SPUtils.getBoolean(context, "first", true));
    }

    @Test
    public void cacheKeepsJsonPerKeyAndIsFreshForItsAge() {
        FileCache cache = new FileCache(context);
        // A URL that was never saved gives null, not an empty Data.
        assertNull(cache.loadFromFile("http://host/cities"));
        cache.save2File("http://host/cities", "[1]");
        cache.save2File("http://host/districts?city=a", "[2]");
        FileCache.Data data = cache.loadFromFile("http://host/cities");
        assertEquals("[1]", data.jsonStr);
        // A second instance finds the query-string URL's entry, so entries outlive the instance
        // that wrote them and are keyed by the whole URL.
        assertEquals("[2]", new FileCache(context).loadFromFile("http://host/districts?city=a").jsonStr);

        // An entry saved just now passes even a one-minute limit.
        assertTrue(FileCache.isDataUsefull(data, 1));
        // Ages are in minutes: 10081 minutes old is just past the 10080-minute (seven-day) limit,
        // and 10079 is just inside it.
        data.timestramp = System.currentTimeMillis() - 10081 * 60000L;
        assertFalse(FileCache.isDataUsefull(data, 10080));
        data.timestramp = System.currentTimeMillis() - 10079 * 60000L;
        assertTrue(FileCache.isDataUsefull(data, 10080));
        // Missing data is never fresh.
        assertFalse(FileCache.isDataUsefull(null, 10080));
    }
}
