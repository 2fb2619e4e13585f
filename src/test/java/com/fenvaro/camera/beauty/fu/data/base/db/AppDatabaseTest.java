/*
 * Exercises the Room database on a file-backed instance that is built before each test and closed
 * after it. Main-thread queries are allowed so plain DAO reads can run on the test thread.
 * Suspending DAO methods are called from Java through await, which runs each one to completion
 * inside runBlocking. The sticker test writes a category and two beans, reads them back by name,
 * id and bundle name, then updates one and deletes one. The second test stores two name entries
 * and reads them back in order.
 */
package com.fenvaro.camera.beauty.fu.data.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import app.jsonstring.JsonStringDao;
import app.jsonstring.StickerDao;
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerBean;
import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.StickerCategory;
import entity.BundleNameEntry;

import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    /**
     * Opened fresh by open() for every test; it must not be used after close().
     */
    private AppDatabase db;

    @Before
    public void open() {
        // allowMainThreadQueries lets non-suspending DAO methods such as getCategoryByName run on
        // the test thread without tripping Room's main-thread check.
        db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "fu_sticker.db")
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T await(Function1<Continuation, Object> call) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> call.invoke(cont));
    }

    @Test
    public void stickersAreStoredReadAndUpdated() throws Exception {
        StickerDao dao = db.getStickerDao();
        StickerCategory hats = new StickerCategory("hats", "Hats", 1, 2);
        hats.setNewOrUpdate(true);
        StickerBean crown = new StickerBean(7, "hats", "sticker", "crown.bundle", "icons/crown.png", true, 3);
        StickerBean cap = new StickerBean(8, "hats", "sticker", "cap.bundle", "icons/cap.png", false, 4);
        crown.setDescription("gold");
        await(c -> dao.insertCategories(Arrays.asList(hats), c));
        await(c -> dao.insertBeans(Arrays.asList(crown, cap), c));

        StickerCategory stored = dao.getCategoryByName("hats");
        assertEquals("Hats", stored.getTitle());
        assertEquals(2, stored.getStickerCount());
        assertTrue(stored.isNewOrUpdate());
        StickerBean read = dao.getBeanById(7);
        assertEquals("crown.bundle", read.getBundleName());
        assertTrue(read.isPro());
        assertEquals("gold", read.getDescription());
        // An unknown bundle name gives null rather than throwing.
        assertNull(dao.getBeanByBundleName("missing.bundle"));
        // The cap bean never had a description set, so it reads back as null.
        assertNull(dao.getBeanById(8).getDescription());

        cap.setDownloadStatus(2);
        await(c -> dao.updateBean(cap, c));
        assertEquals(2, dao.getBeanByBundleName("cap.bundle").getDownloadStatus());
        // Both inserted beans must be present before one of them is deleted.
        List<StickerBean> all = await(c -> dao.getAllBeans(c));
        assertEquals(2, all.size());
        await(c -> dao.deleteBeans(Arrays.asList(crown), c));
        // The explicit cast is needed because await infers its type from the assignment target,
        // and assertEquals gives it none.
        assertEquals(1, ((List<?>) await(c -> dao.getAllBeans(c))).size());
    }

    @Test
    public void insertAllStoresTheNameStrings() throws Exception {
        JsonStringDao dao = db.getJsonDao();
        // Both entries are built with id 0, yet the next check requires the stored rows to have
        // different ids.
        await(c -> dao.insertAll(Arrays.asList(entry("uuid-1", "Crown"), entry("uuid-2", "Cap")), c));
        List<BundleNameEntry> rows = await(c -> dao.getAll(c));
        assertEquals(2, rows.size());
        assertFalse(rows.get(0).getId() == rows.get(1).getId());
        // The "Cap" entry was inserted second and comes back as the second row.
        assertEquals("Cap", rows.get(1).getEn());
    }

    /**
     * Builds an entry with id 0, the given uuid, and the same text in every remaining name column.
     */
    private static BundleNameEntry entry(String uuid, String en) {
        return new BundleNameEntry(0, uuid, en, en, en, en, en, en, en, en, en, en, en, en, en, en, en, en, en, en, en,
                en, en, en);
    }
}
