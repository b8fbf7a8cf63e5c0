/*
 * Binds MultipleModeFragment's question frame and four answer buttons, and sends each button's
 * clicks to onButtonClicked along with the clicked view. It also reads four dimension resources
 * into the fragment's pixel-size fields. unbind clears the view fields and detaches all four
 * listeners; it may run only once.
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

public class MultipleModeFragment_ViewBinding implements Unbinder {
  private MultipleModeFragment target;

  /**
   * Each clicked view is kept so unbind can remove its listener after mButtons has been nulled.
   */
  private View answerButton1View;

  private View answerButton2View;

  private View answerButton3View;

  private View answerButton4View;

  public MultipleModeFragment_ViewBinding(final MultipleModeFragment target, View source) {
    this.target = target;

    View view;
    target.mQuestionView = Utils.findRequiredViewAsType(source, R.id.question_view, "field 'mQuestionView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.answer_button1, "method 'onButtonClicked'");
    answerButton1View = view;
    // DebouncingOnClickListener drops clicks that arrive before the next frame, so a fast double
    // tap reaches onButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing v lets onButtonClicked tell the four buttons apart by id.
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_button2, "method 'onButtonClicked'");
    answerButton2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_button3, "method 'onButtonClicked'");
    answerButton3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_button4, "method 'onButtonClicked'");
    answerButton4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    // findRequiredViewAsType throws if an answer button is not a ViewGroup; the fragment adds each
    // answer's view into that group.
    target.mButtons = Utils.arrayFilteringNull(new ViewGroup[]{
        Utils.findRequiredViewAsType(source, R.id.answer_button1, "field 'mButtons'", ViewGroup.class),
        Utils.findRequiredViewAsType(source, R.id.answer_button2, "field 'mButtons'", ViewGroup.class),
        Utils.findRequiredViewAsType(source, R.id.answer_button3, "field 'mButtons'", ViewGroup.class),
        Utils.findRequiredViewAsType(source, R.id.answer_button4, "field 'mButtons'", ViewGroup.class)});
    Resources res = source.getContext().getResources();
    // getDimensionPixelSize rounds each dimension to whole pixels. The values are read on each
    // bind, so a view rebuilt under a new configuration gets that configuration's sizes.
    target.mAnswerFontSize = res.getDimensionPixelSize(R.dimen.answer_font_size);
    target.mQuestionFontSize = res.getDimensionPixelSize(R.dimen.question_font_size);
    target.mSmallestFontSize = res.getDimensionPixelSize(R.dimen.smallest_font_size);
    target.mAnswerPadding = res.getDimensionPixelSize(R.dimen.answer_padding);
  }

  @Override
  public void unbind() {
    MultipleModeFragment target = this.target;
    // target is null after a first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQuestionView = null;
    target.mButtons = null;

    answerButton1View.setOnClickListener(null);
    answerButton1View = null;
    answerButton2View.setOnClickListener(null);
    answerButton2View = null;
    answerButton3View.setOnClickListener(null);
    answerButton3View = null;
    answerButton4View.setOnClickListener(null);
    answerButton4View = null;
  }
}
