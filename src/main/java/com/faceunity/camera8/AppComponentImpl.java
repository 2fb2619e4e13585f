package com.faceunity.camera8;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.datastore.core.DataStore;
import androidx.startup.AppInitializer;

import app.account.LoginProvider;
import app.account.UserInfo;
import app.account2.AccountManager;
import app.account2.PointsRepository;
import app.account2.PointsViewModel;
import app.aiimage2.AppSettingsProvider;
import app.aiimage2.CameraAppHost;
import app.aiimage2.UserRoleComponent;
import app.beauty2.BeautyParamsApplier;
import app.callback.AppConfigProvider;
import app.callback.AppConfiguration;
import app.callback.FieldSetters;
import app.callback.FuCallback;
import app.callback.FuSdkConfigurator;
import app.auth.UserDataSerializer;
import app.billing.SubscriptionManager;
import app.di.DatabaseModule;
import app.di.NetworkModule;
import app.home.CameraFragmentInjector;
import app.home.CapturePreviewInjector;
import app.home.DialogFieldSetters;
import app.home.DialogInjector;
import app.home.PreviewFragment;
import app.home.FragmentFieldSetters;
import app.home.FragmentInjector;
import app.home.FuEditInjector;
import app.home.PhotoEditFragment;
import app.home.PreviewFieldSetters;
import app.home.PreviewInjector;
import app.home.SettingsActivityBinder;
import app.home.SettingsFragment;
import app.home.SettingsInjector;
import app.injection.AiScreenInjectors;
import app.injection.AiViewModels;
import app.sticker2.MakeupSdkHolder;

import com.faceunity.fu_ui.startup.InAppBillingAndAdsInitializer;
import com.fenvaro.camera.beauty.subscribe.network.UserApi;

import com.faceunity.fu_ui.view.CameraFragment;
import com.faceunity.fu_ui.view.CapturePreviewActivity;
import com.faceunity.fu_ui.view.FuEditActivity;
import com.faceunity.fu_ui.view.SettingsActivity;
import com.faceunity.fu_ui.widget.edit.EditPreview;

import ads.AdController;
import fenvaro.gallery.ui.base.detail.BaseGalleryDetailFragment;
import fenvaro.gallery.ui.base.detail.GalleryDetailActivity;
import fenvaro.gallery.ui.base.detail.GroupDetailFragment;
import fragment.GalleryFragment;
import fragment.GalleryFragment_GeneratedInjector;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import java.util.Collections;
import java.util.Set;

import network.auth.AuthInterceptor;

/**
 * The application's component, written by hand in place of the one Hilt's processor generates.
 * TuApplication holds one. Hilt's runtime managers (ActivityComponentManager,
 * FragmentComponentManager, ViewComponentManager) build the retained, activity, fragment and view
 * components below through their builder entry points; EntryPointAccessors casts a component to
 * the entry point that it is asked for.
 */
public class AppComponentImpl implements GeneratedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint, UserRoleComponent, AppConfigProvider {
    public final Application application;
    private LoginProvider loginProvider;
    private PointsViewModel checkIns;
    private AccountManager accounts;
    private BeautyParamsApplier beautyParamsApplier;
    private FuCallback fuCallback;

