/*
 * Shared helpers for quiz fragments. They store the mode name and question id in the fragment
 * arguments, read them back to find the quiz session or build a per-screen QuizViewModel, and turn
 * a QuizEntry field into either a scalable text view or a Glide-loaded image view. newArguments
 * must run before getOrCreateViewModel, because the latter reads those two argument keys. The
 * model created there is kept in quizViewModel so onSaveInstanceState can write its state next to
 * the child-finished flag. The theme text color is resolved once and cached for all later text
 * views.
 */
package app.quiz.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.quiz.Question;
import app.quiz.QuizEntry;
import app.quiz.QuizSession;
import app.progress.ModeFactory;
import app.quiz.core.util.ResourceUtils;

import com.dralerex.easypics.R;
import com.dralerex.quiz.views.ScalableTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.Target;

/*
 * Base class with methods shared by the quiz fragments.
 */
public abstract class BaseQuizFragment extends TransitionFragment {

    /**
     * Cached quiz text color, meaningful only while hasTextColor is true; both are set by the
     * first createTextView call.
     */
    public int textColor;
    public boolean hasTextColor;
    /**
     * Last model returned by getOrCreateViewModel; while it is null, onSaveInstanceState saves
     * only the child-finished flag.
     */
    public QuizViewModel quizViewModel;

    /**
     * Packs the mode name and question id that getQuizMode and getOrCreateViewModel read back,
     * then sets the bundle as this fragment's arguments before returning it.
     */
    public final Bundle newArguments(QuizSession session, Question question) {
        Bundle args = new Bundle();
        args.putString("quiz-mode-name", session.info.name);
        args.putInt("question-id", question.id);

        setArguments(args);
        return args;
    }

    /**
     * Builds the view for the question's questionField from the question's own entry, with no
     * padding and with images at original size. Returns null when the entry or field is missing or
     * the field type is neither text nor image.
     */
    public View createContentView(Question question, int minFontSize, int maxFontSize) {
        return createMediaView(question.getEntry(), question.questionField, 0, minFontSize, maxFontSize, true);
    }

    public QuizSession getQuizMode() {
        Bundle args = this.getArguments();
        // Without arguments this returns null; otherwise the session is looked up by the stored
        // mode name.
        return args != null ? ModeFactory.getQuizSession(args.getString("quiz-mode-name")) : null;
    }

    public ScalableTextView createTextView(CharSequence text,
                                           int padding,
                                           int minFontSize,
                                           int maxFontSize) {
        Context context = requireContext();
        ScalableTextView textView = new ScalableTextView(context);
        textView.setMinFontSize(minFontSize);
        textView.setMaxFontSize(maxFontSize);

        // The first call resolves the quizTextColor theme attribute, with colorLightPrimaryDark as
        // the fallback resource, and caches it so later views skip the lookup.
        int color;
        if (hasTextColor) {
            color = textColor;
        } else {
            color = ResourceUtils.resolveColor(
                    context,
                    R.attr.quizTextColor,
                    R.color.colorLightPrimaryDark);
            textColor = color;
            hasTextColor = true;
        }

        textView.setTextColor(color);
        textView.setPadding(padding, padding, padding, padding);

        textView.setText(text);
        return textView;
    }

    /*
     * Returns a text view or an image view depending on the resource type of the entry's field,
     * or null for other types.
     */
    public View createMediaView(QuizEntry entry, String fieldName, int padding,
                                int minFontSize, int maxFontSize, boolean originalSize) {
        if (entry == null || fieldName == null) return null;

        int type = entry.getType(fieldName);
        switch (type) {
            default: return null;
            case 0:
            case 2:
            case 6:
            case 7:
                CharSequence text = entry.getText(requireContext(), fieldName, null);
                return createTextView(text, padding, minFontSize, maxFontSize);
            case 1:
            case 4:
                int resId = entry.getResourceId(fieldName);
                // Type 1 scales the image to fit the view, while type 4 uses CENTER_INSIDE, which
                // shrinks large images but never enlarges small ones.
                ImageView.ScaleType scaleType = type == 1 ?
                        ImageView.ScaleType.FIT_CENTER :
                        ImageView.ScaleType.CENTER_INSIDE;
                ImageView image = new AppCompatImageView(requireContext(), null, 0);
                image.setScaleType(scaleType);
                image.setPadding(padding, padding, padding, padding);
                // Both branches cross-fade; with originalSize the image is also loaded at its
                // original size.
                if (originalSize) {
                    loadImageInto(resId, image, true);
                } else {
                    // Without originalSize, Glide sizes the image to the view's measured size
                    // instead of using SIZE_ORIGINAL.
                    FragmentActivity activity = requireActivity();
                    Glide.with(activity).load(resId)
                            .transition(DrawableTransitionOptions.withCrossFade()).into(image);
                }
                return image;
        }
    }

    public void onQuizStarted() {}

    public void onQuizResumed() {}

    // Looks the view model up in this fragment's store and creates it with the factory when it is missing.
    public <T extends QuizViewModel> T getOrCreateViewModel(Class<T> modelClass, Bundle bundle) {
        // Requires the arguments written by newArguments; without them this throws.
        String modeName = getArguments().getString("quiz-mode-name");
        int questionId = getArguments().getInt("question-id");
        // The factory carries the saved bundle so that a newly created model restores its state.
        // If the store already holds a model of this class, the factory is not called and the
        // bundle is not applied.
        QuizViewModel.QuizViewModelFactory factory = new QuizViewModel.QuizViewModelFactory(modeName, questionId, bundle);
        T viewModel = new ViewModelProvider(this, factory).get(modelClass);
        // Remembered so onSaveInstanceState can save the model's state with the fragment state.
        quizViewModel = viewModel;
        return viewModel;
    }

    /**
     * Loads the resource at its full pixel size rather than the view's size, optionally with a
     * cross-fade. The request is tied to the host activity's lifecycle.
     */
    public void loadImageInto(int resId, ImageView view, boolean crossFade) {
        FragmentActivity activity = requireActivity();
        RequestBuilder<Drawable> request = Glide.with(activity).load(resId).override(Target.SIZE_ORIGINAL);
        request = crossFade ? request.transition(DrawableTransitionOptions.withCrossFade()) : request;
        request.into(view);
    }

    public void setCardText(ScalableTextView headerView, QuizEntry entry, String name) {
        CharSequence headerText = entry.getText(requireContext(), name, null);
        headerView.setText(headerText);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The inherited childFinished flag is written whether or not a view model exists.
        outState.putBoolean("child-finished", childFinished);
        if (quizViewModel != null) {
            // The model adds its own keys, such as done-flag, to the same bundle; passing that
            // bundle back into getOrCreateViewModel lets the factory restore them.
            quizViewModel.saveState(outState);
        }
    }
}
