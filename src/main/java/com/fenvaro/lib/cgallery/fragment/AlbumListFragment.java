/*
 * Shows the albums holding media of the requested type as a vertical list. It takes them from
 * MediaStoreQuery.loadAlbums, so they are ordered by each album's newest item. Clicks reach the
 * hosting activity only when it implements MediaPickListener.
 */
package com.fenvaro.lib.cgallery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.adapter.GalleryItemAdapter;
import com.fenvaro.lib.cgallery.adapter.MediaPickListener;
import com.fenvaro.lib.cgallery.datas.MediaStoreQuery;

/**
 * Lists the albums holding media of the type in argument "key-media-type"; a click goes to the
 * hosting activity's MediaPickListener.
 */
public class AlbumListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.cgallery_fragment_list, container, false);
        // Without arguments, or without the key, the type is 0, which lists albums of both images
        // and videos.
        int mediaType = getArguments() == null ? 0 : getArguments().getInt("key-media-type", 0);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The listener is null when the activity does not implement MediaPickListener, and clicks
        // are then not reported.
        MediaPickListener listener = getActivity() instanceof MediaPickListener ? (MediaPickListener) getActivity() : null;
        list.setAdapter(new GalleryItemAdapter(MediaStoreQuery.loadAlbums(requireContext(), mediaType), listener));
        return list;
    }
}
