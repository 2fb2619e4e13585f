/*
 * Checks the account session against a local backend that is started before each test and stopped
 * after it. AccountTestApp.install wires an AccountManager whose sign-in returns a scripted
 * LoginResult, and the tests read the stored user back through AccountTestApp.user(). The run
 * helper lets Java call suspend functions: it passes each lambda's continuation to runBlocking and
 * blocks until the coroutine ends. One test signs in, credits points twice and claims a check-in;
 * the other forces a stale token and then a failed sign-in, checking the requests the backend
 * logged.
 */
package app.account2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import androidx.datastore.core.DataStore;
import org.robolectric.RuntimeEnvironment;

import app.account.AccountTestApp;
import app.account.RewardResult;
import app.account.UserInfo;
import auth.google.LoginResult;
import auth.google.OAuthResponse;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.FlowKt;

import local.backend.LocalBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account session, points wallet and daily check-in against the local user/points server. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private LocalBackend backend;
    private DataStore<UserInfo> store;
    private AccountManager accounts;
    private PointsViewModel checkIns;
    /**
     * The scripted sign-in result handed to install; the second test swaps it later by assigning
     * AccountTestApp.signInResult directly.
     */
    private final LoginResult signInResult =
            new LoginResult.Success(new OAuthResponse("g-7", "Ann", "", "ann@mail.test", "google"));

    /**
     * The lambda gets the scope and a continuation k, and must pass k on to the one suspend call
     * it makes so that runBlocking can return that call's value.
     */
    private static <T> T run(Function2<CoroutineScope, Continuation<? super T>, Object> block)
            throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }

    @Before
    public void setUp() throws Exception {
        // The backend starts before install, so the app it wires is created while the server is
        // already listening.
        backend = LocalBackend.start();
        accounts = AccountTestApp.install(RuntimeEnvironment.getApplication(), signInResult);
        // Read from AccountTestApp's static fields only after install has run in the line above.
        store = AccountTestApp.store;
        checkIns = AccountTestApp.component.getSubscriptionRepository();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The kotlin.Result the login flow emits, as its text: "Success(<user id>)" or "Failure(...)". */
    private String login() throws InterruptedException {
        // first(...) stops collecting after the flow's first emission, so any later values are
        // never seen here.
        Object result = AccountManagerTest.<Object>run((s, k) -> FlowKt.first(
                accounts.observeLogin(RuntimeEnvironment.getApplication()), k));
        return String.valueOf(result);
    }

    @Test
    public void signedInUserEarnsAdPointsAndOneDailyCheckInFromTheServer() throws Exception {
        // The id is empty before login and set after it, and the Result text must carry that same
        // id.
        assertTrue(AccountTestApp.user().getUserId().isEmpty());
        String result = login();
        assertFalse(AccountTestApp.user().getUserId().isEmpty());
        assertEquals("Success(" + AccountTestApp.user().getUserId() + ")", result);

        // 2 + 5 = 7: both credits report true, and their sum is the balance the stored user holds.
        assertTrue(run((s, k) -> accounts.addPoints(2, k)));
        assertTrue(run((s, k) -> accounts.addPointsForSource("order-1", 5, k)));
        assertEquals(7, AccountTestApp.user().getPoints());

        // The check-in grants 1 point, taking the balance from 7 to 8, and the backend log must
        // show the check-in POST.
        RewardResult checkIn = run((s, k) -> checkIns.checkIn(k));
        assertEquals(new RewardResult.Success(1), checkIn);
        assertEquals(8, AccountTestApp.user().getPoints());
        assertTrue(backend.requests.contains("POST /agent.example/photo/user/dailycheckin"));
    }

    @Test
    public void staleTokenLogsInAgainOnceAndAFailedSignInSendsNothing() throws Exception {
        login();
        // Overwrites only the token in the DataStore and keeps the rest of the signed-in user, so
        // the next server call carries a stale token.
        run((s, k) -> store.updateData((u, k2) -> u.toBuilder().setToken("stale").build(), k));
        assertTrue(run((s, k) -> accounts.addPoints(2, k)));
        // addPoints still succeeds, the stale token has been replaced, and a balance of 2 shows
        // the credit landed once.
        assertNotEquals("stale", AccountTestApp.user().getToken());
        assertEquals(2, AccountTestApp.user().getPoints());

        // The log is cleared first so the emptiness check covers only the failed sign-in; the
        // earlier user id must stay stored.
        backend.requests.clear();
        AccountTestApp.signInResult = new LoginResult.Error("no account");
        assertTrue(login().startsWith("Failure("));
        assertTrue(backend.requests.isEmpty());
        assertFalse(AccountTestApp.user().getUserId().isEmpty());
    }
}
