/*
 * Tests the AI module's host callback, fetched through ProxyUtils, which either lets a deduction
 * of points go through or sends the user to the subscribe screen. Each test starts the local
 * backend, installs the account app with a scripted successful sign-in and builds a plain activity
 * for the callback to launch from. deduct runs deductPoints on the IO dispatcher and pumps the
 * main looper while it waits. One test tops up the balance and pays from it; the other deducts
 * first while signed out, then while signed in with no points.
 */
package app.aiimage2

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.account.AccountTestApp
import app.account2.AccountManager
import auth.google.LoginResult
import auth.google.OAuthResponse
import com.faceunity.camera8.view.subscribe.SubscribeActivity
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import com.fenvaro.ai.images.core.proxy.ProxyUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import local.backend.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The host callback the AI module finds through ProxyUtils: the points gate over the account session. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AccountTestApp::class)
class AiImageProviderTest {
    private lateinit var backend: LocalBackend
    private lateinit var accounts: AccountManager
    private lateinit var host: AiImageCallback
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        backend = LocalBackend.start()
        accounts = AccountTestApp.install(RuntimeEnvironment.getApplication(),
            LoginResult.Success(OAuthResponse("g-7", "Ann", "", "ann@mail.test", "google")))
        host = ProxyUtils.getAnnotationAiImageProxy().aiImageCallback
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = backend.stop()

    /** Collects the first answer off the main thread, running the main looper for the screens it opens. */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    private fun deduct(points: Int): Boolean {
        // Run in GlobalScope on IO so the test thread stays free to idle the main looper while the
        // callback works.
        val answer = GlobalScope.async(Dispatchers.IO) { host.deductPoints(points, activity).first() }
        // The loop has no time limit; it ends only when the deferred completes.
        while (!answer.isCompleted) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // answer is already complete here, so runBlocking only unwraps its value or rethrows its
        // exception.
        return runBlocking { answer.await() }
    }

    /**
     * Removes and returns the next intent the activity started, or null if there is none.
     */
    private fun nextScreen() = shadowOf(activity).nextStartedActivity

    @Test
    fun signedInUserWithEnoughPointsPaysThem() {
        assertTrue(host is AiImageProvider)
        runBlocking {
            // Login first, then 3 points credited, so the deduction of 2 below leaves 1 and no
            // screen opens.
            accounts.observeLogin(activity).first()
            assertTrue(accounts.addPoints(3))
        }
        assertTrue(deduct(2))
        assertEquals(1, AccountTestApp.user().points)
        assertNull(nextScreen())
    }

    @Test
    fun withoutSignInOrEnoughPointsTheSubscribeScreenOpens() {
        // Signed out, the deduction fails and the subscribe screen receives the requested 2 as
        // check_points.
        assertFalse(deduct(2))
        nextScreen().let {
            assertEquals(SubscribeActivity::class.java.name, it.component!!.className)
            assertEquals(2, it.getIntExtra("check_points", -1))
        }

        // Signed in with 0 points, the not-enough-points toast shows and the subscribe screen
        // opens on its points page.
        runBlocking { accounts.observeLogin(activity).first() }
        assertFalse(deduct(2))
        assertEquals(activity.getString(app.account.StringResIds.notEnoughPoints), ShadowToast.getTextOfLatestToast())
        nextScreen().let {
            assertEquals(SubscribeActivity::class.java.name, it.component!!.className)
            assertTrue(it.getBooleanExtra("toBuyPointsPage", false))
            // check_points is absent this time, so the default -1 is read back.
            assertEquals(-1, it.getIntExtra("check_points", -1))
        }
        // The refused deduction leaves the balance at 0.
        assertEquals(0, AccountTestApp.user().points)
    }
}
