/*
 * Stands in for the application in tests. generatedComponent returns the static component, so code
 * that asks the application for its Hilt component gets the objects install built. install must
 * run before any screen reads that component. It resets the view-model factory, installs the key
 * store provider, and builds the user store, API and points repository from NetworkModule and
 * DatabaseModule. It then wires an AccountManager and a PointsViewModel to a login provider that
 * is always ready and to an OAuth client whose sign-in emits signInResult.
 */
package app.account;

import android.app.Application;
import android.content.Context;

import androidx.datastore.core.DataStore;

import app.account2.AccountManager;
import app.account2.PointsRepository;
import app.account2.PointsViewModel;
import app.aiimage2.UserRoleComponent;
import app.auth.UserDataSerializer;
import app.di.DatabaseModule;
import app.di.NetworkModule;
import auth.google.LoginResult;
import auth.google.OAuthClient;
import com.fenvaro.assemble.R;
import com.fenvaro.camera.beauty.subscribe.network.UserApi;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import local.keystore.AndroidKeyStoreProvider;
import network.auth.AuthInterceptor;

/**
 * Test application whose component hands out the account session (as the app's Hilt component
 * would), built over the local user server; the sign-in provider answers with {@link #signInResult}.
 */
public class AccountTestApp extends Application implements GeneratedComponentManager<Object>,
        androidx.work.Configuration.Provider {
    /**
     * These static fields are shared by every test in the process. Each install replaces them, so
     * a test sees only the objects from the last call.
     */
    public static Component component;
    public static LoginResult signInResult;
    public static DataStore<UserInfo> store;

    @Override public Object generatedComponent() { return component; }

    /** WorkManager starts on demand, as in TuApplication (the VIP startup enqueues its worker). */
    @Override public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    /**
     * Each getter returns the field install set; they stay null until install runs.
     */
    public static class Component implements UserRoleComponent, GeneratedComponent {
        AccountManager accounts;
        PointsViewModel checkIns;
        LoginProvider provider;
        @Override public AccountManager getUserRoleRepository() { return accounts; }
        @Override public PointsViewModel getSubscriptionRepository() { return checkIns; }
        @Override public LoginProvider getLoginProvider() { return provider; }
    }

    public static AccountManager install(Context context, LoginResult result) throws Exception {
        // The view-model factory may hold another test's TuApplication: dropped before this test's screens start.
        testing.Singletons.resetViewModelFactory();
        signInResult = result;
        AndroidKeyStoreProvider.install();
        NetworkModule net = NetworkModule.INSTANCE;
        // The same store instance goes to the interceptor, the points repository and both account
        // objects, so they all read and write one user record.
        store = net.provideUserPreferencesStore(context, new UserDataSerializer());
        UserApi api = net.provideUserApi(
                net.provideRetrofit(net.provideOkHttpClient(new AuthInterceptor(store))));
        PointsRepository points = new PointsRepository(context, api,
                DatabaseModule.INSTANCE.provideSubscribeDao(
                        DatabaseModule.INSTANCE.provideSubscribeDatabase(context)), store);
        Component c = new Component();
        // The provider's suspend methods return Unit at once without suspending.
        c.provider = new LoginProvider() {
            @Override public void initialize(Context x) {}
            @Override public boolean isReady() { return true; }
            @Override public int getId() { return R.string.sign_in_google_login; }
            @Override public String getDisplayName() { return "Bo"; }
            @Override public String getStatus() { return ""; }
            @Override public Object loadAsync(Continuation<? super Unit> k) { return Unit.INSTANCE; }
            @Override public Object refresh(Continuation<? super Unit> k) { return Unit.INSTANCE; }
        };
        OAuthClient signIn = new OAuthClient() {
            // Reads signInResult when signIn is called, not when install runs, so a test can
            // change the field afterwards.
            @Override public Object signIn(Context x, Continuation<? super Flow<? extends LoginResult>> k) {
                return FlowKt.flowOf(signInResult);
            }
            @Override public Object signOut(Context x, Continuation<? super Flow<? extends LoginResult>> k) {
                // Sign-out always emits Valid.
                return FlowKt.flowOf(LoginResult.Valid.INSTANCE);
            }
        };
        // checkIns is built first because the AccountManager takes it as an argument.
        c.checkIns = new PointsViewModel(points, c.provider, store);
        c.accounts = new AccountManager(context, signIn, api, points, c.checkIns, c.provider, store);
        component = c;
        return c.accounts;
    }

    public static UserInfo user() throws InterruptedException {
        // Blocks the calling thread until the store emits its first value. The lambda hands its
        // continuation to FlowKt.first, which is called as a suspend function.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (s, k) -> FlowKt.first(store.getData(), k));
    }
}
