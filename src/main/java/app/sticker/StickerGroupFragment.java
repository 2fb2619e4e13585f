/*
 * Shows one sticker group's detail page and runs its download. Arguments give the group name and
 * the background style, which picks one of two layouts; a repository LiveData then fills in the
 * name, count, icon and preview. Two more observers drive the downloadState field: the view
 * model's group record marks the group downloaded, and the download manager's work infos move it
 * through queued, running, failed and succeeded while updating the progress view. A connectivity
 * receiver registered in onAttach can force the failed state. The download button starts work, and
 * the use button either launches a picker intent or returns the group name to the calling
 * activity.
 */
package app.sticker;

import work.DownloadManager;
import work.DownloadWorkInfo;

import listener.StickerShopCallback;

import model.StickerGroup;

import data.StickerRepository;
import data.StickerViewModel;

import app.util.ServerConfig;
import config.StickerConfig;

import image.ImageTarget;

import translate.TranslationStore;

import picker.ImagePicker;
import picker.PickerFactory;
import picker.PickerProvider;

import app.util.AppUtils;

import app.res.secondary.ControlIds;
import app.res.secondary.ThemeIds;
import app.res.secondary.ScreenLayoutIds;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.Data;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.photos.download.remote.DownLoadStickerWork;
import com.fenvaro.lib.photos.stickershop.activity.StickerShowActivity;
import com.fenvaro.lib.photos.stickershop.view.DownLoadProgressView;

import java.util.List;

