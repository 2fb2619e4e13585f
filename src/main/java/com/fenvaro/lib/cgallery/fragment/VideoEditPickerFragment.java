/*
 * Shows every media item of the requested type, with no bucket filter, in a three-column
 * MediaGridAdapter grid. It implements SelectionPresenter so the host can mark, unmark or clear
 * items by uri. When the activity implements OnSelectionChangedListener it is told the selection
 * count after each change, and clicks go to the activity as a MediaPickListener.
 */
package com.fenvaro.lib.cgallery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.adapter.MediaGridAdapter;
import com.fenvaro.lib.cgallery.adapter.MediaPickListener;
import com.fenvaro.lib.cgallery.datas.MediaStoreQuery;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

/**
 * Grid of all photos and videos (argument "key-media-type") for the video-edit picker, showing
 * which are in the picked strip.
 */
public class VideoEditPickerFragment extends Fragment implements SelectionPresenter {
    /**
     * Null until onCreateView runs. Each new view builds a fresh adapter whose selection starts
     * empty.
     */
    private MediaGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.cgallery_fragment_list, container, false);
        // Without arguments the type is 0, meaning images and videos.
        int mediaType = getArguments() == null ? 0 : getArguments().getInt("key-media-type", 0);
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        MediaPickListener listener = getActivity() instanceof MediaPickListener ? (MediaPickListener) getActivity() : null;
        adapter = new MediaGridAdapter(MediaStoreQuery.loadMedia(requireContext(), mediaType, null), listener);
        // The activity is registered only if it implements the interface; otherwise changes are
        // not reported.
        if (getActivity() instanceof MediaGridAdapter.OnSelectionChangedListener) {
            adapter.setOnSelectionChangedListener((MediaGridAdapter.OnSelectionChangedListener) getActivity());
        }
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void selectMedia(MediaItem item) {
        // Calls made before the view exists are dropped because the adapter is still null.
        if (adapter != null) adapter.setSelected(item, true);
    }

    @Override
    public void unselectMedia(MediaItem item) {
        if (adapter != null) adapter.setSelected(item, false);
    }

    @Override
    public void clear() {
        // Delegates to clearSelection, which notifies the listener with 0 even when nothing was
        // selected.
        if (adapter != null) adapter.clearSelection();
    }
}
