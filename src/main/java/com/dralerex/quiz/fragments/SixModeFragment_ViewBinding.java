/*
 * Wires a SixModeFragment to its inflated layout. It sets the question frame, hooks all six answer
 * buttons to onButtonClicked through debouncing listeners, fills mButtons in button order and
 * reads four dimensions as pixel sizes. unbind clears the view fields and detaches the click
 * listeners, and a second call throws. mButtons follows the same order as the fragment's id list,
 * which is why a button's array index equals its entry index.
 */
package com.dralerex.quiz.fragments;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralerex.easypics.R;

/**
 * Binds the six-mode layout: question frame, six answer button handlers, the mButtons array and
 * four dimension values.
 */
public class SixModeFragment_ViewBinding implements Unbinder {
  private SixModeFragment target;

  /**
   * Kept so that unbind can remove the listeners set on these views.
   */
  private View[] answerButtonViews;

  public SixModeFragment_ViewBinding(final SixModeFragment target, View source) {
    this.target = target;

    target.mQuestionView = Utils.findRequiredViewAsType(source, R.id.question_view, "field 'mQuestionView'", FrameLayout.class);
    // All six buttons route to onButtonClicked with the tapped view.
    answerButtonViews = new View[]{
        Utils.findRequiredView(source, R.id.answer_button1, "method 'onButtonClicked'"),
        Utils.findRequiredView(source, R.id.answer_button2, "method 'onButtonClicked'"),
        Utils.findRequiredView(source, R.id.answer_button3, "method 'onButtonClicked'"),
        Utils.findRequiredView(source, R.id.answer_button4, "method 'onButtonClicked'"),
        Utils.findRequiredView(source, R.id.answer_button5, "method 'onButtonClicked'"),
        Utils.findRequiredView(source, R.id.answer_button6, "method 'onButtonClicked'")};
    for (View view : answerButtonViews) {
      // The debouncing listener drops a further click that arrives in the same frame, so a quick
      // double tap does not count as two answers.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onButtonClicked(v);
        }
      });
    }
    // arrayFilteringNull drops null entries, though each lookup here is required and would already
    // have thrown.
    target.mButtons = Utils.arrayFilteringNull(new ViewGroup[]{
        Utils.findRequiredViewAsType(source, R.id.answer_button1, "field 'mButtons'", ViewGroup.class),
        Utils.findRequiredViewAsType(source, R.id.answer_button2, "field 'mButtons'", ViewGroup.class),
        Utils.findRequiredViewAsType(source, R.id.answer_button3, "field 'mButtons'", ViewGroup.class),
        Utils.findRequiredViewAsType(source, R.id.answer_button4, "field 'mButtons'", ViewGroup.class),
        Utils.findRequiredViewAsType(source, R.id.answer_button5, "field 'mButtons'", ViewGroup.class),
        Utils.findRequiredViewAsType(source, R.id.answer_button6, "field 'mButtons'", ViewGroup.class)});
    Resources res = source.getContext().getResources();
    target.mAnswerFontSize = res.getDimensionPixelSize(R.dimen.answer_font_size);
    target.mQuestionFontSize = res.getDimensionPixelSize(R.dimen.question_font_size);
    target.mSmallestFontSize = res.getDimensionPixelSize(R.dimen.smallest_font_size);
    target.mAnswerPadding = res.getDimensionPixelSize(R.dimen.answer_padding);
  }

  @Override
  public void unbind() {
    SixModeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQuestionView = null;
    target.mButtons = null;

    // With the listeners detached, a late tap cannot reach a fragment whose views have been
    // cleared.
    for (View view : answerButtonViews)
      view.setOnClickListener(null);
    answerButtonViews = null;
  }
}
