/*
 * Builds one three-column grid from two synchronous queries: the album entries first, then every
 * media item of the type with no bucket filter. Both kinds go to a single GalleryItemAdapter as
 * MediaBaseItem. Clicks reach the hosting activity only when it implements MediaPickListener.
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
import com.fenvaro.lib.cgallery.adapter.GalleryItemAdapter;
import com.fenvaro.lib.cgallery.adapter.MediaPickListener;
import com.fenvaro.lib.cgallery.datas.MediaStoreQuery;
import com.fenvaro.lib.cgallery.datas.bean.MediaBaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the albums followed by all media of the given type (0 all, 1 images, 2 videos); a
 * click goes to the hosting activity's MediaPickListener.
 */
public class MediaListFragment extends Fragment {

    /**
     * The type is stored in the arguments so it survives the fragment being recreated.
     */
    public static MediaListFragment newInstance(int mediaType) {
        MediaListFragment fragment = new MediaListFragment();
        Bundle args = new Bundle();
        args.putInt("key-media-type", mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.cgallery_fragment_list, container, false);
        // Requires arguments, which newInstance supplies.
        int mediaType = requireArguments().getInt("key-media-type", 0);
        // Copied into a MediaBaseItem list so albums and media can share one list. Albums take the
        // first positions; for example, 2 albums and 5 media give 7 cells, with the albums at
        // positions 0 and 1.
        List<MediaBaseItem> items = new ArrayList<>(MediaStoreQuery.loadAlbums(requireContext(), mediaType));
        items.addAll(MediaStoreQuery.loadMedia(requireContext(), mediaType, null));
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The listener is null when the activity does not implement MediaPickListener, and clicks
        // are then not reported.
        MediaPickListener listener = getActivity() instanceof MediaPickListener ? (MediaPickListener) getActivity() : null;
        list.setAdapter(new GalleryItemAdapter(items, listener));
        return list;
    }
}
