/*
 * Resolves five shape options, each a container view with its own label TextView, from a view that
 * already exists. It offers only bind, not inflate, so the layout must be inflated into that view
 * first.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import com.fenvaro.assemble.R;

/**
 * View binding for res/layout/doodle_shape.xml (merged into DoodleShapeView).
 */
public final class DoodleShapeBinding {
  public final View rootView;
  public final View layoutShapeFree;
  public final TextView tvShapeFree;
  public final View layoutShapeArrow;
  public final TextView tvShapeArrow;
  public final View layoutShapeLine;
  public final TextView tvShapeLine;
  public final View layoutShapeRect;
  public final TextView tvShapeRect;
  public final View layoutShapeCircle;
  public final TextView tvShapeCircle;

  /**
   * The five option pairs are free, arrow, line, rect and circle, each a layout_shape_ container
   * with its tv_shape_ label. A missing id leaves that field null.
   */
  private DoodleShapeBinding(View rootView) {
    this.rootView = rootView;
    this.layoutShapeFree = rootView.findViewById(R.id.layout_shape_free);
    this.tvShapeFree = rootView.findViewById(R.id.tv_shape_free);
    this.layoutShapeArrow = rootView.findViewById(R.id.layout_shape_arrow);
    this.tvShapeArrow = rootView.findViewById(R.id.tv_shape_arrow);
    this.layoutShapeLine = rootView.findViewById(R.id.layout_shape_line);
    this.tvShapeLine = rootView.findViewById(R.id.tv_shape_line);
    this.layoutShapeRect = rootView.findViewById(R.id.layout_shape_rect);
    this.tvShapeRect = rootView.findViewById(R.id.tv_shape_rect);
    this.layoutShapeCircle = rootView.findViewById(R.id.layout_shape_circle);
    this.tvShapeCircle = rootView.findViewById(R.id.tv_shape_circle);
  }

  public View getRoot() {
    return rootView;
  }

  /**
   * rootView is stored as given, without a cast, so any view that contains the ids works,
   * including the host the layout was merged into.
   */
  public static DoodleShapeBinding bind(View rootView) {
    return new DoodleShapeBinding(rootView);
  }
}
