package bb;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import cb.StickerRepository;

/** The sticker panel's pages, one per sticker category. */
public class StickerPagerAdapter<P extends StickerPage> extends FragmentStateAdapter {
    private final FragmentManager fragmentManager;
    private final StickerFragment.Callback callback;

    public StickerPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, StickerFragment.Callback callback) {
        super(fragmentManager, lifecycle);
        this.fragmentManager = fragmentManager;
        this.callback = callback;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        callback.onPageShown(position);
        return StickerFragment.newInstance(position);
    }

    @Override
    public int getItemCount() {
        List<?> categories = StickerRepository.categories.getValue();
        return categories == null ? 0 : categories.size();
    }

    private StickerFragment page(int position) {
        Fragment fragment = fragmentManager.findFragmentByTag("f" + getItemId(position));
        return fragment instanceof StickerFragment ? (StickerFragment) fragment : null;
    }

    public void clearSelection() {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof StickerFragment) {
                ((StickerFragment) fragment).selectedGroupId = -1L;
                ((StickerFragment) fragment).reload();
            }
        }
    }

    public void selectGroup(int page, int groupId, boolean refresh) {
        StickerFragment fragment = page(page);
        if (fragment != null) {
            fragment.selectedGroupId = groupId;
            if (refresh) {
                fragment.reload();
            }
        }
    }

    public void updateItems(int page, int selectedGroupId, List<?> items, boolean scrollToSelected) {
        StickerFragment fragment = page(page);
        if (fragment != null) {
            fragment.selectedGroupId = selectedGroupId;
            fragment.reload();
        }
    }

    public void updateDownloaded(int page, List<?> downloaded) {
        StickerFragment fragment = page(page);
        if (fragment != null) {
            fragment.reload();
        }
    }
}
