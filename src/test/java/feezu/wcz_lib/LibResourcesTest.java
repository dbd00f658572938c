/*
 * Checks the library's resource ids under Robolectric. Every field of every nested R class must
 * resolve to a resource of that type and name. The loading layout must inflate with its root id,
 * image and text. LoadingUtil must also report its state correctly through a show-then-stop cycle.
 */
package feezu.wcz_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import feezu.wcz_lib.tools.LoadingUtil;

@RunWith(RobolectricTestRunner.class)
public class LibResourcesTest {

    /**
     * Built with setup(), so the activity is already resumed and gives a themed context for
     * inflating the layout and for LoadingUtil.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void everyPinnedIdNamesItsResource() throws Exception {
        Resources res = activity.getResources();
        int count = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // Fields are read as static ints with a null receiver. A value that names no
                // resource makes the lookups below throw, which fails the test.
                int id = field.getInt(null);
                assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
                assertEquals(field.getName(), res.getResourceEntryName(id));
                count++;
            }
        }
        // The total pins the number of R fields, so adding or removing a resource id means
        // changing 31.
        assertEquals(31, count);
    }

    @Test
    public void loadingLayoutInflatesWithItsViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_loading, null);
        assertEquals(R.id.dialog_view, view.getId());
        assertTrue(view.findViewById(R.id.loading) instanceof ImageView);
        assertEquals(activity.getString(R.string.loading), ((TextView) view.findViewById(R.id.tv_loading)).getText().toString());

        // The message text is passed in, but only the shown and hidden state is checked
        // afterwards.
        LoadingUtil loading = new LoadingUtil(activity, "锁车中...");
        loading.startShowLoading();
        assertTrue(loading.isShowLoading());
        loading.stopShowLoading();
        assertFalse(loading.isShowLoading());
    }
}
