/*
 * Holds one cell of the online group strip: bind finds the cover image and the name text by id
 * once and keeps them with the row view, which getRoot returns.
 */
package app.music.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.music.R;

public final class ItemOnlineGroupBinding {
  public final View rootView;

  public final ImageView cover;

  public final TextView tvName;

  public ItemOnlineGroupBinding(View rootView, ImageView cover, TextView tvName) {
    this.rootView = rootView;
    this.cover = cover;
    this.tvName = tvName;
  }

  public View getRoot() {
    return rootView;
  }

  public static ItemOnlineGroupBinding bind(View rootView) {
    return new ItemOnlineGroupBinding(rootView, (ImageView) rootView.findViewById(R.id.cover),
        (TextView) rootView.findViewById(R.id.tv_name));
  }
}
