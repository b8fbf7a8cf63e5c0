/*
 * Connects GameOverFragment to its inflated layout. The constructor finds each required view by
 * id, casts it into the matching fragment field, and gives the four buttons click listeners that
 * call the fragment's handlers. unbind undoes this by clearing those fields and listeners, and the
 * fragment calls it in onDestroyView.
 */
package com.dralerex.quiz.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralerex.easypics.R;

public class GameOverFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind throws instead of clearing twice.
   */
  public GameOverFragment target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the fragment
   * fields are nulled.
   */
  public View continueButtonView;

  public View videoAdButtonView;

  public View mainMenuButtonView;

  public View tryAgainButtonView;

  public GameOverFragment_ViewBinding(final GameOverFragment target, View source) {
    this.target = target;

    View view;
    // The description names the field and method, and it appears in the error when the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.button_continue, "field 'mContinueButton' and method 'onContinue'");
    target.mContinueButton = Utils.castView(view, R.id.button_continue, "field 'mContinueButton'", Button.class);
    continueButtonView = view;
    // A debouncing listener filters rapid repeated taps before they reach the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onContinue();
      }
    });
    // The progress bar has no click handler, so it is found and cast in a single call.
    target.mVideoAdProgress = Utils.findRequiredViewAsType(source, R.id.progress_video_ad, "field 'mVideoAdProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.button_video_ad, "field 'mVideoAdButton' and method 'onVideoAd'");
    target.mVideoAdButton = Utils.castView(view, R.id.button_video_ad, "field 'mVideoAdButton'", Button.class);
    videoAdButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onVideoAd();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_main_menu, "field 'mMainMenuButton' and method 'onMainMenu'");
    target.mMainMenuButton = Utils.castView(view, R.id.button_main_menu, "field 'mMainMenuButton'", Button.class);
    mainMenuButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMainMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_try_again, "field 'mTryAgainButton' and method 'onTryAgain'");
    target.mTryAgainButton = Utils.castView(view, R.id.button_try_again, "field 'mTryAgainButton'", Button.class);
    tryAgainButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTryAgain();
      }
    });
    target.mStarText = Utils.findRequiredViewAsType(source, R.id.text_give_answers, "field 'mStarText'", TextView.class);
    target.mResultText = Utils.findRequiredViewAsType(source, R.id.text_result, "field 'mResultText'", TextView.class);
    target.mBestText = Utils.findRequiredViewAsType(source, R.id.text_best, "field 'mBestText'", TextView.class);
  }

  @Override
  public void unbind() {
    GameOverFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a failure later in unbind still leaves a repeated call rejected.
    this.target = null;

    target.mContinueButton = null;
    target.mVideoAdProgress = null;
    target.mVideoAdButton = null;
    target.mMainMenuButton = null;
    target.mTryAgainButton = null;
    target.mStarText = null;
    target.mResultText = null;
    target.mBestText = null;

    // Removing the listeners stops the views from calling the fragment after its view is
    // destroyed.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    videoAdButtonView.setOnClickListener(null);
    videoAdButtonView = null;
    mainMenuButtonView.setOnClickListener(null);
    mainMenuButtonView = null;
    tryAgainButtonView.setOnClickListener(null);
    tryAgainButtonView = null;
  }
}
