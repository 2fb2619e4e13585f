/*
 * Shows the media of one album in a three-column grid. newInstance stores the mode, the album and
 * the media type taken from the caller's intent in the fragment arguments. onCreateView reads them
 * back, loads that bucket's media synchronously through MediaStoreQuery.loadMedia and hands it to
 * a GalleryItemAdapter. Clicks reach the hosting activity only when it implements
 * MediaPickListener.
 */
package com.fenvaro.lib.cgallery.fragment;

import android.content.Intent;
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
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;

/**
 * Grid of one album's media (of the caller intent's "key-media-type"); a click goes to the
 * hosting activity's MediaPickListener. Mode 1 = single picker, 2 = grid-editor picker.
 */
public class AlbumChildrenFragment extends Fragment {

    /**
     * Arguments are used so the values survive the fragment being recreated by the system.
     */
    public static AlbumChildrenFragment newInstance(int mode, AlbumItem album, Intent intent) {
        AlbumChildrenFragment fragment = new AlbumChildrenFragment();
        Bundle args = new Bundle();
        args.putInt("key-mode", mode);
        args.putParcelable("key-album", album);
        // With no intent, or no extra in it, the type is 0, which means images and videos.
        args.putInt("key-media-type", intent == null ? 0 : intent.getIntExtra("key-media-type", 0));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.cgallery_fragment_list, container, false);
        Bundle args = requireArguments();
        // Relies on newInstance having put the album, whose bucket id limits the query below.
        AlbumItem album = args.getParcelable("key-album");
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The listener is null when the activity does not implement MediaPickListener, and clicks
        // are then not reported.
        MediaPickListener listener = getActivity() instanceof MediaPickListener ? (MediaPickListener) getActivity() : null;
        list.setAdapter(new GalleryItemAdapter(MediaStoreQuery.loadMedia(requireContext(),
                args.getInt("key-media-type", 0), album.getBucketId()), listener));
        return list;
    }
}
