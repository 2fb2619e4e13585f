/*
 * Maps three app layouts to their generated binding classes after checking the root view's tag. It
 * also lists the binding mappers of the other modules this app depends on.
 */
package com.fenvaro.cameraapp;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alibaba.fastjson.asm.a_2;

import java.util.ArrayList;
import java.util.List;

import binding.Cam8EditorLayoutBindingImpl;
import binding.ComponentItemBindingImpl;
import binding.FragmentCam8MainBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout resource id to a local index from 1 to 3. SparseIntArray.get returns 0 for ids
     * not in the table, which the > 0 checks rely on.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(3);
    static {
        layoutIds.put(R.layout.cam8_editor_layout, 1);
        layoutIds.put(R.layout.component_item, 2);
        layoutIds.put(R.layout.fragment_cam8_main, 3);
    }
    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                // A listed layout whose root has no tag cannot be matched, so it fails loudly
                // instead of returning null.
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    // The tag must match this exact string; any other value throws
                    // IllegalArgumentException with the received tag in the message.
                    if("layout/cam8_editor_layout_0".equals(tag)) {
                        return new Cam8EditorLayoutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(a_2.d("The tag for cam8_editor_layout is invalid. Received: ", tag));
                }
                case  2: {
                    if("layout/component_item_0".equals(tag)) {
                        return new ComponentItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(a_2.d("The tag for component_item is invalid. Received: ", tag));
                }
                case  3: {
                    if("layout/fragment_cam8_main_0".equals(tag)) {
                        return new FragmentCam8MainBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(a_2.d("The tag for fragment_cam8_main is invalid. Received: ", tag));
                }
            }
        }
        // Layouts not in the table get null here.
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // An empty array returns null before any lookup or tag check.
        if(views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            // A listed layout whose first view has no tag throws; in every other case this method
            // returns null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Capacity 4 matches the four module mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.fenvaro.common.DataBinderMapperImpl());
        result.add(new com.fenvaro.tucamera.DataBinderMapperImpl());
        result.add(new com.fenvaro.tucorelib.DataBinderMapperImpl());
        return result;
    }
}
