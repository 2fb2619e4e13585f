/*
 * Holds the views of one online track row, item_online.xml, so an adapter can fill them without
 * repeated lookups. bind takes a row view that is already inflated, finds each child by id once
 * and passes them to the constructor in field order. getRoot returns that row view.
 */
package app.music.databinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.music.R;

/**
 * View binding for res/layout/item_online.xml.
 */
public final class ItemMusicOnlineBinding {
  public final View rootView;

  public final View layoutContent;

  public final View layoutNormal;

  public final ImageView ivCover;

  public final ImageView ivLoading;

  public final ImageView ivStatus;

  public final ImageView ivPlayPause;

  public final ImageView btnDownload;

  public final ProgressBar downloadProgress;

  /**
   * btn_cancel is a TextView while btn_download is an ImageView; the casts in bind depend on the
   * layout using those types.
   */
  public final TextView btnCancel;

  public final TextView tvTitle;

  public final TextView tvAuthor;

  public final TextView tvSize;

  /**
   * A ViewStub removes itself from the hierarchy when inflated, so after that this field no longer
   * points at a view in the row; the view returned by inflate is the one to keep.
   */
  public final ViewStub expandedStub;

  /**
   * Parameters follow bind's order; many share a type, so a swapped pair still compiles.
   */
  public ItemMusicOnlineBinding(View rootView, View layoutContent, View layoutNormal,
      ImageView ivCover, ImageView ivLoading, ImageView ivStatus, ImageView ivPlayPause,
      ImageView btnDownload, ProgressBar downloadProgress, TextView btnCancel, TextView tvTitle,
      TextView tvAuthor, TextView tvSize, ViewStub expandedStub) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.layoutNormal = layoutNormal;
    this.ivCover = ivCover;
    this.ivLoading = ivLoading;
    this.ivStatus = ivStatus;
    this.ivPlayPause = ivPlayPause;
    this.btnDownload = btnDownload;
    this.downloadProgress = downloadProgress;
    this.btnCancel = btnCancel;
    this.tvTitle = tvTitle;
    this.tvAuthor = tvAuthor;
    this.tvSize = tvSize;
    this.expandedStub = expandedStub;
  }

  public View getRoot() {
    return rootView;
  }

  public static ItemMusicOnlineBinding bind(View rootView) {
    return new ItemMusicOnlineBinding(rootView,
        rootView.findViewById(R.id.layout_content),
        rootView.findViewById(R.id.layout_normal),
        (ImageView) rootView.findViewById(R.id.iv_cover),
        (ImageView) rootView.findViewById(R.id.iv_loading),
        (ImageView) rootView.findViewById(R.id.iv_status),
        (ImageView) rootView.findViewById(R.id.iv_play_pause),
        (ImageView) rootView.findViewById(R.id.btn_download),
        (ProgressBar) rootView.findViewById(R.id.download_progress),
        (TextView) rootView.findViewById(R.id.btn_cancel),
        (TextView) rootView.findViewById(R.id.tv_title),
        (TextView) rootView.findViewById(R.id.tv_author),
        (TextView) rootView.findViewById(R.id.tv_size),
        (ViewStub) rootView.findViewById(R.id.expanded_stub));
  }
}
