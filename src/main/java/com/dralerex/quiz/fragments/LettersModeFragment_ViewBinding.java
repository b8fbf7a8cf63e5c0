/*
 * Binds LettersModeFragment to its layout for Butter Knife. The constructor looks up each required
 * view by id, casts it and stores it in the fragment field, routes the four button clicks to the
 * fragment's handlers through DebouncingOnClickListener, and fills the color and pixel-dimension
 * fields from resources. ButterKnife.bind in onCreateView creates it, and unbind, called from
 * onDestroyView, clears the fields and listeners. A second unbind throws.
 */
package com.dralerex.quiz.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralerex.easypics.R;

public class LettersModeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then treats a null target as already cleared.
   */
  public LettersModeFragment target;

  /**
   * The button views are kept here so unbind can detach their listeners after the fragment's own
   * fields are cleared.
   */
  public View continueButtonView;

  public View openHintView;

  public View infoHintView;

  public View wikiButtonView;

  public LettersModeFragment_ViewBinding(final LettersModeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the quoted text names the
    // field in that error.
    target.mQuestionView = Utils.castView(Utils.findRequiredView(source, R.id.question_view, "field 'mQuestionView'"), R.id.question_view, "field 'mQuestionView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.continue_button, "field 'mContinueButton' and method 'onContinueClick'");
    target.mContinueButton = Utils.castView(view, R.id.continue_button, "field 'mContinueButton'", Button.class);
    continueButtonView = view;
    // The debouncing listener ignores further clicks until the main thread has moved past the one
    // just handled, so a double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_hint, "field 'mOpenHint' and method 'onOpenHintClick'");
    target.mOpenHint = Utils.castView(view, R.id.open_hint, "field 'mOpenHint'", Button.class);
    openHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenHintClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.info_hint, "field 'mInfoHint' and method 'onInfoHintClick'");
    target.mInfoHint = Utils.castView(view, R.id.info_hint, "field 'mInfoHint'", Button.class);
    infoHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInfoHintClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_wiki, "field 'mButtonWiki' and method 'onWikiClick'");
    target.mButtonWiki = Utils.castView(view, R.id.button_wiki, "field 'mButtonWiki'", Button.class);
    wikiButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWikiClick();
      }
    });
    target.mLetters = Utils.castView(Utils.findRequiredView(source, R.id.letters, "field 'mLetters'"), R.id.letters, "field 'mLetters'", ViewGroup.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // Colors are resolved through the view's context, so themed resources apply.
    target.mColorGold = ContextCompat.getColor(context, R.color.colorGold);
    target.mColorLetterUnconfirmed = ContextCompat.getColor(context, R.color.colorLetterHard);
    // getDimensionPixelSize gives whole pixels, which the fragment uses with COMPLEX_UNIT_PX and
    // layout params.
    target.mSmallestFontSize = res.getDimensionPixelSize(R.dimen.smallest_font_size);
    target.mQuestionFontSize = res.getDimensionPixelSize(R.dimen.question_font_size);
    target.mLetterPlaceWidth = res.getDimensionPixelSize(R.dimen.letter_place_width);
    target.mLetterPlaceHeight = res.getDimensionPixelSize(R.dimen.letter_place_height);
    target.mLetterPlaceSpace = res.getDimensionPixelSize(R.dimen.letter_place_space);
    target.mLetterPlaceMinTextSize = res.getDimensionPixelSize(R.dimen.letter_place_min_text_size);
    target.mLetterPlaceMaxTextSize = res.getDimensionPixelSize(R.dimen.letter_place_max_text_size);
  }

  @Override
  public void unbind() {
    LettersModeFragment target = this.target;
    // Calling unbind twice fails here instead of touching already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQuestionView = null;
    target.mContinueButton = null;
    target.mOpenHint = null;
    target.mInfoHint = null;
    target.mButtonWiki = null;
    target.mLetters = null;

    // Detaching the listeners stops clicks from reaching a fragment whose views are gone.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    openHintView.setOnClickListener(null);
    openHintView = null;
    infoHintView.setOnClickListener(null);
    infoHintView = null;
    wikiButtonView.setOnClickListener(null);
    wikiButtonView = null;
  }
}
