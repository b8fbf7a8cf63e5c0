/*
 * Binds ModeCompleteFragment's two text views and three buttons, routing each button's clicks to
 * onContinue, onMainMenu or onPromo, and fills mButtons with the same three buttons. unbind clears
 * the fragment's fields and all three listeners, and may run only once.
 */
package com.dralerex.quiz.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralerex.easypics.R;

public class ModeCompleteFragment_ViewBinding implements Unbinder {
  private ModeCompleteFragment target;

  /**
   * The three view fields keep the clicked views so unbind can remove their listeners; they are
   * the same views placed in mButtons.
   */
  private View continueButtonView;

  private View mainMenuButtonView;

  private View promoButtonView;

  public ModeCompleteFragment_ViewBinding(final ModeCompleteFragment target, View source) {
    this.target = target;

    View view;
    target.mContinueText = Utils.findRequiredViewAsType(source, R.id.text_continue, "field 'mContinueText'", TextView.class);
    target.mResultText = Utils.findRequiredViewAsType(source, R.id.text_result, "field 'mResultText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_continue, "method 'onContinue'");
    continueButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before the next frame, so a fast double
    // tap cannot run onContinue twice and request two questions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinue();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_main_menu, "method 'onMainMenu'");
    mainMenuButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_promo, "method 'onPromo'");
    promoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPromo();
      }
    });
    // mButtons holds continue, main menu and promo in that order.
    target.mButtons = Utils.arrayFilteringNull(new View[]{
        Utils.findRequiredView(source, R.id.button_continue, "field 'mButtons'"),
        Utils.findRequiredView(source, R.id.button_main_menu, "field 'mButtons'"),
        Utils.findRequiredView(source, R.id.button_promo, "field 'mButtons'")});
  }

  @Override
  public void unbind() {
    ModeCompleteFragment target = this.target;
    // A second call throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContinueText = null;
    target.mResultText = null;
    target.mButtons = null;

    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    mainMenuButtonView.setOnClickListener(null);
    mainMenuButtonView = null;
    promoButtonView.setOnClickListener(null);
    promoButtonView = null;
  }
}
