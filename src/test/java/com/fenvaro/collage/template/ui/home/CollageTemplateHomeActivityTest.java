/*
 * Robolectric tests that open the collage template home screen against a local backend and check
 * that server categories become tabs, one page of templates per category, an even two-column grid,
 * and a config that is only probed on a repeat sync. Each test first clears CollageModule's cached
 * statics and starts a fresh backend; syncFromServer then builds the activity and waits for both
 * tabs. The tests read backend.requests, a recorded list of "METHOD path" strings, to check which
 * requests were sent and in what order.
 */
package com.fenvaro.collage.template.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.di.CollageModule;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.Arrays;

import local.backend.LocalBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CollageTemplateHomeActivityTest {

    /** Drops the instances CollageModule cached for an earlier test's application. */
    public static void resetCollageModule() throws Exception {
        for (Field f : CollageModule.class.getDeclaredFields()) {
            // Every static field is nulled except those typed CollageModule itself, so cached
            // dependencies built for an earlier test's application are dropped.
            if (f.getType() != CollageModule.class && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 300 times with 20 ms sleeps, about six seconds, draining the main looper
        // each round so posted callbacks can run; on timeout it returns quietly and the caller's
        // assertion reports the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One last drain runs any work posted in the round that made the condition true.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the home, whose sync fills the database from the local server's config
     * (stubs/local/backend/data/SimpleCollage): "Portrait" holds templates 101 and 102 (local ids
     * 1 and 2), "Landscape" holds 201. Returns the category pager fragment.
     */
    public static Fragment syncFromServer() throws Exception {
        CollageTemplateHomeActivity activity =
                Robolectric.buildActivity(CollageTemplateHomeActivity.class).setup().get();
        Fragment categories = activity.getSupportFragmentManager().findFragmentByTag(
                TemplateCategoryFragment.Companion.getCategoryTag());
        assertNotNull(categories);
        TabLayout tabs = categories.requireView().findViewById(com.fenvaro.assemble.R.id.simpleTabs);
        // Two tabs means both synced categories have reached the UI.
        waitFor(() -> tabs.getTabCount() == 2);
        return categories;
    }

    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        resetCollageModule();
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() {
        // Each test gets its own server, so the one started in setUp is stopped here.
        backend.stop();
    }

    @Test
    public void syncsCategoriesFromTheServerIntoTabsWithOnePagePerCategory() throws Exception {
        Fragment categories = syncFromServer();
        assertEquals(Arrays.asList("GET /photo.example/SimpleCollage/templates/config/v1/config.json"),
                backend.requests.subList(1, 2)); // after the HEAD probe
        TabLayout tabs = categories.requireView().findViewById(com.fenvaro.assemble.R.id.simpleTabs);
        assertEquals("Portrait", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("Landscape", String.valueOf(tabs.getTabAt(1).getText()));

        // One page per category, each a CollageTemplateHomeFragment for that category id.
        waitFor(() -> !categories.getChildFragmentManager().getFragments().isEmpty());
        Fragment page = categories.getChildFragmentManager().getFragments().get(0);
        assertTrue(page instanceof CollageTemplateHomeFragment);
        // The first page is bound to category id 1, the category shown in the tab at index 0.
        assertEquals(1L, page.requireArguments().getLong("arg_category_id"));
        assertTrue(page.getView() instanceof RecyclerView);
        RecyclerView grid = (RecyclerView) page.getView();
        // The first category holds two templates, so its grid reaches two items once loading
        // finishes.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void bothColumnsOfTheGridShowTemplatesAtTheSameWidth() throws Exception {
        Fragment categories = syncFromServer();
        waitFor(() -> !categories.getChildFragmentManager().getFragments().isEmpty());
        RecyclerView grid = (RecyclerView) categories.getChildFragmentManager().getFragments().get(0).getView();
        // Waiting for two laid-out child views ensures the widths compared below are measured
        // values.
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals(2, grid.getChildCount());
        assertEquals(grid.getChildAt(0).getWidth(), grid.getChildAt(1).getWidth());
    }

    @Test
    public void unchangedConfigIsProbedButNotFetchedAgain() throws Exception {
        syncFromServer();
        // A second activity syncs against the same backend, so the requests of both runs build up
        // in one list.
        Fragment categories = syncFromServer();
        String config = "/photo.example/SimpleCollage/templates/config/v1/config.json";
        // Three config requests means the second sync's probe has been recorded; the expected
        // order shows that only the first sync fetched the body.
        waitFor(() -> backend.requests.stream().filter(r -> r.endsWith(config)).count() == 3);
        assertEquals(Arrays.asList("HEAD " + config, "GET " + config, "HEAD " + config),
                backend.requests.stream().filter(r -> r.endsWith(config)).collect(java.util.stream.Collectors.toList()));
        TabLayout tabs = categories.requireView().findViewById(com.fenvaro.assemble.R.id.simpleTabs);
        // The second tab still reads Landscape even though the second sync skipped the fetch.
        assertEquals("Landscape", String.valueOf(tabs.getTabAt(1).getText()));
    }
}
