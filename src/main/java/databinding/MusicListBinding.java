/*
 * Exposes the music list screen's views: header, search area with its input, option area with two
 * source buttons, the list itself and the empty view. inflate creates the layout and hands its
 * root to bind, which finds every view by id and passes them to the constructor in declaration
 * order.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.assemble.R;

/**
 * View binding for res/layout/music_list.xml.
 */
public final class MusicListBinding {
  public final View rootView;

  public final View headerLayout;

  public final View searchLayout;

  public final EditText searchInput;

  public final View optionLayout;

  /**
   * Filled in bind from id select_from_video, not from an id named selectButton.
   */
  public final View selectButton;

  /**
   * Filled in bind from id select_from_file.
   */
  public final View browseButton;

  public final RecyclerView recyclerView;

  public final View emptyView;

  public MusicListBinding(View rootView, View headerLayout, View searchLayout, EditText searchInput,
      View optionLayout, View selectButton, View browseButton, RecyclerView recyclerView,
      View emptyView) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.searchLayout = searchLayout;
    this.searchInput = searchInput;
    this.optionLayout = optionLayout;
    this.selectButton = selectButton;
    this.browseButton = browseButton;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
  }

  public View getRoot() {
    return rootView;
  }

  public static MusicListBinding bind(View rootView) {
    return new MusicListBinding(rootView,
        rootView.findViewById(R.id.headerLayout),
        rootView.findViewById(R.id.searchLayout),
        rootView.findViewById(R.id.searchInput),
        rootView.findViewById(R.id.optionLayout),
        rootView.findViewById(R.id.select_from_video),
        rootView.findViewById(R.id.select_from_file),
        rootView.findViewById(R.id.recyclerView),
        rootView.findViewById(R.id.emptyView));
  }

  public static MusicListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and joins parent only if attachToParent is true, so the
    // binding's root is the list layout itself, not parent.
    View root = inflater.inflate(R.layout.music_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
