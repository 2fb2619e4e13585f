/*
 * Checks, against Robolectric's resource table, that the raw integer ids the app uses in place of
 * R fields still point at resources of the kind each use needs. One test inflates a layout by
 * number and finds a child view by number. One walks every public field of two id-holder classes
 * by reflection, checking each id's type and content. One reads two string arrays by literal id
 * and compares R lookups against their entry names.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.res.secondary.ControlIds;
import app.res.secondary.ScreenLayoutIds;

import com.fenvaro.assemble.R;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numbers that the code names resources by resolve to the resources their uses show. */
@RunWith(RobolectricTestRunner.class)
public class NumericIdsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stickerGridInflatesItsLayoutAndFindsItsListByNumber() {
        // as app/sticker4/StickerListFragment2 does: inflate(screenLayoutId14), findViewById(controlIdExtra2)
        View root = LayoutInflater.from(context).inflate(ScreenLayoutIds.screenLayoutId14, null, false);
        // A missing id makes findViewById return null, which also fails the instanceof check, so
        // both a wrong view type and a dangling id are caught.
        assertTrue(root.findViewById(ControlIds.controlIdExtra2) instanceof RecyclerView);
    }

    @Test
    public void beautyPresetNumbersResolveToIconsAndLabelsOfTheirType() throws Exception {
        Resources res = context.getResources();
        // getFields returns only public fields, each read with getInt(null) as a static int, so an
        // instance field would throw rather than be skipped.
        for (Field f : app.beauty.DrawableIds.class.getFields()) {
            if (f.getName().startsWith("drawable7f")) continue; // slots that no code names yet
            int id = f.getInt(null);
            // The field name is the assertion message, so a failure names the slot whose number no
            // longer resolves to a drawable.
            assertEquals(f.getName(), "drawable", res.getResourceTypeName(id));
            assertNotNull(f.getName(), res.getDrawable(id, null));
        }
        for (Field f : app.beauty.TextIds.class.getFields()) {
            if (f.getName().startsWith("text7f")) continue;
            int id = f.getInt(null);
            assertEquals(f.getName(), "string", res.getResourceTypeName(id));
            // A string id that resolves but holds an empty text also fails.
            assertFalse(f.getName(), res.getString(id).isEmpty());
        }
    }

    @Test
    public void regionArraysKeepTheirNumbersAndResourcesNamedThroughRStayClear() {
        Resources res = context.getResources();
        // com/faceunity/camera8/view/HomeActivity reads these two arrays by number
        assertTrue(Arrays.asList(res.getStringArray(2130903051)).contains("FR"));
        assertTrue(Arrays.asList(res.getStringArray(2130903070)).contains("gb"));
        // Ids taken from the generated R class must keep their entry names next to the numbers
        // used directly above.
        assertEquals("activity_main", res.getResourceEntryName(R.layout.activity_main));
        assertEquals("app_name", res.getResourceEntryName(R.string.app_name));
    }
}
