/*
 * Binds the pager_screen layout, a ConstraintLayout root holding image buttons, text views, four
 * RecyclerViews, a ViewPager2 with a page indicator, scroll containers, frames and a toolbar, into
 * a single object of final fields. inflate creates the tree from the layout and passes its root to
 * bind, which resolves twenty-eight child views one at a time in a fixed order and stops at the
 * first missing ID. The content field is not looked up at all: when built by bind it is the root
 * itself, so content and rootView refer to the same view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.ai.images.core.widget.NestedScrollableHost;
import com.faceunity.camera8.widget.ViewPagerIndicator;

import com.fenvaro.assemble.R;
import androidx.viewbinding.ViewBindings;

public final class PagerScreenBinding {
  public final ConstraintLayout rootView;

  /**
   * backButton, nextButton, previousButton, closeButton and shareButton share one type, so only
   * the IDs chosen in bind decide which button each field holds.
   */
  public final AppCompatImageButton backButton;

  public final AppCompatImageButton nextButton;

  public final AppCompatImageButton previousButton;

  public final AppCompatImageButton closeButton;

  public final FrameLayout headerContainer;

  public final AppCompatImageButton shareButton;

  public final AppCompatTextView titleText;

  public final AppCompatTextView subtitleText;

  public final View divider;

  public final AppCompatTextView label;

  public final RecyclerView listOne;

  public final AppCompatTextView caption;

  public final AppCompatTextView note;

  /**
   * When built by bind this is the root view, not a separate child.
   */
  public final ConstraintLayout content;

  public final ViewPagerIndicator pageIndicator;

  public final ViewPager2 viewPager;

  public final NestedScrollableHost scrollHost;

  public final AppCompatTextView footerText;

  public final NestedScrollView scrollView;

  public final AppCompatTextView infoText;

  public final RecyclerView listTwo;

  public final AppCompatTextView hintText;

  public final AppCompatTextView emptyText;

  public final RecyclerView listThree;

  public final AppCompatTextView summaryText;

  public final RecyclerView listFour;

  public final AppCompatTextView footerLabel;

  public final FrameLayout bottomContainer;

  public final Toolbar toolbar;

  /**
   * Thirty arguments with many repeated types, such as five image buttons, eleven text views and
   * four lists: a positional mix-up still compiles, so any change must keep the order bind uses.
   */
  public PagerScreenBinding(ConstraintLayout rootView, AppCompatImageButton backButton,
      AppCompatImageButton nextButton, AppCompatImageButton previousButton,
      AppCompatImageButton closeButton, FrameLayout headerContainer,
      AppCompatImageButton shareButton, AppCompatTextView titleText,
      AppCompatTextView subtitleText, View divider, AppCompatTextView label,
      RecyclerView listOne, AppCompatTextView caption, AppCompatTextView note,
      ConstraintLayout content, ViewPagerIndicator pageIndicator, ViewPager2 viewPager,
      NestedScrollableHost scrollHost, AppCompatTextView footerText, NestedScrollView scrollView,
      AppCompatTextView infoText, RecyclerView listTwo, AppCompatTextView hintText,
      AppCompatTextView emptyText, RecyclerView listThree, AppCompatTextView summaryText,
      RecyclerView listFour, AppCompatTextView footerLabel, FrameLayout bottomContainer,
      Toolbar toolbar) {
    // Fields are assigned as given; no argument is checked, so null checks rely on bind.
    this.rootView = rootView;
    this.backButton = backButton;
    this.nextButton = nextButton;
    this.previousButton = previousButton;
    this.closeButton = closeButton;
    this.headerContainer = headerContainer;
    this.shareButton = shareButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.divider = divider;
    this.label = label;
    this.listOne = listOne;
    this.caption = caption;
    this.note = note;
    this.content = content;
    this.pageIndicator = pageIndicator;
    this.viewPager = viewPager;
    this.scrollHost = scrollHost;
    this.footerText = footerText;
    this.scrollView = scrollView;
    this.infoText = infoText;
    this.listTwo = listTwo;
    this.hintText = hintText;
    this.emptyText = emptyText;
    this.listThree = listThree;
    this.summaryText = summaryText;
    this.listFour = listFour;
    this.footerLabel = footerLabel;
    this.bottomContainer = bottomContainer;
    this.toolbar = toolbar;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PagerScreenBinding bind(View rootView) {
    int id;
    // A null lookup breaks out of this block with id naming that view; the block's return is
    // reached only after all twenty-eight lookups succeed.
    missingId: {
      id = R.id.backButton;
      AppCompatImageButton backButton =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.nextButton;
      AppCompatImageButton nextButton =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.previousButton;
      AppCompatImageButton previousButton =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AppCompatImageButton closeButton =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      FrameLayout headerContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.shareButton;
      AppCompatImageButton shareButton =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      // Several fields use IDs with a screen prefix: titleText reads screenTitleText, and
      // subtitleText, divider, viewPager, footerText and toolbar read screenSubtitleText,
      // screenDivider, screenViewPager, screenFooterText and screenToolbar.
      id = R.id.screenTitleText;
      AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.screenSubtitleText;
      AppCompatTextView subtitleText =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.screenDivider;
      // No cast here, so any view type carrying screenDivider is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.label;
      AppCompatTextView label = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.listOne;
      RecyclerView listOne = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listOne == null) {
        break missingId;
      }

      id = R.id.caption;
      AppCompatTextView caption = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.note;
      AppCompatTextView note = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      // The root is taken as content without a search or null check; if the root is not a
      // ConstraintLayout this cast throws ClassCastException before the remaining lookups run.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = R.id.pageIndicator;
      // If a view with this ID exists but is not a ViewPagerIndicator, the cast throws
      // ClassCastException rather than reporting a missing view.
      ViewPagerIndicator pageIndicator =
          (ViewPagerIndicator) ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      // viewPager is searched after pageIndicator, so with both absent the message names
      // pageIndicator.
      id = R.id.screenViewPager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.scrollHost;
      NestedScrollableHost scrollHost =
          (NestedScrollableHost) ViewBindings.findChildViewById(rootView, id);
      if (scrollHost == null) {
        break missingId;
      }

      id = R.id.screenFooterText;
      AppCompatTextView footerText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.infoText;
      AppCompatTextView infoText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.listTwo;
      // The four RecyclerView fields come from the IDs listOne to listFour, each found between
      // text-view lookups, so a missing list is reported only if every earlier view was found.
      RecyclerView listTwo = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listTwo == null) {
        break missingId;
      }

      id = R.id.hintText;
      AppCompatTextView hintText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.emptyText;
      AppCompatTextView emptyText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.listThree;
      RecyclerView listThree = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listThree == null) {
        break missingId;
      }

      id = R.id.summaryText;
      AppCompatTextView summaryText =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.listFour;
      RecyclerView listFour = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listFour == null) {
        break missingId;
      }

      id = R.id.footerLabel;
      AppCompatTextView footerLabel =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (footerLabel == null) {
        break missingId;
      }

      id = R.id.bottomContainer;
      FrameLayout bottomContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.screenToolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument, so the same view fills both rootView and
      // content.
      return new PagerScreenBinding((ConstraintLayout) rootView, backButton, nextButton,
          previousButton, closeButton, headerContainer, shareButton, titleText, subtitleText,
          divider, label, listOne, caption, note, content, pageIndicator, viewPager, scrollHost,
          footerText, scrollView, infoText, listTwo, hintText, emptyText, listThree, summaryText,
          listFour, footerLabel, bottomContainer, toolbar);
    }
    // With backButton and listFour both absent, id still holds R.id.backButton because lookups
    // stop at the first failure, and getResourceName turns it into the full resource name used in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Only the three-argument inflate exists, so a caller with no parent passes null together with
   * false.
   */
  public static PagerScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params during inflation; attachment happens below, and
    // attachToParent true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.pager_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
