package com.dralerex.quiz.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import app.ui.click.b_2;
import app.ui.click.c_2;

import com.dralerex.easypics.R;

/**
 * Binds the annotated view fields and routes the four buttons' clicks to the matching fragment
 * methods. unbind reverses all of it.
 */
public class GameOverFragment_ViewBinding implements Unbinder {
  public GameOverFragment target;

  public View continueButtonView;

  public View videoAdButtonView;

  public View mainMenuButtonView;

  public View tryAgainButtonView;

  public GameOverFragment_ViewBinding(final GameOverFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the view id is missing or has the
    // wrong type.
    view = c_2.c(source, R.id.button_continue, "field 'mContinueButton' and method 'onContinue'");
    target.mContinueButton = c_2.b(view, R.id.button_continue, "field 'mContinueButton'", Button.class);
    // The clickable view is kept separately from the typed field so unbind can detach its listener
    // after the field is nulled.
    continueButtonView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View clicked) {
        target.onContinue();
      }
    });
    target.mVideoAdProgress = c_2.b(c_2.c(source, R.id.progress_video_ad, "field 'mVideoAdProgress'"), R.id.progress_video_ad, "field 'mVideoAdProgress'", ProgressBar.class);
    view = c_2.c(source, R.id.button_video_ad, "field 'mVideoAdButton' and method 'onVideoAd'");
    target.mVideoAdButton = c_2.b(view, R.id.button_video_ad, "field 'mVideoAdButton'", Button.class);
    videoAdButtonView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View clicked) {
        target.onVideoAd();
      }
    });
    view = c_2.c(source, R.id.button_main_menu, "field 'mMainMenuButton' and method 'onMainMenu'");
    target.mMainMenuButton = c_2.b(view, R.id.button_main_menu, "field 'mMainMenuButton'", Button.class);
    mainMenuButtonView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View clicked) {
        target.onMainMenu();
      }
    });
    view = c_2.c(source, R.id.button_try_again, "field 'mTryAgainButton' and method 'onTryAgain'");
    target.mTryAgainButton = c_2.b(view, R.id.button_try_again, "field 'mTryAgainButton'", Button.class);
    tryAgainButtonView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View clicked) {
        target.onTryAgain();
      }
    });
    target.mStarText = c_2.b(c_2.c(source, R.id.text_give_answers, "field 'mStarText'"), R.id.text_give_answers, "field 'mStarText'", TextView.class);
    target.mResultText = c_2.b(c_2.c(source, R.id.text_result, "field 'mResultText'"), R.id.text_result, "field 'mResultText'", TextView.class);
    target.mBestText = c_2.b(c_2.c(source, R.id.text_best, "field 'mBestText'"), R.id.text_best, "field 'mBestText'", TextView.class);
  }

  @Override
  public void unbind() {
    GameOverFragment target = this.target;
    // Unbinding is one-shot; a second call fails loudly instead of silently re-clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields is what the fragment's null checks on mVideoAdButton and mVideoAdProgress
    // detect in late ad callbacks.
    target.mContinueButton = null;
    target.mVideoAdProgress = null;
    target.mVideoAdButton = null;
    target.mMainMenuButton = null;
    target.mTryAgainButton = null;
    target.mStarText = null;
    target.mResultText = null;
    target.mBestText = null;

    // Removing the listeners drops their references to the fragment, so views that outlive the
    // binding cannot call back into it.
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
