/*
 * Runs a small public-field bean through the JSON helpers. It checks that an array parses into a
 * list and that JSON of the wrong shape gives null instead of throwing.
 */
package feezu.wcz_lib.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.List;

public class GsonUtilsTest {

    /**
     * Static, so the helpers can create it without an enclosing test instance.
     */
    public static class Item {
        public String id;
        public double price;
    }

    @Test
    public void listParsesFromJsonArray() {
        List<Item> items = GsonUtils.parse2List("[{\"id\":\"a\",\"price\":1.5},{\"id\":\"b\",\"price\":2}]", Item[].class);
        assertEquals(2, items.size());
        assertEquals("b", items.get(1).id);
        assertEquals(1.5, items.get(0).price, 0);
    }

    @Test
    public void badJsonGivesNull() {
        // An object where an array is expected, and an array where an object is expected, both
        // give null.
        assertNull(GsonUtils.parse2List("{\"id\":\"a\"}", Item[].class));
        assertNull(GsonUtils.parse2Bean("[1,2]", Item.class));
    }

    @Test
    public void beanRoundTrips() {
        Item item = new Item();
        item.id = "x";
        item.price = 3;
        assertEquals("x", GsonUtils.parse2Bean(GsonUtils.getString(item), Item.class).id);
    }
}