public class StickerGroupFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument keys. KEY_GROUP_NAME is also the extra name under which onClick returns the group
     * to the calling activity.
     */
    private static final String KEY_BACKGROUND_TYPE = "key-background-type";
    private static final String KEY_GROUP_NAME = "key-group-name";

    /**
     * 0 selects the light layout and 1 the default layout; any other value makes onCreateView
     * return no view.
     */
    public int backgroundType = 0;
    public String groupName;

    public StickerShopCallback shopListener;
    public DownloadManager downloadManager;
    public NetworkChangeReceiver networkReceiver;

    // 0 idle, 1 queued, 2 downloading, 3 failed, 4 downloaded
    public int downloadState;
    /**
     * Highest percentage drawn so far. Running updates are drawn only when they exceed it, so
     * failure and disconnect reset it to 0 to let a retry draw from zero.
     */
    public int progress = 0;
    public DownLoadProgressView progressView;
    public AppCompatTextView downloadButton;
    public AppCompatTextView openButton;

    /**
     * Filled in onCreate from the AppUtils fixed-style and locked argument keys.
     */
    public boolean isPromoted = false;
    public boolean isFeatured = false;

    /**
     * Resolved from PickerFactory on first use by both launchStickerShop and handleActivityResult,
     * then kept for later calls.
     */
    public PickerProvider stickerProvider;

    /**
     * Assigned in onViewCreated, so launchStickerShop depends on the view having been created.
     */
    public ActivityResultLauncher<Intent> intentLauncher;

    // Launches the intent supplied by the picker
    public final void launchStickerShop(Activity activity) {
        // Each step may yield null; the chain stops quietly at the first missing provider, picker
        // or intent.
        if (stickerProvider == null) {
            stickerProvider = PickerFactory.getProvider();
        }
        if (stickerProvider != null) {
            ImagePicker picker = stickerProvider.getPicker();
            if (picker != null) {
                Intent intent = picker.createIntent(activity);
                if (intent != null) {
                    // The activity's result comes back through handleActivityResult.
                    intentLauncher.launch(intent);
                }
            }
        }
    }

    // Checks whether the network is available
    public final boolean isNetworkConnected() {
        // Without a context this returns true, so a detached fragment is never reported as
        // offline; a missing ConnectivityManager counts as offline.
        Context context = getContext();
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Connected only when there is an active network and it reports itself available.
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
        }
        return true;
    }

    // Update view state
    public final void updateViewState(StickerGroup group) {
        // A downloaded record takes priority over any download in progress and swaps the download
        // button for the open button.
        if (group != null && group.isDownloaded()) {
            downloadState = 4;
            downloadButton.setVisibility(View.GONE);
            openButton.setVisibility(View.VISIBLE);
            return;
        }
        // A running download (2) keeps its progress UI. Any other state goes back to idle; for
        // example, failed (3) with a record that is not downloaded becomes 0 with the download
        // button shown.
        if (downloadState != 2) {
            downloadState = 0;
            downloadButton.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }

    // Observes download task progress
    public final void observeDownloadProgress() {
        if (downloadManager != null) {
            // Work infos are looked up by group name, and only the first entry of each list update
            // is examined.
            downloadManager.getWorkInfos(groupName).observe(getViewLifecycleOwner(), new Observer<List>() {
                @Override
                public void onChanged(List list) {
                    if (list != null && list.size() > 0) {
                        DownloadWorkInfo workInfo = (DownloadWorkInfo) list.get(0);
                        if (workInfo != null) {
                            Data data = workInfo.getData();
                            String name = data.getString("key-download-group-name");
                            switch (workInfo.getState()) {
                                case RUNNING:
                                    // A running update is applied only if the data names this
                                    // group, reports state 2, the page is not already failed or
                                    // downloaded, and the network is up.
                                    if (name != null && name.equals(groupName)
                                            && data.getInt("key-download-state", 0) == 2
                                            && downloadState != 3 && downloadState != 4 && isNetworkConnected()) {
                                        downloadState = 2;
                                        // The float progress is truncated; for example, 42.7 is
                                        // drawn as 42.
                                        final int current = (int) data.getFloat("key-download-progress", 0.0F);
                                        progressView.setVisibility(View.VISIBLE);
                                        downloadButton.setVisibility(View.GONE);
                                        // Only forward movement is drawn; after 42, a report of 40
                                        // is ignored.
                                        if (current > progress) {
                                            progressView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressView.setProgress(current);
                                                    progressView.setText(current + "%");
                                                    progress = current;
                                                }
                                            });
                                        }
                                    }
                                    break;
                                case FAILED:
                                    // A failure counts only if this page was showing a queued (1)
                                    // or running download (2). progress is reset so the next
                                    // attempt starts from 0.
                                    if (!TextUtils.isEmpty(name) && name.equals(groupName)
                                            && (downloadState == 1 || downloadState == 2)) {
                                        progress = 0;
                                        downloadState = 3;
                                        if (progressView != null) {
                                            progressView.setVisibility(View.GONE);
                                            progressView.setProgress(0);
                                        }
                                        if (downloadButton != null) {
                                            downloadButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    break;
                                case SUCCEEDED:
                                    // Success is applied without checking the group name in the
                                    // data. The progress view is cleared and shows the downloaded
                                    // text before the open button appears.
                                    downloadState = 4;
                                    progressView.setVisibility(View.GONE);
                                    progressView.setProgress(0);
                                    progressView.setText(ThemeIds.downloaded);
                                    openButton.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }

    //  Attaches shop callback
    public final void attachShopListener(@NonNull Context context) {
        // Set only when the host context implements the callback; otherwise a back click does
        // nothing.
        if (context instanceof StickerShopCallback) {
            shopListener = (StickerShopCallback) context;
        }
    }

    // Registers network status change receiver
    public final void registerNetworkReceiver(@NonNull Context context) {
        // A new receiver is made on each call. onAttach calls this, and onDestroy unregisters the
        // receiver through getContext.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, intentFilter);
    }

    public StickerGroupFragment() {
        // Required empty public constructor
    }

    /**
     * isPromoted and isFeatured are stored under the shared AppUtils fixed-style and locked keys,
     * which onCreate reads back.
     */
    public static StickerGroupFragment newInstance(int backgroundType, String groupName, boolean isPromoted, boolean isFeatured) {
        StickerGroupFragment fragment = new StickerGroupFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_BACKGROUND_TYPE, backgroundType);
        args.putString(KEY_GROUP_NAME, groupName);
        args.putBoolean(AppUtils.KEY_FIXED_STYLE, isPromoted);
        args.putBoolean(AppUtils.KEY_LOCKED, isFeatured);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both are set up in onAttach, so downloadManager exists before onViewCreated calls
        // observeDownloadProgress.
        downloadManager = DownloadManager.getInstance(context);
        registerNetworkReceiver(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: the light layout and a null group
        // name.
        Bundle args = getArguments();
        if (args != null) {
            backgroundType = args.getInt(KEY_BACKGROUND_TYPE, 0);
            groupName = args.getString(KEY_GROUP_NAME);
            isPromoted = args.getBoolean(AppUtils.KEY_FIXED_STYLE);
            isFeatured = args.getBoolean(AppUtils.KEY_LOCKED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        if (backgroundType == 0) {
            rootView = inflater.inflate(ScreenLayoutIds.stickerGroupLight, container, false);
        } else if (backgroundType == 1) {
            rootView = inflater.inflate(ScreenLayoutIds.stickerGroupDefault, container, false);
        }

        if (rootView != null) {
            rootView.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Being offline only shows a toast; the page is still built.
        if (!isNetworkConnected()) {
            Toast toast = Toast.makeText(view.getContext(), ThemeIds.noNetwork, Toast.LENGTH_SHORT);
            toast.show();
        }

        AppCompatTextView nameView = view.findViewById(ControlIds.tvGroupName);
        AppCompatTextView countView = view.findViewById(ControlIds.tvStickerCount);
        ImageView iconView = view.findViewById(ControlIds.ivIcon);
        ImageView previewView = view.findViewById(ControlIds.ivPreview);
        AppCompatImageView backView = view.findViewById(ControlIds.ivBack);
        downloadButton = view.findViewById(ControlIds.tvDownload);
        downloadButton.setOnClickListener(this);
        progressView = view.findViewById(ControlIds.progressDownload);
        backView.setOnClickListener(this);
        openButton = view.findViewById(ControlIds.tvUse);
        openButton.setOnClickListener(this);
        // Registered in onViewCreated, which runs before the fragment is started, as the activity
        // result API requires.
        intentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> handleActivityResult(result));

        Context context = getContext();
        if (context != null) {
            RequestBuilder requestBuilder = Glide.with(context).asDrawable();
            attachShopListener(context);
            TranslationStore translationStore = TranslationStore.getInstance(context, StickerConfig.TRANSLATION_NAME);
            // The repository observer binds the text and images. A translation looked up by group
            // name is preferred over the stored name.
            StickerRepository.getInstance(context).getStickerDao().getGroup(groupName)
                    .observe(getViewLifecycleOwner(), new Observer<StickerGroup>() {
                        @Override
                        public void onChanged(StickerGroup group) {
                            if (group != null) {
                                String translatedName = translationStore.getTranslation(groupName);
                                if (translatedName != null) {
                                    nameView.setText(translatedName);
                                } else {
                                    nameView.setText(group.getName());
                                }
                                // The sticker count is formatted into the count string resource.
                                countView.setText(getString(ThemeIds.stickerCount, Integer.valueOf(group.getCount())));
                                String iconPath = group.getIconPath();
                                if (iconPath != null) {
                                    // Stored paths are relative and are joined to the server base
                                    // URL before loading.
                                    requestBuilder.load(ServerConfig.getBaseUrl() + iconPath).into(new ImageTarget(iconView));
                                }
                                String previewPath = group.getPreviewPath();
                                if (previewPath != null) {
                                    requestBuilder.load(ServerConfig.getBaseUrl() + previewPath).into(new ImageTarget(previewView));
                                }
                            }
                        }
                    });
        } else {
            // Without a context only the raw group name is shown.
            nameView.setText(groupName);
        }

        Activity activity = getActivity();
        if (activity != null) {
            // AndroidViewModelFactory.create builds a new instance directly rather than taking one
            // from a ViewModelStore.
            StickerViewModel viewModel = ViewModelProvider.AndroidViewModelFactory
                    .getInstance(activity.getApplication()).create(StickerViewModel.class);
            viewModel.getGroup(groupName)
                    .observe(getViewLifecycleOwner(), group -> updateViewState(group));
        }
        // Attaching here lets a page opened while work is already queued or running show its
        // progress at once.
        observeDownloadProgress();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ControlIds.ivBack) {
            if (shopListener != null) {
                shopListener.onBackClick();
            }
        } else if (id == ControlIds.tvDownload) {
            // Taps that AppUtils.isFastClick(500L) rejects are ignored.
            if (!AppUtils.isFastClick(500L)) {
                Context context = getContext();
                if (context != null) {
                    if (!isNetworkConnected()) {
                        Toast toast = Toast.makeText(context, ThemeIds.noNetwork, Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }
                    // Only idle (0) or failed (3) starts a download; taps while queued, running or
                    // done do nothing.
                    if (downloadState == 0 || downloadState == 3) {
                        downloadState = 1;
                        downloadButton.setVisibility(View.GONE);
                        progressView.setVisibility(View.VISIBLE);
                        progressView.setText("0%");
                        // Work is enqueued for this group, and observeDownloadProgress is called
                        // again so that this attempt is tracked.
                        DownLoadStickerWork.g(context, groupName);
                        observeDownloadProgress();
                    }
                }
            }
        } else if (id == ControlIds.tvUse) {
            if (!AppUtils.isFastClick(500L)) {
                Activity activity = getActivity();
                if (activity != null) {
                    // Inside StickerShowActivity the use button opens the picker flow; any other
                    // host gets RESULT_OK with the group name and then finishes.
                    if (activity instanceof StickerShowActivity) {
                        launchStickerShop(activity);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(KEY_GROUP_NAME, groupName);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Context context = getContext();
        if (context != null) {
            // Pairs with the registration in onAttach; it is skipped when no context is available.
            context.unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * This is an inner class that reads and writes the fragment's fields. Losing connectivity
     * cancels this group's work and marks it failed (3) unless it is already downloaded (4), so the
     * download button reappears for a retry.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(@NonNull Context context, @NonNull Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Any state other than downloaded, including idle (0), moves to failed here when
                // AppUtils reports no network.
                if (!AppUtils.isNetworkAvailable(context) && downloadState != 4) {
                    downloadManager.cancelWork(groupName);
                    downloadState = 3;
                    progress = 0;
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                        progressView.setProgress(0);
                    }
                    if (downloadButton != null) {
                        downloadButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Passes the launcher's result to the picker together with the activity and group name;
     * requireActivity throws if the fragment is no longer attached.
     */
    private void handleActivityResult(ActivityResult result) {
        if (stickerProvider == null) {
            stickerProvider = PickerFactory.getProvider();
        }
        if (stickerProvider != null) {
            ImagePicker picker = stickerProvider.getPicker();
            if (picker != null) {
                picker.onActivityResult(requireActivity(), result, groupName);
            }
        }
    }
}