    public AppComponentImpl(Application application) {
        this.application = application;
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return new ActivityRetainedComponentBuilder() {
            @Override
            public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
                return this;
            }

            @Override
            public ActivityRetainedComponent build() {
                return new Retained(AppComponentImpl.this);
            }
        };
    }

    /**
     * View models come from the activity's or fragment's default factory, except the AI screens'
     * view models with constructor arguments, which AiViewModels builds.
     */
    static DefaultViewModelFactories.InternalFactoryFactory factoryFactory(AppComponentImpl app) {
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(AiViewModels.KEYS,
                new AiViewModels(app.application));
    }

    /** Hilt fragments keep the fix that clears their context when they are removed. */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        return Collections.emptySet();
    }

    /** The app's billing-and-ads manager, started by its initializer. */
    public SubscriptionManager getSubscriptionManager() {
        return (SubscriptionManager) AppInitializer.getInstance(application)
                .initializeComponent(InAppBillingAndAdsInitializer.class);
    }

    /** The sign-in settings, over the app's billing-and-ads manager. */
    @Override
    public synchronized LoginProvider getLoginProvider() {
        if (loginProvider == null) {
            loginProvider = new AppSettingsProvider(getSubscriptionManager());
        }
        return loginProvider;
    }

    /** The camera's host hooks: one CameraAppHost per process. */
    public synchronized FuCallback getFuCallback() {
        if (fuCallback == null) {
            fuCallback = new CameraAppHost(application);
        }
        return fuCallback;
    }

    @Override
    public void onConfigAttached(AppConfiguration appConfiguration) {
        FieldSetters.assignValue(appConfiguration, getFuCallback());
    }

    @Override
    public void onPreviewReady(EditPreview preview) {
        preview.fuCallback = getFuCallback();
    }

    /** The account session, built once over the user server and the points database. */
    @Override
    public synchronized AccountManager getUserRoleRepository() {
        if (accounts == null) {
            NetworkModule net = NetworkModule.INSTANCE;
            LoginProvider provider = getLoginProvider();
            DataStore<UserInfo> store = net.provideUserPreferencesStore(application, new UserDataSerializer());
            UserApi api = net.provideUserApi(net.provideRetrofit(net.provideOkHttpClient(new AuthInterceptor(store))));
            PointsRepository points = new PointsRepository(application, api, DatabaseModule.INSTANCE
                    .provideSubscribeDao(DatabaseModule.INSTANCE.provideSubscribeDatabase(application)), store);
            checkIns = new PointsViewModel(points, provider, store);
            accounts = new AccountManager(application, net.provideLoginDataSource(provider), api, points,
                    checkIns, provider, store);
        }
        return accounts;
    }

    @Override
    public synchronized PointsViewModel getSubscriptionRepository() {
        getUserRoleRepository();
        return checkIns;
    }

    /**
     * The one beauty parameter applier over the render SDK's kit: it binds the face-beauty and
     * makeup effects when built, so there is one per process.
     */
    public synchronized BeautyParamsApplier getBeautyParamsApplier() {
        if (beautyParamsApplier == null) {
            beautyParamsApplier = new BeautyParamsApplier(FuSdkConfigurator.INSTANCE);
        }
        return beautyParamsApplier;
    }

    /**
     * The makeup photo editor takes the host's editor hooks, the billing-and-ads manager (its exit ad) and
     * a GL photo preview over the render SDK.
     */
    public void inject(app.makeup.ui.MakeupEditorFragment fragment) {
        fragment.uiCallback = (callback.EditorUiCallback) getFuCallback();
        fragment.inAppBillingAndAdsManager = (billing.BillingAdsManager) getSubscriptionManager();
        fragment.photoController = new makeup.PhotoViewController(FuSdkConfigurator.INSTANCE);
    }

    /** Sticker panel (p2stick): the makeup editor's sticker pages take the billing-and-ads manager (PRO stickers). */
    public void inject(app.sticker.background.StickerCategoryFragment fragment) {
        fragment.inAppBillingAndAdsManager = (billing.BillingAdsManager) getSubscriptionManager();
    }

    /** p2video: the makeup video editor takes the host's editor hooks and the billing-and-ads manager (its exit ad). */
    public void inject(app.makeup.ui.MakeupEditFragment fragment) {
        fragment.uiCallback = (callback.EditorUiCallback) getFuCallback();
        fragment.inAppBillingAndAdsManager = (billing.BillingAdsManager) getSubscriptionManager();
    }

    /** One per activity across configuration changes; its lifecycle is cleared with the activity's view models. */
    public static class Retained implements ActivityRetainedComponent, GeneratedComponent,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint {
        public final AppComponentImpl app;
        private final RetainedLifecycleImpl lifecycle = new RetainedLifecycleImpl();

        Retained(AppComponentImpl app) {
            this.app = app;
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycle;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder() {
                private Activity activity;

                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    this.activity = activity;
                    return this;
                }

                @Override
                public ActivityComponent build() {
                    return new ActivityScope(app, activity);
                }
            };
        }
    }

    public static class ActivityScope implements ActivityComponent, GeneratedComponent,
            DefaultViewModelFactories.ActivityEntryPoint,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            ViewComponentManager.ViewComponentBuilderEntryPoint, injection.DetailActivityComponent,
            SettingsInjector, FragmentInjector, CapturePreviewInjector, FuEditInjector, AiScreenInjectors.Activities {
        public final AppComponentImpl app;
        public final Activity activity;

        ActivityScope(AppComponentImpl app, Activity activity) {
            this.app = app;
            this.activity = activity;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return factoryFactory(app);
        }

        /** The gallery's detail activities get their interstitial controller. */
        @Override
        public void inject(GalleryDetailActivity activity) {
            activity.adController = new AdController();
        }

        @Override
        public void inject(com.fenvaro.photos.gallery.common.lib.ui.view.ActionViewActivity activity) {
            activity.adController = new AdController();
        }

        /** The capture preview screen takes nothing from the graph; its fragment does. */
        @Override
        public void inject(CapturePreviewActivity activity) {
        }

        /** The photo edit screen takes nothing from the graph; its fragment does. */
        @Override
        public void inject(FuEditActivity activity) {
        }

        @Override
        public void inject(SettingsActivity activity) {
            SettingsActivityBinder.setListener(activity, app.getSubscriptionManager());
        }

        /** The settings page is no Hilt fragment: its activity injects it when it is attached. */
        @Override
        public void inject(SettingsFragment fragment) {
            FragmentFieldSetters.setRepository(fragment, app.getFuCallback());
            FragmentFieldSetters.setHelper(fragment, app.getSubscriptionManager());
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentComponentBuilder() {
                private Fragment fragment;

                @Override
                public FragmentComponentBuilder fragment(Fragment fragment) {
                    this.fragment = fragment;
                    return this;
                }

                @Override
                public FragmentComponent build() {
                    return new FragmentScope(ActivityScope.this, fragment);
                }
            };
        }

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            return new ViewComponentBuilder() {
                private View view;

                @Override
                public ViewComponentBuilder view(View view) {
                    this.view = view;
                    return this;
                }

                @Override
                public ViewComponent build() {
                    return new ViewScope(ActivityScope.this, view);
                }
            };
        }
    }

    public static class FragmentScope implements FragmentComponent, GeneratedComponent,
            DefaultViewModelFactories.FragmentEntryPoint,
            ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, CameraFragmentInjector,
            GalleryFragment_GeneratedInjector, injection.FragmentComponent, injection.DetailFragmentComponent,
            DialogInjector, PreviewInjector, AiScreenInjectors.Fragments {
        public final ActivityScope activity;
        public final Fragment fragment;

        FragmentScope(ActivityScope activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return factoryFactory(activity.app);
        }

        /** The camera fragment takes the holder of the app's beauty parameter applier, the host hooks and the billing manager. */
        @Override
        public void inject(CameraFragment fragment) {
            fragment.setMakeupSdkHolder(new MakeupSdkHolder(activity.app.getBeautyParamsApplier()));
            fragment.fuCallback = activity.app.getFuCallback();
            fragment.inAppBillingAndAdsManager = activity.app.getSubscriptionManager();
        }

        /** The capture preview takes the host hooks and the billing manager. */
        @Override
        public void inject(PreviewFragment fragment) {
            DialogFieldSetters.setRepository(fragment, activity.app.getFuCallback());
            DialogFieldSetters.setHelper(fragment, activity.app.getSubscriptionManager());
        }

        /** The photo edit screen takes the host hooks and the billing manager. */
        @Override
        public void inject(PhotoEditFragment fragment) {
            PreviewFieldSetters.setRepository(fragment, activity.app.getFuCallback());
            PreviewFieldSetters.setHelper(fragment, activity.app.getSubscriptionManager());
        }

        /** The gallery's detail fragments take nothing from the graph. */
        @Override
        public void inject(BaseGalleryDetailFragment fragment) {
        }

        @Override
        public void inject(GroupDetailFragment fragment) {
        }

        /** The gallery's albums page takes nothing from the graph. */
        @Override
        public void injectGalleryFragment(GalleryFragment fragment) {
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            return new ViewWithFragmentComponentBuilder() {
                private View view;

                @Override
                public ViewWithFragmentComponentBuilder view(View view) {
                    this.view = view;
                    return this;
                }

                @Override
                public ViewWithFragmentComponent build() {
                    return new ViewScope(activity, view);
                }
            };
        }
    }

    public static class ViewScope implements ViewComponent, ViewWithFragmentComponent, GeneratedComponent {
        public final ActivityScope activity;
        public final View view;

        ViewScope(ActivityScope activity, View view) {
            this.activity = activity;
            this.view = view;
        }
    }
}
