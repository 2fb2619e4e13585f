package com.fenvaro.collage.template.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.di.CollageModule;
import collage.template.CollageTemplateCategoryEntity;
import collage.template.CollageTemplateEntity;
import collage.template.CrossRefEntity;

import com.fenvaro.collage.template.data.local.CollageTemplateDatabase;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CollageTemplateHomeActivityTest {

    /** Drops the instances CollageModule cached for an earlier test's application. */
    public static void resetCollageModule() throws Exception {
        for (Field f : CollageModule.class.getDeclaredFields()) {
            if (f.getType() != CollageModule.class && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    /** Stores one category "Portrait" (id 1) holding templates 1 (identity 101) and 2 (identity 102). */
    public static void seed(Application app) throws Exception {
        CollageTemplateDatabase db = CollageTemplateDatabase.Companion.create(app);
        Thread t = new Thread(() -> db.runInTransaction((Callable<Object>) () -> {
            db.getCategoryDao().insertCategories(Arrays.asList(
                    new CollageTemplateCategoryEntity(0, 7, "collage_category_portrait", "Portrait", 0)));
            db.getCrossRefDao().insertTemplates(Arrays.asList(
                    new CollageTemplateEntity(0, 101, 600, 900, "p101.jpg", "r101.zip", "h101"),
                    new CollageTemplateEntity(0, 102, 600, 600, "p102.jpg", "r102.zip", "h102")));
            db.getCategoryDao().insertCrossRefs(Arrays.asList(
                    new CrossRefEntity(1, 1, 0), new CrossRefEntity(1, 2, 1)));
            return null;
        }));
        t.start();
        t.join();
        db.close();
    }

    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    @Before
    public void setUp() throws Exception {
        resetCollageModule();
    }

    @Test
    public void showsStoredCategoriesAsTabsWithOnePagePerCategory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        seed(app);

        CollageTemplateHomeActivity activity =
                Robolectric.buildActivity(CollageTemplateHomeActivity.class).setup().get();
        Fragment categories = activity.getSupportFragmentManager().findFragmentByTag(
                TemplateCategoryFragment.Companion.getCategoryTag());
        assertNotNull(categories);
        TabLayout tabs = categories.requireView().findViewById(com.fenvaro.assemble.R.id.simpleTabs);
        waitFor(() -> tabs.getTabCount() == 1);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Portrait", String.valueOf(tabs.getTabAt(0).getText()));

        // One page per category, each a CollageTemplateHomeFragment for that category id.
        waitFor(() -> !categories.getChildFragmentManager().getFragments().isEmpty());
        Fragment page = categories.getChildFragmentManager().getFragments().get(0);
        assertTrue(page instanceof CollageTemplateHomeFragment);
        assertEquals(1L, page.requireArguments().getLong("arg_category_id"));
        assertTrue(page.getView() instanceof RecyclerView);
        RecyclerView grid = (RecyclerView) page.getView();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        assertEquals(2, grid.getAdapter().getItemCount());
    }
}
