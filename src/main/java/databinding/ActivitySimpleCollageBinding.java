/*
 * Inflates the collage screen and resolves fourteen child views once into final fields: the app
 * bar and toolbar, a background view, an EditorView, two image views, a LinearLayout, a tab
 * layout, a ViewPager2, three frame containers and two RecyclerViews. The private constructor does
 * every lookup, so inflate is the single entry point.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.photo.simple.collage.R;
import com.fenvaro.photos.editor.EditorView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for res/layout/activity_simple_collage.xml.
 */
public final class ActivitySimpleCollageBinding {
  public final LinearLayout rootView;
  public final AppBarLayout appBarLayout;
  public final Toolbar toolbar;
  public final View backgroundView;
  public final EditorView editorView;
  public final ImageView zoomImageView;
  public final ImageView seniorImageView;
  public final LinearLayout collageLayout;
  public final TabLayout collageTabLayout;
  public final ViewPager2 collageViewPager;
  public final FrameLayout seniorContentLayout;
  public final FrameLayout seniorStickerLayout;
  public final RecyclerView operationRecyclerView;
  public final RecyclerView seniorTabRecyclerView;
  public final FrameLayout adsLayout;

  /**
   * Each findViewById searches the whole tree under rootView, so ids nested deep in the layout
   * resolve too. A missing id leaves its field null, and that only surfaces when a caller
   * dereferences it.
   */
  private ActivitySimpleCollageBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.appBarLayout = rootView.findViewById(R.id.app_bar_layout);
    this.toolbar = rootView.findViewById(R.id.toolbar);
    this.backgroundView = rootView.findViewById(R.id.background_view);
    // The generic findViewById result is cast to the field's type on assignment. A view of another
    // class under editor_view therefore throws ClassCastException during construction; the same
    // holds for every typed field here.
    this.editorView = rootView.findViewById(R.id.editor_view);
    this.zoomImageView = rootView.findViewById(R.id.zoom_image_view);
    this.seniorImageView = rootView.findViewById(R.id.senior_image_view);
    this.collageLayout = rootView.findViewById(R.id.collage_layout);
    this.collageTabLayout = rootView.findViewById(R.id.collage_tab_layout);
    this.collageViewPager = rootView.findViewById(R.id.collage_view_pager);
    this.seniorContentLayout = rootView.findViewById(R.id.senior_content_layout);
    this.seniorStickerLayout = rootView.findViewById(R.id.senior_sticker_layout);
    this.operationRecyclerView = rootView.findViewById(R.id.operation_recycler_view);
    this.seniorTabRecyclerView = rootView.findViewById(R.id.senior_tab_recycler_view);
    this.adsLayout = rootView.findViewById(R.id.ads_layout);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySimpleCollageBinding inflate(LayoutInflater inflater) {
    // No parent is passed, so the root's layout attributes produce no params from a container. The
    // cast requires the layout's root to be a LinearLayout.
    return new ActivitySimpleCollageBinding(
        (LinearLayout) inflater.inflate(R.layout.activity_simple_collage, null, false));
  }
}
