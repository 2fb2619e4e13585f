/*
 * Shows a four-column grid of custom sticker images read from a stickerCustom folder under the
 * public pictures directory. Position 0 is always an add slot that opens an image picker. The
 * picked image goes to StickerViewModel.saveBitmap, and the saved path comes back through its
 * LiveData, where it is sent to the StickerCallback and inserted into the grid. The adapter's
 * toggle and remove callbacks and the list's touch listener share the selectionActive and
 * actionPending flags to enter and leave a mode where all items are marked. The callback is taken
 * from the host activity or the nearest ancestor fragment that implements StickerCallback.
 */
package app.sticker;

import com.fenvaro.photo.simple.collage.proxy.GeneratedSimpleCollageImagePickerProxy;
import com.fenvaro.photo.simple.collage.proxy.ProxyUtils;
import com.fenvaro.photo.simple.collage.proxy.SimpleCollageImagePicker;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenvaro.lib.photos.stickershop.view.StickerRecyclerView;

import app.res.secondary.ColorIds;
import app.res.secondary.ControlIds;
import app.res.secondary.IconIds;
import app.res.secondary.ScreenLayoutIds;
import app.sticker3.StickerResult;
import app.sticker3.StickerViewModel;

import app.sticker.adapter.CustomStickerAdapter;
import callback.StickerCallback;
import app.sticker.model.StickerItem;
import app.util.AppUtils;
import app.sticker.util.FileComparator;
import app.sticker.util.ImageFileChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerCustomFragment extends Fragment implements CustomStickerAdapter.StickerItemListener {
    /**
     * Subfolder name appended to the public pictures directory when stickers are loaded.
     */
    private static final String FOLDER = "stickerCustom";
    public final String TAG = "StickerCustomShowFragment";
    /**
     * Defaults apply only when the fragment has no arguments; with arguments, a missing key reads
     * back as 0.
     */
    public int brightColor = Color.WHITE;
    public CustomStickerAdapter adapter;
    public int darkColor = Color.BLACK;
    public String groupName;
    /**
     * Stays null when neither the activity nor any ancestor fragment implements StickerCallback;
     * clicks are then not forwarded.
     */
    public StickerCallback listener;
    public GeneratedSimpleCollageImagePickerProxy pickerProvider;
    public RequestManager requestManager;
    public ActivityResultLauncher<Intent> resultLauncher;
    public StickerRecyclerView recyclerView;
    /**
     * Index 0 holds the add slot once loading ends, and user stickers follow it; the adapter is
     * always given this same list object.
     */
    public List<StickerItem> stickers = new ArrayList<>();
    public StickerViewModel viewModel;
    /**
     * True while every item is shown marked; a tap on the list or an item click clears it.
     */
    public boolean selectionActive = false;
    /**
     * Set by item toggle and remove so the ACTION_UP of the same gesture, which also reaches the
     * list, does not end selection mode.
     */
    public boolean actionPending = false;
    public boolean pinned = false;
    /**
     * onCreate overwrites this from the arguments, so it becomes null if the key was absent.
     */
    public String typeStyle = "default";

    /**
     * The bundle keys here must match the ones read back in onCreate.
     */
    public static StickerCustomFragment newInstance(String groupName, String typeStyle, int darkColor, int brightColor) {
        StickerCustomFragment stickerCustomFragment = new StickerCustomFragment();
        Bundle b = new Bundle();
        b.putString("groupName", groupName);
        b.putString("key_type_style", typeStyle);
        b.putInt("key_dark_color", darkColor);
        b.putInt("key_bright_color", brightColor);
        stickerCustomFragment.setArguments(b);
        return stickerCustomFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.groupName = arguments.getString("groupName");
            this.typeStyle = arguments.getString("key_type_style");
            this.darkColor = arguments.getInt("key_dark_color");
            this.brightColor = arguments.getInt("key_bright_color");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(ScreenLayoutIds.fragmentStickerCustom, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.recyclerView = view.findViewById(ControlIds.stickerRecyclerView);
        // Picker results come back through this launcher into onImagePicked.
        this.resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onImagePicked(result));
        // The adapter must exist before observeResults, because onStickerCreated writes to it.
        initRecyclerView();
        observeResults();
    }

    private void initRecyclerView() {
        FragmentActivity activity = requireActivity();
        // Lookup order is the host activity first, then the chain of parent fragments.
        if (activity instanceof StickerCallback) {
            this.listener = (StickerCallback) activity;
        } else {
            findListenerInParents(getParentFragment());
        }
        this.requestManager = Glide.with(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        // Built before loadStickers runs, because onPostExecute hands the loaded list to this
        // adapter.
        this.adapter = new CustomStickerAdapter(getActivity(), this.requestManager);

        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setItemListener(this);
        this.adapter.setStyle(this.typeStyle, this.darkColor);
        // A tap released on the list leaves selection mode unless an item action just handled it.
        this.recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every action other than ACTION_UP passes through unhandled.
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Two cases pass the event on: not selecting, or an item action just ran. In the
                // second case the flag is cleared here; for example, a toggle sets it, this same
                // gesture's ACTION_UP resets it, and selection stays on.
                if (!StickerCustomFragment.this.selectionActive || StickerCustomFragment.this.actionPending) {
                    if (StickerCustomFragment.this.actionPending) {
                        StickerCustomFragment.this.actionPending = false;
                    }
                    return false;
                }
                // Consumes the touch-up and redraws the grid with no item marked.
                setAllSelected(false);
                adapter.setItems(stickers);
                selectionActive = false;
                return true;
            }
        });
        loadStickers();
        applyBackgroundColor();
    }

    private void applyBackgroundColor() {
        // Any style other than "default", including a null one, gets the styled background.
        if (!"default".equals(this.typeStyle)) {
            recyclerView.setBackgroundColor(this.getResources().getColor(ColorIds.styledBackground));
        }
    }

    private void observeResults() {
        // The ViewModel is scoped to this fragment, and the observer follows the view's lifecycle,
        // so it is removed when the view is destroyed.
        this.viewModel = new ViewModelProvider(this).get(StickerViewModel.class);
        this.viewModel.getResult().observe(getViewLifecycleOwner(), value -> onStickerCreated(value));
    }

    /**
     * Builds the picker proxy on first use; a null at any step ends the method quietly, and only
     * the first returned path is saved.
     */
    public final void onImagePicked(ActivityResult result) {
        if (this.pickerProvider == null) {
            this.pickerProvider = ProxyUtils.getAnnotationImagePickerProxy();
        }
        GeneratedSimpleCollageImagePickerProxy ip = this.pickerProvider;
        if (ip != null) {
            SimpleCollageImagePicker imagePickerHelper = ip.getSimpleCollageImagePicker();
            if (imagePickerHelper != null) {
                List<String> images = imagePickerHelper.pickImageResult(result);
                if (images != null && !images.isEmpty()) {
                    this.viewModel.saveBitmap(requireContext(), images.get(0));
                }
            }
        }
    }

    /**
     * Runs for each saved-sticker result. A non-empty path is sent to the listener as a type 2
     * item, with the path as both source and local path, then inserted into the grid.
     */
    public final void onStickerCreated(StickerResult result) {
        String path = result.getValue();
        if (path != null && !TextUtils.isEmpty(path)) {
            sticker.StickerItem item = new sticker.StickerItem(0L, "sticker", path);
            item.setType(2);
            item.setLocalPath(path);
            StickerCallback callback = this.listener;
            if (callback != null) {
                callback.onStickerClick(item, 0);
            }

            StickerItem gridItem = new StickerItem();
            gridItem.setPath(path);
            gridItem.setSelected(false);
            // Position 0 holds the add slot, so new stickers go right after it.
            this.stickers.add(1, gridItem);
            this.adapter.setItems(this.stickers);
        }
    }

    /**
     * Any click first clears actionPending. While selecting, a click only leaves selection mode.
     * Otherwise position 0 opens the picker and any other position sends that sticker to the
     * listener.
     */
    @Override
    public void onItemClick(int position, boolean isSelected) {
        actionPending = false;
        // With only the add slot left there is nothing to select, so selection mode is forced off.
        if (stickers.size() <= 1) {
            selectionActive = false;
        }
        if (selectionActive) {
            setAllSelected(false);
            adapter.setItems(stickers);
            selectionActive = false;
            return;
        }
        // Position 0 is the add slot that opens the image picker.
        if (position == 0) {
            if (pickerProvider == null) {
                pickerProvider = ProxyUtils.getAnnotationImagePickerProxy();
            }
            GeneratedSimpleCollageImagePickerProxy ip = pickerProvider;
            if (ip != null) {
                SimpleCollageImagePicker imagePickerHelper = ip.getSimpleCollageImagePicker();
                if (imagePickerHelper != null) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // The arguments are passed to the picker unchanged.
                        Intent intent = imagePickerHelper.pickImageIntent(activity, 1, 1, false, true);
                        if (intent != null) {
                            resultLauncher.launch(intent);
                        }
                    }
                }
            }
            return;
        }
        // Items without a path, such as the add slot, are ignored.
        if (stickers == null || stickers.get(position) == null) {
            return;
        }
        String uriString = stickers.get(position).getPath();
        if (TextUtils.isEmpty(uriString)) {
            return;
        }
        sticker.StickerItem item = new sticker.StickerItem(0L, "sticker", uriString);
        item.setType(2);
        item.setLocalPath(uriString);
        StickerCallback callback = this.listener;
        if (callback != null) {
            callback.onStickerClick(item, 0);
        }
    }

    @Override
    public void onItemToggle(int position, boolean isSelected) {

        boolean selected;
        // When isSelected is false, every item is marked and selection mode starts. Otherwise all are
        // unmarked and it ends.
        if (!isSelected) {
            selected = true;
            selectionActive = true;
        } else {
            selected = false;
            selectionActive = false;
        }
        // Keeps the list's touch listener from undoing this toggle on the same gesture's touch-up.
        actionPending = true;
        setAllSelected(selected);
        adapter.setItems(stickers);
    }

    @Override
    public void onItemRemove(int position) {
        // Keeps the touch-up that follows the remove action from also cancelling selection.
        actionPending = true;
        deleteSticker(position);
    }

    /**
     * Marks or unmarks every entry, the add slot included; callers refresh the adapter afterwards.
     */
    public final void setAllSelected(boolean selected) {
        if (this.stickers != null) {
            for (StickerItem sticker : stickers) {
                sticker.setSelected(selected);
            }
        }
    }

    /**
     * Deletes the backing file if it still exists, then drops the entry from the grid.
     */
    public final void deleteSticker(int position) {
        File file;
        if (this.stickers != null) {
            file = new File(this.stickers.get(position).getPath());
            if (file.exists()) {
                file.delete();
            }
            this.stickers.remove(position);
        }
        // Example: deleting the last user sticker leaves a size of 1, only the add slot, so
        // selection is reset.
        if (this.stickers.size() <= 1) {
            setAllSelected(false);
            selectionActive = false;
        }
        adapter.setItems(stickers);
    }

    public final void loadStickers() {
        // Runs on an AsyncTask background thread; the shared stickers list is refilled on the main
        // thread when it ends.
        new LoadStickersTask().execute(new String[0]);
    }

    /**
     * Climbs the parent chain recursively and stops at the first fragment that implements
     * StickerCallback or at the root.
     */
    public final void findListenerInParents(Fragment fragment) {
        if (fragment != null) {
            if (fragment instanceof StickerCallback) {
                listener = (StickerCallback) fragment;
            } else {
                findListenerInParents(fragment.getParentFragment());
            }
        }
    }

    /**
     * Reads the sticker folder, keeps the usable image files in sorted order and puts the add slot
     * in front.
     */
    public class LoadStickersTask extends AsyncTask<String, Void, List<StickerItem>> {

        @Override
        protected List<StickerItem> doInBackground(String... strArr) {
            // A fresh list is built here and copied into the field's list on the main thread, so
            // the adapter is handed the same list object.
            List<StickerItem> loaded = new ArrayList<>();
            String downloadStickerPath = AppUtils.getPublicDirectory(StickerCustomFragment.this.getActivity(), Environment.DIRECTORY_PICTURES) + "/" + StickerCustomFragment.FOLDER;
            if (!TextUtils.isEmpty(downloadStickerPath)) {
                File stickerFolder = new File(downloadStickerPath);
                List<File> files = new ArrayList();
                if (stickerFolder.exists()) {
                    // listFiles returns null when the path is not a readable directory; that case
                    // yields only the add slot.
                    File[] listFile = stickerFolder.listFiles();
                    if (listFile != null && listFile.length > 0) {
                        for (File file : listFile) {
                            files.add(file);
                        }
                        // The order shown in the grid is whatever FileComparator defines.
                        Collections.sort(files, new FileComparator());
                        for (File imageFile : files) {
                            if (imageFile != null) {
                                // Missing files, empty files and files that ImageFileChecker
                                // rejects are skipped.
                                if (imageFile.exists() && imageFile.length() > 0 && ImageFileChecker.isImageFile(imageFile.getPath())) {
                                    StickerItem stickerItem = new StickerItem();
                                    stickerItem.setPath(imageFile.getPath());
                                    stickerItem.setSelected(false);
                                    loaded.add(stickerItem);
                                }
                            }
                        }
                    }
                }
            }
            // The add slot has an icon but no path, and it is inserted last at index 0 so it
            // always comes first.
            StickerItem item = new StickerItem();
            item.setIconId(IconIds.addIcon);
            item.setSelected(false);
            loaded.add(0, item);
            return loaded;
        }

        @Override
        protected void onPostExecute(List<StickerItem> list) {
            super.onPostExecute(list);
            if (list != null) {
                // Clearing and refilling, rather than replacing the list, keeps the field pointing
                // at the same object the adapter already holds.
                stickers.clear();
                stickers.addAll(list);
                adapter.setItems(stickers);
            }
        }
    }
}
