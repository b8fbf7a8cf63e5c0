/*
 * Binds the match-mode screen's views to a MatchModeFragment. The constructor looks up the check
 * button, the answer box and four views in each of five groups, and stores them in the fragment's
 * fields. It also routes check-button clicks to onCheck. unbind reverses this by clearing every
 * stored field and the click listener; it runs once, after the constructor, and a second call
 * throws.
 */
package com.dralerex.quiz.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralerex.easypics.R;
import com.dralerex.quiz.views.ScalableTextView;

public class MatchModeFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind so that unbind can clear the fragment's fields; null afterwards marks the
   * bindings as cleared.
   */
  private MatchModeFragment target;

  /**
   * Kept so unbind can detach the click listener from this view after the fragment's checkButton
   * field has been nulled.
   */
  private View checkButtonView;

  public MatchModeFragment_ViewBinding(final MatchModeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException carrying this description when the layout
    // lacks the id, so a missing check button fails at bind time, not at click time; castView then
    // throws if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.button_check, "field 'checkButton' and method 'onCheck'");
    target.checkButton = Utils.castView(view, R.id.button_check, "field 'checkButton'", Button.class);
    checkButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before the next frame, so a fast double
    // tap reaches onCheck once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheck();
      }
    });
    target.answerBox = Utils.findRequiredView(source, R.id.answer_box, "field 'answerBox'");
    // Each group is built in layout order 1 to 4, so index i of questionBoxes, questionViews,
    // questionTextViews, answerViews and infoViews refers to the same slot; findRequiredView has
    // already thrown for any missing view, so each array ends with four entries.
    target.questionBoxes = Utils.arrayFilteringNull(new View[]{
        Utils.findRequiredView(source, R.id.questionBox1, "field 'questionBoxes'"),
        Utils.findRequiredView(source, R.id.questionBox2, "field 'questionBoxes'"),
        Utils.findRequiredView(source, R.id.questionBox3, "field 'questionBoxes'"),
        Utils.findRequiredView(source, R.id.questionBox4, "field 'questionBoxes'")});
    target.questionViews = Utils.arrayFilteringNull(new ImageView[]{
        Utils.castView(Utils.findRequiredView(source, R.id.questionImage1, "field 'questionViews'"), R.id.questionImage1, "field 'questionViews'", ImageView.class),
        Utils.castView(Utils.findRequiredView(source, R.id.questionImage2, "field 'questionViews'"), R.id.questionImage2, "field 'questionViews'", ImageView.class),
        Utils.castView(Utils.findRequiredView(source, R.id.questionImage3, "field 'questionViews'"), R.id.questionImage3, "field 'questionViews'", ImageView.class),
        Utils.castView(Utils.findRequiredView(source, R.id.questionImage4, "field 'questionViews'"), R.id.questionImage4, "field 'questionViews'", ImageView.class)});
    // The cast requires ScalableTextView in the layout; a plain TextView with these ids makes
    // castView throw.
    target.questionTextViews = Utils.arrayFilteringNull(new ScalableTextView[]{
        Utils.castView(Utils.findRequiredView(source, R.id.questionText1, "field 'questionTextViews'"), R.id.questionText1, "field 'questionTextViews'", ScalableTextView.class),
        Utils.castView(Utils.findRequiredView(source, R.id.questionText2, "field 'questionTextViews'"), R.id.questionText2, "field 'questionTextViews'", ScalableTextView.class),
        Utils.castView(Utils.findRequiredView(source, R.id.questionText3, "field 'questionTextViews'"), R.id.questionText3, "field 'questionTextViews'", ScalableTextView.class),
        Utils.castView(Utils.findRequiredView(source, R.id.questionText4, "field 'questionTextViews'"), R.id.questionText4, "field 'questionTextViews'", ScalableTextView.class)});
    target.answerViews = Utils.arrayFilteringNull(new ImageView[]{
        Utils.castView(Utils.findRequiredView(source, R.id.answer1, "field 'answerViews'"), R.id.answer1, "field 'answerViews'", ImageView.class),
        Utils.castView(Utils.findRequiredView(source, R.id.answer2, "field 'answerViews'"), R.id.answer2, "field 'answerViews'", ImageView.class),
        Utils.castView(Utils.findRequiredView(source, R.id.answer3, "field 'answerViews'"), R.id.answer3, "field 'answerViews'", ImageView.class),
        Utils.castView(Utils.findRequiredView(source, R.id.answer4, "field 'answerViews'"), R.id.answer4, "field 'answerViews'", ImageView.class)});
    target.infoViews = Utils.arrayFilteringNull(new TextView[]{
        Utils.castView(Utils.findRequiredView(source, R.id.info1, "field 'infoViews'"), R.id.info1, "field 'infoViews'", TextView.class),
        Utils.castView(Utils.findRequiredView(source, R.id.info2, "field 'infoViews'"), R.id.info2, "field 'infoViews'", TextView.class),
        Utils.castView(Utils.findRequiredView(source, R.id.info3, "field 'infoViews'"), R.id.info3, "field 'infoViews'", TextView.class),
        Utils.castView(Utils.findRequiredView(source, R.id.info4, "field 'infoViews'"), R.id.info4, "field 'infoViews'", TextView.class)});
  }

  @Override
  public void unbind() {
    MatchModeFragment target = this.target;
    // After a first unbind target is null, so a second call throws here before touching the nulled
    // listener view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkButton = null;
    target.answerBox = null;
    target.questionBoxes = null;
    target.questionViews = null;
    target.questionTextViews = null;
    target.answerViews = null;
    target.infoViews = null;

    // Detaching the listener keeps a click on a view that outlives the binding from calling
    // onCheck on the fragment.
    checkButtonView.setOnClickListener(null);
    checkButtonView = null;
  }
}
