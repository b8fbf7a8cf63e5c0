/*
 * Connects FlashcardsModeFragment's seven view fields and five click handlers to the inflated
 * layout when ButterKnife.bind creates this object. Each button gets a DebouncingOnClickListener
 * that calls the matching click method on the fragment. The clicked views are also kept here, so
 * unbind can detach their listeners after clearing the fragment's fields. findRequiredView fails
 * when an id is missing. castView fails when button_next or button_show is not a Button, or
 * card_view is not a CardView.
 */
package com.dralerex.quiz.fragments;

import android.view.View;
import android.widget.Button;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralerex.easypics.R;

public class FlashcardsModeFragment_ViewBinding implements Unbinder {
  public FlashcardsModeFragment target;

  /**
   * These copies outlive the fragment's fields during unbind, which needs them to remove the
   * listeners.
   */
  public View nextView;
  public View showView;
  public View noView;
  public View yesView;
  public View wikiView;

  public FlashcardsModeFragment_ViewBinding(final FlashcardsModeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_next, "field 'mButtonNext' and method 'onNextClick'");
    target.mButtonNext = Utils.castView(view, R.id.button_next, "field 'mButtonNext'", Button.class);
    nextView = view;
    // Each listener holds the final target parameter, so the fragment stays reachable from the
    // view until the listener is removed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_show, "field 'mButtonShow' and method 'onShowClick'");
    target.mButtonShow = Utils.castView(view, R.id.button_show, "field 'mButtonShow'", Button.class);
    showView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_no, "field 'mButtonNo' and method 'onNoClick'");
    // The no, yes and wiki fields are plain View, so no cast is made and any view type fits.
    target.mButtonNo = view;
    noView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_yes, "field 'mButtonYes' and method 'onYesClick'");
    target.mButtonYes = view;
    yesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onYesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_wiki, "field 'mButtonWiki' and method 'onWikiClick'");
    target.mButtonWiki = view;
    wikiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWikiClick();
      }
    });
    target.mCardView = Utils.castView(Utils.findRequiredView(source, R.id.card_view, "field 'mCardView'"), R.id.card_view, "field 'mCardView'",
        CardView.class);
    target.mTmpView = Utils.findRequiredView(source, R.id.tmp_view, "field 'mTmpView'");
  }

  @Override
  public void unbind() {
    FlashcardsModeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a repeated unbind throw instead of running twice.
    this.target = null;

    target.mButtonNext = null;
    target.mButtonShow = null;
    target.mButtonNo = null;
    target.mButtonYes = null;
    target.mButtonWiki = null;
    target.mCardView = null;
    target.mTmpView = null;

    // Removing the listeners drops the views' references to the fragment and stops further clicks
    // from calling its handlers.
    nextView.setOnClickListener(null);
    nextView = null;
    showView.setOnClickListener(null);
    showView = null;
    noView.setOnClickListener(null);
    noView = null;
    yesView.setOnClickListener(null);
    yesView = null;
    wikiView.setOnClickListener(null);
    wikiView = null;
  }
}
