/*
 * Runs one quiz session on screen: it builds the toolbar pieces the session's mode asks for, shows
 * each question in a child fragment tagged "child-fragment" inside the question container, and
 * swaps that child for a game-over or mode-complete screen when the session ends. onCreate turns
 * the mode's options into the featureFlags bit set. onCreateView reads that set to build labels,
 * hearts, hint icons or a countdown timer, and hooks each one to view-model live data. Screen
 * changes are queued as bits in pendingEvents by scheduleEvent. They are then handled on the
 * main-thread handler by processEvents, which may first show an interstitial ad between questions.
 * The handler, the pending bits and the ad listener all follow onStart and onStop, and the pending
 * bits are saved with the instance state.
 */
package com.dralerex.quiz.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dralerex.easypics.R;
import com.dralerex.quiz.views.BoundedLinearLayout;
import com.dralerex.quiz.views.Label;
import com.dralerex.quiz.views.UniformLayout;

import app.config.AppConfig;
import app.quiz.core.QuizHost;
import app.quiz.core.SoundManager;
import app.ads.AdManager;
import app.ads.TimeTracker;
import app.quiz.core.events.ProgressResetEvent;
import app.quiz.Question;
import app.quiz.QuizEntry;
import app.quiz.QuizSession;
import app.quiz.WikiTitles;
import app.progress.ModeFactory;
import app.progress.ModeGroup;
import app.progress.Progress;
import app.quiz.ui.LivesObserver;
import app.quiz.ui.BaseQuizFragment;
import app.quiz.ui.QuestionNumberObserver;
import app.quiz.ui.HintIconsObserver;
import app.quiz.ui.FinishQuizRunnable;
import app.quiz.ui.HostAwareFragment;
import app.quiz.ui.StoreDialogClickListener;
import app.quiz.ui.ProgressObserver;
import app.quiz.ui.QuizAdvanceRunnable;
import app.quiz.ui.QuizFragmentListener;
import app.quiz.ui.QuizModeViewModel;
import app.quiz.ui.QuizStateHost;
import app.quiz.ui.RemoveViewOnEndListener;
import app.quiz.ui.SlideTransitionFragment;
import app.quiz.ui.HintsLabelObserver;
import app.quiz.ui.TransitionFragment;
import app.quiz.core.util.Links;
import app.quiz.core.util.ResourceUtils;
import app.quiz.widgets.CountdownTimerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment that hosts the running quiz session. It reports its toolbar needs to the host through
 * QuizStateHost.
 */
public class QuizFragment extends HostAwareFragment implements QuizStateHost {
    /** Flag used to indicate no events are pending. */
    public static final int NO_EVENTS = 0;

    /**
     * Obtained through ViewModelProvider in onCreate, so it lives in this fragment's store and
     * survives view recreation. It holds the QuizSession and the live data that the toolbar
     * observers read.
     */
    public QuizModeViewModel viewModel;
    /**
     * Set by ButterKnife.bind in onCreateView and released and nulled in onDestroyView.
     */
    public Unbinder unbinder;

    /**
     * Root frame of the inflated layout; showAnswerFeedback adds its floating penalty labels here.
     */
    @BindView(R.id.root_container)
    public FrameLayout mRootContainer;
    /**
     * These dimensions are filled by ButterKnife.bind in onCreateView, so they hold zero until
     * then. The smallest font size is the minimum text size for every toolbar label.
     */
    @BindDimen(R.dimen.smallest_font_size)
    public int mSmallestFontSize;
    @BindDimen(R.dimen.medium_font_size)
    public int mMediumFontSize;
    @BindDimen(R.dimen.large_font_size)
    public int mLargeFontSize;
    @BindDimen(R.dimen.toolbar_hints_padding)
    public int mToolbarHintsPadding;
    @BindDimen(R.dimen.toolbar_content_padding)
    public int mToolbarContentPadding;

    /**
     * Set in onAttach only when the activity implements QuizHost. While it is null, onCreateView
     * builds no toolbar and registers no observers.
     */
    public QuizHost host;
    /**
     * Wiki menu entry kept after inflation so setWikiMenuEnabled can toggle it; nulled in
     * onDestroyOptionsMenu.
     */
    public MenuItem wikiMenuItem;
    /**
     * The host's progress bar, kept only while the view model is awaiting finish. showNextQuestion
     * drops it once that is no longer the case.
     */
    public ProgressBar progressBar;
    /**
     * Bit set computed in onCreate; the value exactly 0x02 means title only, with no custom
     * toolbar view.
     */
    public int featureFlags;
    /**
     * Resolved once in onCreate and applied to every label built in onCreateView.
     */
    public int textColor;
    public Label hintsLabel;
    public Label modeLabel;
    /**
     * Row of heart icons, built only when bit 0x04 is set; otherwise null.
     */
    public UniformLayout heartsLayout;
    public Drawable heartDrawable;
    public Drawable heartBorderDrawable;
    /**
     * Count of filled hearts at the time the row was built.
     */
    public int lastHearts;
    /**
     * Row of hint icons, built only when bit 0x08 is set; otherwise null.
     */
    public UniformLayout hintsLayout;
    public Drawable hintDrawable;
    /**
     * Hint count at the time the icon row was built.
     */
    public int lastHints;
    /**
     * Countdown shown only in modes with reset enabled (bit 0x10). It is stopped and cleared in
     * onDestroyView.
     */
    public CountdownTimerView timerView;

    /**
     * Captures the host before any other lifecycle step uses it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not a QuizHost leaves host null rather than failing.
        if (context instanceof QuizHost) host = (QuizHost) context;
    }

    /**
     * Builds the view model from the arguments and derives the toolbar feature bits from the
     * session's mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Precondition: the fragment must be created with an arguments bundle, which is expected
        // to carry "quiz-mode-name".
        if (arguments == null) throw new IllegalStateException(
                "Fragment " + this + " does not have any arguments.");

        // If the key is absent this is null, and it is handed to the factory as is.
        String modeName = arguments.getString("quiz-mode-name");
        // The factory receives the saved state as well as the mode name, so a recreated fragment
        // can pass its saved values back in.
        QuizModeViewModel.QuizModeViewModelFactory factory =
                new QuizModeViewModel.QuizModeViewModelFactory(modeName, savedInstanceState);

        // Look the view model up in this fragment's store, creating it when missing.
        viewModel = new ViewModelProvider(this, factory).get(QuizModeViewModel.class);

        this.textColor = ResourceUtils.resolveColor(this.requireContext(),
                R.attr.toolbarTextColor, R.color.colorLightPrimaryDark);

        // quizMode comes from the view model, so every bit below reflects the restored session
        // after recreation.
        QuizSession mode = viewModel.quizMode;
        // Feature bits: 0x01 hints label, 0x02 title, 0x04 hearts, 0x08 extra hint icons, 0x10
        // countdown timer, 0x20 mode label. Each bit decides which toolbar piece is built in onCreateView.
        int options = 0;
        if (mode.info.options.contains(Question.Flag.SHOW_HINTS)) {
            options |= 0x01;
        }

        if (mode.info.options.contains(Question.Flag.SHOW_TITLE)) {
            options |= 0x02;
        }

        if (mode.info.hideTitle) {
            options |= 0x20;
        }

        // Bit 0x04 needs reset disabled and bit 0x10 needs reset enabled, so the hearts row and
        // the countdown timer never appear together.
        if (!mode.isResetEnabled() && mode.getMaxLives() > 0) {
            options |= 0x04;
        }

        if (mode.info.options.contains(Question.Flag.SHOW_EXTRA_HINTS)) {
            options |= 0x08;
        }

        if (mode.isResetEnabled()) {
            options |= 0x10;
        }

        // Example: a mode with only SHOW_TITLE, not hideTitle, reset disabled and getMaxLives() of
        // 0 gives exactly 0x02. That mode gets no custom view, and its title comes from
        // getTitleRes.
        featureFlags = options;
        
        // Pending events are restored here so a transition that was queued before recreation still
        // runs after onStart posts the task.
        if (savedInstanceState != null) {
            // Restored under KEY_EVENTS; a missing key yields NO_EVENTS.
            pendingEvents = savedInstanceState.getInt(KEY_EVENTS, NO_EVENTS);
        }

        // The fragment subscribes to the event bus here and unsubscribes in onDestroy; both calls must
        // stay paired or a destroyed fragment keeps receiving reset events.
        setHasOptionsMenu(false);
        // EventBus requires the registered object to declare a @Subscribe method; onResetProgress
        // is that method here.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the toolbar into one BoundedLinearLayout and hands it to the host. Each piece is
     * chosen by one feature bit, and only the pieces that were built get an observer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootLayout = inflater.inflate(R.layout.fragment_quiz, container, false);
        // Must run before the toolbar code, because the dimension fields read below are filled by
        // this bind.
        this.unbinder = ButterKnife.bind(this, rootLayout);
        
        if (host != null) {
            QuizSession mode = viewModel.quizMode;

            // Skipped only for the title-only value 0x02. Any other value, including 0, still
            // installs a custom view, which may then be empty.
            if (featureFlags != 0x02) {
                float defaultMinSize = mSmallestFontSize;

                Context context = this.requireContext();
                BoundedLinearLayout.LayoutOptions layoutOptions = new BoundedLinearLayout.LayoutOptions(0);
                layoutOptions.padding = mToolbarContentPadding;
                layoutOptions.gravity = Gravity.START;

                BoundedLinearLayout mainScoreLayout = new BoundedLinearLayout(context, layoutOptions);
                // The hints label is created with no text of its own; its content is driven by the
                // hintsLive observer registered further down.
                if ((featureFlags & 0x01) != 0) {
                    Label.Options labelOptions = new Label.Options(null);
                    labelOptions.minTextSize = defaultMinSize;
                    labelOptions.maxTextSize = mMediumFontSize;
                    labelOptions.textColor = textColor;
                    // A fixed fifteen-character sample string is passed alongside the null text.
                    labelOptions.sampleText = "000000000000000";

                    labelOptions.leftIcon = AppCompatResources.getDrawable(context, R.drawable.icon_hint);
                    labelOptions.rightIcon = AppCompatResources.getDrawable(context, R.drawable.icon_plus);
                    labelOptions.iconPadding = mToolbarHintsPadding;

                    this.hintsLabel = new Label(context, labelOptions);
                    this.hintsLabel.setBackgroundResource(R.drawable.hints_background);
                    this.hintsLabel.setPadding(mToolbarHintsPadding, mToolbarHintsPadding,
                            mToolbarHintsPadding, mToolbarHintsPadding);
                    BoundedLinearLayout.LayoutParams hintsLabelParams = new BoundedLinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 40);
                    hintsLabelParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                    // Marked to expand, unlike the title and mode labels, which use a weight of 0.
                    hintsLabelParams.expand = true;

                    mainScoreLayout.addView(this.hintsLabel, hintsLabelParams);
                } else {
                    // Nulled so the observer and click-listener block later in this method is
                    // skipped.
                    this.hintsLabel = null;
                    // With neither hints nor title, a Space with the same weight and expand
                    // setting takes the start slot in place of the label.
                    if ((featureFlags & 0x02) == 0) {
                        Space spacer = new Space(context);
                        BoundedLinearLayout.LayoutParams spacerParams =
                                new BoundedLinearLayout.LayoutParams(0, 0, 40);
                        spacerParams.expand = true;
                        mainScoreLayout.addView(spacer, spacerParams);
                    }
                }

                // The title text is read from the mode's titleRes and sized up to the large font.
                if ((featureFlags & 0x02) != 0) {
                    String title = context.getString(mode.info.titleRes);
                    Label.Options labelOptions = new Label.Options(title);
                    labelOptions.minTextSize = defaultMinSize;
                    labelOptions.maxTextSize = mLargeFontSize;
                    labelOptions.textColor = textColor;
                    labelOptions.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                    Label titleLabel = new Label(context, labelOptions);

                    BoundedLinearLayout.LayoutParams titleParams = new BoundedLinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    titleParams.gravity = Gravity.CENTER;

                    mainScoreLayout.addView(titleLabel, titleParams);
                }

                // Bit 0x20 comes from hideTitle. The mode label then sits in the centre and is
                // filled by the question-number observer.
                if ((featureFlags & 0x20) != 0) {
                    Label.Options labelOptions = new Label.Options(null);
                    labelOptions.minTextSize = defaultMinSize;
                    labelOptions.maxTextSize = mLargeFontSize;
                    labelOptions.textColor = textColor;
                    labelOptions.sampleText = "000000000000000";
                    labelOptions.gravity = Gravity.CENTER;

                    this.modeLabel = new Label(context, labelOptions);
                    BoundedLinearLayout.LayoutParams modeLabelParams = new BoundedLinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    modeLabelParams.gravity = Gravity.CENTER;

                    mainScoreLayout.addView(this.modeLabel, modeLabelParams);
                } else {
                    this.modeLabel = null;
                }

                // Hearts are built from the current session, so a recreated view shows the lives
                // already lost.
                if ((featureFlags & 0x04) != 0) {
                    UniformLayout.LayoutOptions uniformOptions = new UniformLayout.LayoutOptions();
                    uniformOptions.alignment = 2;
                    this.heartsLayout = new UniformLayout(context, uniformOptions);

                    // Drawables are cached across view recreations and cleared only in onDestroy.
                    // The same instance is set on every heart of its kind.
                    if (this.heartDrawable == null) {
                        this.heartDrawable = AppCompatResources.getDrawable(this.requireContext(), R.drawable.icon_heart);
                    }
                    if (this.heartBorderDrawable == null) {
                        this.heartBorderDrawable =
                                AppCompatResources.getDrawable(this.requireContext(), R.drawable.icon_heart_border);
                    }

                    this.heartsLayout.removeAllViews();
                    int maxLives = viewModel.quizMode.getMaxLives();
                    int lives = viewModel.quizMode.lives;

                    // One image per possible life. For example, maxLives 3 and lives 1 give one
                    // filled heart at index 0 and border hearts at indexes 1 and 2.
                    for (int heartIndex = 0; heartIndex < maxLives; heartIndex++) {
                        Drawable drawable = heartIndex < lives ?
                                this.heartDrawable : this.heartBorderDrawable;
                        AppCompatImageView imageView = new AppCompatImageView(this.requireContext(), null, 0);
                        imageView.setImageDrawable(drawable);
                        this.heartsLayout.addView(imageView);
                    }
                    this.lastHearts = lives;

                    BoundedLinearLayout.LayoutParams heartsParams = new BoundedLinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 40);
                    heartsParams.gravity = Gravity.CENTER;
                    heartsParams.expand = true;
                    mainScoreLayout.addView(this.heartsLayout, heartsParams);
                } else {
                    this.heartsLayout = null;
                }

                // One hint icon per repeat of the mode, filled from the view model's current hint
                // count.
                if ((featureFlags & 0x08) != 0) {
                    UniformLayout.LayoutOptions uniformOptions = new UniformLayout.LayoutOptions();
                    uniformOptions.alignment = 2;
                    this.hintsLayout = new UniformLayout(context, uniformOptions);

                    if (this.hintDrawable == null) {
                        this.hintDrawable = AppCompatResources.getDrawable(this.requireContext(), R.drawable.icon_hint);
                    }
                    this.hintsLayout.removeAllViews();

                    int repeats = viewModel.quizMode.info.repeats;
                    int hints = viewModel.getHints();

                    for (int i = 0; i < repeats; i++) {
                        AppCompatImageView imageView = new AppCompatImageView(this.requireContext(), null, 0);
                        imageView.setImageDrawable(this.hintDrawable);
                        // Icons are hidden from the start of the row, so the visible ones are the
                        // last `hints` positions. For example, repeats 3 and hints 1 hide indexes
                        // 0 and 1 and show index 2. INVISIBLE keeps each slot's space, so the row
                        // does not shift as hints change.
                        if (repeats - i - 1 >= hints) {
                            imageView.setVisibility(View.INVISIBLE);
                        }
                        this.hintsLayout.addView(imageView);
                    }
                    this.lastHints = hints;

                    BoundedLinearLayout.LayoutParams hintsParams = new BoundedLinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 40);
                    hintsParams.gravity = Gravity.CENTER;
                    hintsParams.expand = true;

                    mainScoreLayout.addView(this.hintsLayout, hintsParams);
                } else {
                    this.hintsLayout = null;
                }

                if ((featureFlags & 0x10) != 0) {
                    // Built only when reset is enabled, with a tick interval of 200.
                    this.timerView = new CountdownTimerView(this.requireContext());
                    this.timerView.tickInterval = 200;
                    this.timerView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);

                    // setTextAppearance(int) exists only from API 23 (M); older devices need the
                    // overload that takes a Context.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        this.timerView.setTextAppearance(R.style.TimerText);
                    } else {
                        this.timerView.setTextAppearance(this.timerView.getContext(), R.style.TimerText);
                    }

                    BoundedLinearLayout.LayoutParams timerParams = new BoundedLinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 40);
                    timerParams.gravity = Gravity.CENTER;
                    timerParams.expand = true;

                    mainScoreLayout.addView(this.timerView, timerParams);
                } else {
                    this.timerView = null;
                }

                // The host shows the assembled row centred in its toolbar.
                host.setCustomView(mainScoreLayout, Gravity.CENTER);
            }

            // While the view model is awaiting finish, the host's progress bar is sized to the
            // target progress and set to the current one, and the host is put in loading state.
            // showNextQuestion undoes both once waiting ends.
            if (viewModel.isAwaitingFinish()) {
                this.progressBar = this.host.getProgressBar();
                if (this.progressBar != null) {
                    this.progressBar.setMax(mode.getTargetProgress());
                    this.progressBar.setProgress(mode.progress);

                    this.host.setLoading(true);
                }
            }

            if (this.timerView != null) {
                // A QuizFragmentListener built on this fragment receives the timer's callbacks;
                // onDestroyView removes it.
                this.timerView.setListener(new QuizFragmentListener(this));
            }
            
            // Observers are bound to the view lifecycle (getViewLifecycleOwner()), so they are detached
            // automatically when the view is destroyed in onDestroyView.
            if (this.hintsLabel != null) {
                // Hint counts for the label come from the global Progress.instance.hintsLive, not
                // from the view model.
                Progress.instance.hintsLive.observe(getViewLifecycleOwner(), new HintsLabelObserver(this));
                this.hintsLabel.setClickable(true);
                this.hintsLabel.setFocusable(true);
                // Tapping the hints label is handled by a StoreDialogClickListener built on this
                // fragment.
                this.hintsLabel.setOnClickListener(new StoreDialogClickListener(this));
            }
            if (this.progressBar != null) {
            	// Registered only when the progress bar was obtained above.
            	viewModel.progressData.observe(getViewLifecycleOwner(), new ProgressObserver(this));
            }
            if (this.modeLabel != null) {
                viewModel.questionNumberData.observe(getViewLifecycleOwner(), new QuestionNumberObserver(this));
            }
            if (this.heartsLayout != null) {
            	viewModel.livesData.observe(getViewLifecycleOwner(), new LivesObserver(this));
            }
            if (this.hintsLayout != null) {
            	viewModel.hintsData.observe(getViewLifecycleOwner(), new HintIconsObserver(this));
            }
        }
        
        return rootLayout;
    }

    /**
     * The child fragment manager restores "child-fragment" after recreation. A question is built
     * here only when no child exists, and with transitions skipped.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getChildFragmentManager().findFragmentByTag("child-fragment") == null) {
            boolean suppressAnimation = true;
            showNextQuestion(suppressAnimation);
        }
    }

    /**
     * Releases the cached drawables, the event-bus registration and every queued handler task, so
     * nothing runs after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drop the cached drawables.
        this.heartDrawable = null;
        this.heartBorderDrawable = null;
        this.hintDrawable = null;

        EventBus.getDefault().unregister(this);
        
        // A null token makes the Handler drop every pending callback and message, including the
        // event and timeout tasks.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();

        // Wipe all references.
        this.wikiMenuItem = null;
    }

    /**
     * Tears down everything tied to the view. The stopped timer loses its listener so it no longer
     * calls back into this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        this.unbinder.unbind();
        this.unbinder = null;
        if (this.timerView != null) {
            this.timerView.stop();
            this.timerView.setListener(null);
        }

        // Wipe all references.
        this.progressBar = null;
        // Nulling these views makes later null checks, for example in showAnswerFeedback and
        // processEvents paths, skip work on a destroyed view.
        this.hintsLabel = null;
        this.modeLabel = null;
        this.heartsLayout = null;
        this.hintsLayout = null;
        this.timerView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Wipe all references.
        this.host = null;
    }

    /**
     * Always true; the host is told to keep the custom toolbar view that onCreateView set.
     */
    @Override
    public boolean keepsCustomView() {
        return true;
    }

    /**
     * Always true, so the host keeps its loading state, which this fragment clears itself in
     * showNextQuestion.
     */
    @Override
    public boolean keepsLoading() {
        return true;
    }

    /**
     * Only in the title-only layout (flags exactly 0x02) does the host show the mode's title.
     * Every other layout returns 0, because any title lives inside the custom view.
     */
    @Override
    public int getTitleRes() {
        if (featureFlags == 0x02) {
            if (viewModel != null) {
                return viewModel.quizMode.info.titleRes;
            }
        }

        return 0;
    }

    /**
     * Falls back to "Quiz" only when there are no arguments; arguments without the key return
     * null.
     */
    @Override
    public String getScreenName() {
        Bundle arguments = getArguments();
        return arguments != null ? arguments.getString("quiz-mode-name") : "Quiz";
    }

    /**
     * After inflation, the stored wikiEnabled value is applied again, because setWikiMenuEnabled
     * may have run before the item existed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.wiki_options, menu);
        this.wikiMenuItem = menu.findItem(R.id.menu_wiki);
        setWikiMenuEnabled(wikiEnabled);
    }

    /**
     * Last requested state, kept so a later inflation of the menu can apply it.
     */
    public boolean wikiEnabled = true;
    /**
     * The item is enabled only when all three hold: enabling was requested, the view model exists,
     * and WikiTitles.hasWikiLink accepts the current question's entry. That entry is passed as
     * null when there is no current question.
     */
    public void setWikiMenuEnabled(boolean enabled) {
        this.wikiEnabled = enabled;
        if (this.wikiMenuItem != null) {
        	boolean hasWikiLink;
        	if (enabled) {
                if (viewModel == null) {
                	hasWikiLink = false;
                } else {
                	Question currentQuestion = viewModel.quizMode.getCurrentQuestion();
                    QuizEntry answer;
					if (currentQuestion != null) {
                		answer = currentQuestion.getEntry();
                	} else {
                		answer = null;
                	}
                    hasWikiLink = WikiTitles.hasWikiLink(answer);
                }
        	} else {
        		hasWikiLink = false;
        	}
        	
            this.wikiMenuItem.setEnabled(hasWikiLink);
        }
    }

    /**
     * The wiki item is consumed even when there is no link. The button sound plays whenever a link
     * exists, even if the activity or the title is null and nothing opens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_wiki &&
                viewModel != null) {
        	Question currentQuestion = viewModel.quizMode.getCurrentQuestion();
            QuizEntry currentQuestionAnswer;
            
            if (currentQuestion != null) {
            	currentQuestionAnswer = currentQuestion.getEntry();
            } else {
            	currentQuestionAnswer = null;
            }
            
            if (WikiTitles.hasWikiLink(currentQuestionAnswer)) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // The title comes from the app-wide WikiTitles in AppConfig. A null title
                    // skips opening Wikipedia.
                    String title = AppConfig.getWikiTitles().getWikiTitle(activity, currentQuestionAnswer);
                    if (title != null) {
                        Links.openWikipedia(activity, title);
                    }
                }

                SoundManager.playSound(R.raw.button);
            }

            return true;
        }

        return false;
    }

    /**
     * Saves the view-model timing and question values together with the pending event bits. The
     * same bundle comes back to the view-model factory and to pendingEvents in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("initial-completion-status", viewModel.completedAtStart);
        savedInstanceState.putBoolean("time-flag", viewModel.timeFlag);
        savedInstanceState.putLong("start-time", viewModel.startTime);
        savedInstanceState.putInt("shown-question-id", viewModel.shownQuestionId);

        // The question number is stored only once it has been published, which showNextQuestion
        // does.
        Integer progress = viewModel.questionNumberData.getValue();
        if (progress != null) {
            savedInstanceState.putInt("progress-index", progress);
        }

        savedInstanceState.putInt(KEY_EVENTS, pendingEvents);
    }

    /**
     * Checks that the saved question still exists, re-posts surviving events, and attaches the
     * timer and the ad listener.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Restart from the current question when the shown one can no longer be found.
        // If the session can no longer find the question that was on screen, the view model is
        // reset and a fresh question is shown. Pending events from the old state are then
        // discarded.
        if (viewModel != null && viewModel.quizMode.findQuestionById(viewModel.shownQuestionId) == null) {
            // reset rebuilds the session state, and the shown question is replaced without a
            // transition.
            this.viewModel.reset();
            boolean skipTransition = true;
            showNextQuestion(skipTransition);
            pendingEvents = NO_EVENTS;
        }

        // A pending ad event is dropped on resume; the rest are processed again.
        pendingEvents &= ~(1 << 3);
        // Whatever bits survive, such as a next question, game over or mode complete queued before
        // a stop, cause timeoutTask to be posted at once.
        if (pendingEvents != NO_EVENTS) {
            handler.postDelayed(timeoutTask, 0);
        }

        // The timer is bound on every start; timerView is null in modes without bit 0x10.
        this.viewModel.bindTimer(this.timerView);

        AdManager adManager = getAdManager();
        if (adManager != null) {
            // The interstitial listener is attached only while the fragment is resumed; onStop removes
            // it, so closing an ad never posts into a paused fragment.
            adManager.interstitialManager.listener = interstitialCallback;
        }
    }

    /**
     * Removes every queued task and the ad listener while stopped. The pending bits stay set, so
     * onStart can post them again.
     */
    @Override
    public void onStop() {
        super.onStop();

        handler.removeCallbacksAndMessages(null);
        if (this.timerView != null) {
            this.timerView.stop();
        }

        AdManager adManager = getAdManager();
        if (adManager != null) {
            adManager.interstitialManager.listener = null;
        }
    }

    /**
     * A null group resets this session unconditionally. A non-null group resets it only when
     * ModeFactory reports that the group contains this mode's name. Both paths reset the session,
     * rebind the timer, drop queued events and, when started, queue the next question.
     */
    @Subscribe
    public void onResetProgress(ProgressResetEvent event) {
        if (viewModel != null) {
        	ModeGroup group = event.group;
        	if (group == null) {
                viewModel.reset();
                viewModel.bindTimer(timerView);

                pendingEvents = NO_EVENTS;
                // A new question is scheduled only when the fragment is at least STARTED;
                // otherwise onStart builds the question through the missing-question check.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    // Value 1 is the next-question bit.
                    scheduleEvent(1, 0);
                }
        	} else {
                boolean canReset = ModeFactory.groupContainsMode(group, viewModel.quizMode.info.name);
                if (canReset) {
                    viewModel.reset();
                    viewModel.bindTimer(timerView);

                    pendingEvents = NO_EVENTS;
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        scheduleEvent(1, 0);
                    }
                }
        	}
        }
    }

    /**
     * Adds a bit to pendingEvents and posts processEventsTask after `delay`. Bits accumulate, so
     * two calls before processing leave both set, and processEvents picks among them by priority.
     * The current child is first marked finished, and applyChildState(false) is called on it.
     */
    public final void scheduleEvent(int event, int delay) {
        TransitionFragment child = getChildFragment();
        if (child != null) {
            child.childFinished = true;
            child.applyChildState(false);
        }

        pendingEvents |= event;
        handler.postDelayed(processEventsTask, delay);
    }

    /**
     * Returns null when no child has been added yet.
     */
    public final TransitionFragment getChildFragment() {
        return (TransitionFragment) getChildFragmentManager().findFragmentByTag("child-fragment");
    }

    /**
     * Applies the result of one answer to the session and may float a red time-penalty label over
     * `anchor`. When checkTimeUp is true and time has run out, it also queues game over.
     */
    public void showAnswerFeedback(boolean correctAnswer, boolean checkTimeUp, Rect anchor) {
        // An empty text means no floating label is drawn.
        String feedbackText = "";
        
        if (!viewModel.isQuestionFinished() && !viewModel.isTimeUp()) {
            // Start the clock on the first answer of a timed mode.
        	QuizSession session = viewModel.quizMode;
        	// A startTime of 0 or less means the clock has not started, so only the first answer
        	// in a reset-enabled mode sets it.
        	if (viewModel.startTime <= 0L 
        			&& session.isResetEnabled()) {
                viewModel.startTime = SystemClock.elapsedRealtime();
            }

            if (correctAnswer) {
                Question currentQuestion = session.getCurrentQuestion();
                if (currentQuestion != null) {
                	// Hints left unused on a correctly answered question go back to the global
                	// Progress and are consumed from the view model. For example, hintsLeft 2
                	// leads to addHints(2) and consumeHints(2).
                	int hintsLeft = currentQuestion.hintsLeft;
					if (hintsLeft > 0) {
                        Progress.instance.addHints(hintsLeft);
                        viewModel.consumeHints(hintsLeft);
                    }

                    currentQuestion.finished = true;
                }
            } else {
                if (session.isResetEnabled()) {
                    // A wrong answer in a reset-enabled mode moves startTime earlier by
                    // feedbackDelay. The value is clamped to 1 so that it stays positive and the
                    // not-started check above cannot restart the clock. For example, 3000 minus
                    // 5000 is -2000, which becomes 1.
                    viewModel.startTime -= session.info.feedbackDelay;
                    if (viewModel.startTime <= 0L) {
                        viewModel.startTime = 1L;
                    }
                }

                // Lives never drop below 0. The new count is published to livesData for the hearts
                // row.
                session.lives = session.lives - 1;
                if (session.lives < 0) {
                    session.lives = 0;
                }

                viewModel.livesData.setValue(session.lives);
            }
        }

        if (viewModel.quizMode.isResetEnabled()) {
			if (timerView != null) {
                viewModel.bindTimer(timerView);

                if (!correctAnswer) {
                	// Integer division turns the delay into whole seconds. For example, 5000 gives
                	// "-5", while 800 gives 0 and no label.
                	int outputSeconds = viewModel.quizMode.info.feedbackDelay / 1000;
                    if (outputSeconds > 0) {
                        feedbackText = String.valueOf(-outputSeconds);
                    }
                }
            }
        }

        if (checkTimeUp) {
            if (this.viewModel.isTimeUp()) {
                // Bit 2 is the game-over event.
                scheduleEvent(1 << 1, 0);
            }
        }

        if (feedbackText.isEmpty() || anchor == null) return;

        final TextView label = new TextView(this.requireContext());
        label.setTextColor(Color.RED);
        label.setTextSize(40);
        label.setText(feedbackText);
        label.setGravity(Gravity.CENTER);
        // The label is sized to the anchor and placed over it by translation, then added to the
        // root container.
        label.setTranslationX(anchor.left);
        label.setTranslationY(anchor.top);

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(anchor.width(), anchor.height());
        this.mRootContainer.addView(label, params);

        int measuredHeight = this.mRootContainer.getMeasuredHeight();
        // The label rises by a fifth of the container's height, for example 200 px for a 1000 px
        // container. If the container is not measured yet (height 0), the rise falls back to 100
        // px.
        int translationPixels = measuredHeight / 5;
        
        if (translationPixels <= 1) {
            translationPixels = 100;
        }

        // The label fades over 800 while moving up, and a RemoveViewOnEndListener is given the
        // label.
        label.animate()
                .translationYBy(-translationPixels)
                .alpha(0)
                .setDuration(800)
                .setListener(new RemoveViewOnEndListener(this, label));
    }

    /**
     * Advances the session when needed, then queues the next question, adding the ad bit when an
     * interstitial is due.
     */
    public void chooseNextEvent(boolean userSkipped) {
        // Advance when the user skipped or the current question was answered.
        if (userSkipped || viewModel.isQuestionFinished()) {
        	// Without a skip or a finished question the session is not advanced, so the queued
        	// event shows the current question again in a new fragment.
        	viewModel.quizMode.advanceQuestion();

            viewModel.progressData.setValue(viewModel.quizMode.progress);
            viewModel.hintsData.setValue(viewModel.getHints());
            
            // questionsUntilAd counts down the questions answered since the last ad; at zero or
            // below, an ad is allowed after only two minutes instead of five.
            viewModel.questionsUntilAd = viewModel.questionsUntilAd - 1;
        }

        // Decide whether an interstitial is due before the next question.
        boolean showAdNow = false;

        // Example: elapsedRealtime 400000, lastAdTime 50000, approximateNextTime 0 gives 350000 ms
        // since the last ad, which is at least 300000, so an ad is due. With 150000 ms since the
        // last ad, one is due only when questionsUntilAd is 0 or less. Both checks wait until
        // approximateNextTime has passed.
        int questionsPerAd = viewModel.quizMode.info.questionsPerAd;
        // Ads are considered only in modes with a question count per ad, and never when the mode
        // is complete or time is up; those screens take over instead.
        if (questionsPerAd > 0 &&
                !viewModel.canAdvance(false) &&
                !viewModel.isTimeUp()) {
            TimeTracker tracker = TimeTracker.getInstance();
            boolean longPeriodPassed = false;
            long elapsedRealtime = SystemClock.elapsedRealtime();
            if (elapsedRealtime >= tracker.approximateNextTime) {
                longPeriodPassed = elapsedRealtime - tracker.lastAdTime >= 300000L;
            }

            if (longPeriodPassed) {
                showAdNow = true;
            } else if (viewModel.questionsUntilAd <= 0) {
                long now = SystemClock.elapsedRealtime();
                if (now >= tracker.approximateNextTime) {
                    showAdNow = now - tracker.lastAdTime >= 120000L;
                }
            }
        }

        // 9 sets both the next-question bit (1) and the ad bit (8).
        int nextEvent = showAdNow ? 9 : 1;
        scheduleEvent(nextEvent, 0);
    }

    /**
     * Handles pending bits in priority order: mode complete (4), then game over (2), then the ad
     * (8), then next question (1). Handling mode complete or game over clears every bit, so a next
     * question queued with them is dropped.
     */
    public final void processEvents(boolean immediately) {
    	boolean canProcess = false;
    	
        // A repeated posting of the task finds nothing once an earlier run has cleared the bits.
        if (pendingEvents == NO_EVENTS) {
            // Nothing was scheduled.
            return;
        }

        // Work waits until the fragment is at least STARTED. Unless `immediately` is set, it also
        // waits for the current child's transition to end.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            TransitionFragment child = getChildFragment();
            if (immediately || child == null || !child.transitionPending) {
                canProcess = true;
            }
        }

        if (!canProcess) {
            // Retry once the child transition has finished.
        	long retryDelay = 20;
            // Retries every 20 ms until the conditions above allow processing.
            handler.postDelayed(processEventsTask, retryDelay);
            return;
        }

        if (hasEvent(1 << 2)) {
            showModeComplete();
        } else if (hasEvent(1 << 1)) {
            showGameOver();
        } else {
            if (hasEvent(1 << 3)) {
				// The ad bit is cleared first, so the recursive call below cannot show the ad
				// again.
				pendingEvents &= ~(1 << 3);

                AdManager adManager = getAdManager();
                boolean adShown;
                if (adManager != null) {
                    adShown = adManager.showInterstitial();
                    if (!adShown) {
                        // When no interstitial is shown, a new one is requested and further ad
                        // checks in chooseNextEvent are held off for 30 s.
                        adManager.interstitialManager.load();
                        TimeTracker tracker = TimeTracker.getInstance();
                        tracker.approximateNextTime = SystemClock.elapsedRealtime() + 30000L;
                    }
                } else {
                    adShown = false;
                }

                if (adShown) {
                    // Continue after the ad closes, or after this timeout.
                    handler.postDelayed(timeoutTask, 5000L);
                    viewModel.resetAdCountdown(false);
                    TimeTracker tracker = TimeTracker.getInstance();
                    tracker.lastAdTime = SystemClock.elapsedRealtime();
                    // Zero removes the hold, so the next ad is timed only from lastAdTime.
                    tracker.approximateNextTime = 0L;
                } else {
                    // With no ad shown, the remaining bits, normally next question, are handled
                    // straight away.
                    processEvents(immediately);
                }
                // Returns before the bits are cleared, so the next-question bit stays pending
                // while the ad is on screen.
                return;
            }

            if (hasEvent(1)) {
                showNextQuestion(immediately);
            }
        }

        // Clears both queued tasks and all bits once a screen change has been made.
        handler.removeCallbacks(processEventsTask);
        handler.removeCallbacks(timeoutTask);
        pendingEvents = NO_EVENTS;
    }

    /**
     * Queues the next-question bit with no delay.
     */
    public void requestNextQuestion() {
        scheduleEvent(1, 0);
    }

    /**
     * Marks the session to reset on its next start and replaces the child with the game-over
     * screen. The mark is set before the early return, so it holds even when no new screen is
     * shown.
     */
    public final void showGameOver() {
        viewModel.quizMode.resetOnStart = true;

        // Returns early when the child is already a SlideTransitionFragment, the type that
        // GameOverFragment and ModeCompleteFragment are both passed as to configureChildFragment.
        if (getChildFragment() instanceof SlideTransitionFragment) return;

        QuizSession quizSession = viewModel.quizMode;

        GameOverFragment fragment = new GameOverFragment();
        Bundle args = new Bundle();
        args.putString("quiz-mode-name", quizSession.info.name);
        fragment.setArguments(args);

        TransitionFragment child = getChildFragment();
        BaseQuizFragment baseQuizFragment;
        if (child instanceof BaseQuizFragment) {
        	baseQuizFragment = (BaseQuizFragment) child;
        } else {
        	baseQuizFragment = null;
        }
        if (baseQuizFragment != null) {
            // The outgoing question fragment gets onQuizResumed before it is replaced.
            baseQuizFragment.onQuizResumed();
        }

        // For game over, the outgoing child's exit waits 1500 before it runs.
        boolean delayed = true;
        configureChildFragment(fragment, delayed);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.question_container, fragment, "child-fragment");
        // commitNow replaces the child synchronously, so getChildFragment returns the new screen
        // right after.
        transaction.commitNow();
    }

    /**
     * Sets up the incoming end screen with a 400 transition, reusing the current child's exit
     * transition when a child exists. The exit starts after 1500 when `delayed` is set, or at once
     * otherwise. Enter and return transitions are set not to overlap.
     */
    public final void configureChildFragment(SlideTransitionFragment inFragment, boolean delayed) {
        TransitionFragment child = getChildFragment();
        int exitDuration = 400;
        inFragment.startTransition(exitDuration, 0,
                child != null ? child.createExitTransition(exitDuration, delayed ? 1500 : 0, true) : null);

        inFragment.setAllowEnterTransitionOverlap(false);
        inFragment.setAllowReturnTransitionOverlap(false);
    }

    public final void showModeComplete() {
        // Recorded before the early return, so the completed state is set even when no new screen
        // is shown.
        viewModel.completedAtStart = true;

        if (getChildFragment() instanceof SlideTransitionFragment) return;

        QuizSession quizSession = viewModel.quizMode;

        ModeCompleteFragment fragment = new ModeCompleteFragment();
        Bundle args = new Bundle();
        args.putString("quiz-mode-name", quizSession.info.name);
        fragment.setArguments(args);

        boolean delayed = false;
        configureChildFragment(fragment, delayed);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.question_container, fragment, "child-fragment");
        transaction.commitNow();

        // Counts a change in the global progress that has not been saved yet.
        Progress.instance.unsavedChanges++;
    }

    /**
     * Shows game over if time is up, mode complete if the session cannot advance further, and
     * otherwise the current question in a fragment chosen by its type.
     */
    public final void showNextQuestion(boolean immediately) {
        if (viewModel.isTimeUp()) {
            showGameOver();
            return;
        }

        if (viewModel.canAdvance(false)) {
            showModeComplete();
            return;
        }

        QuizSession quizSession = viewModel.quizMode;

        // Remember which question is shown so onStart can detect a lost session.
    	viewModel.shownQuestionId = quizSession.getCurrentQuestion().id;

        // Shown question index reported is one-based.
        viewModel.questionNumberData.setValue(viewModel.quizMode.progress + 1);

        Question quizQuestion = quizSession.getCurrentQuestion();

        // The wiki menu item is enabled only if the new question has a wiki link.
        setWikiMenuEnabled(true);

        BaseQuizFragment questionFragment;

        // The switch uses type minus 1. So type 2 is multiple choice, 3 is letters, 4 is letters
        // with the hard flag, 5 is flashcards, 6 is the six-choice mode and 7 is match. Any other
        // type, 1 included, falls back to multiple choice.
        switch (quizQuestion.type - 1) {
            case 1:
                questionFragment = new MultipleModeFragment();
                questionFragment.newArguments(quizSession, quizQuestion);
                break;
            case 2:
                questionFragment = new LettersModeFragment();
                questionFragment.newArguments(quizSession, quizQuestion).putBoolean("hard-flag", false);
                break;
            case 3:
                questionFragment = new LettersModeFragment();
                questionFragment.newArguments(quizSession, quizQuestion).putBoolean("hard-flag", true);
                break;
            case 4:
                questionFragment = new FlashcardsModeFragment();
                questionFragment.newArguments(quizSession, quizQuestion);
                break;
            case 5:
            	questionFragment = new SixModeFragment();
                questionFragment.newArguments(quizSession, quizQuestion);
            	break;
            case 6:
            	questionFragment = new MatchModeFragment();
                questionFragment.newArguments(quizSession, quizQuestion);
            	break;
            default:
                questionFragment = new MultipleModeFragment();
                questionFragment.newArguments(quizSession, quizQuestion);
                break;
        }

        if (!immediately) {
            // Take over the exit transition of the currently shown child.
        	TransitionFragment child = getChildFragment();
			// The new question enters over 490 while the old child exits over the same 490 with no
			// delay.
			int nextQuestionAnimationDuration = 490;
            questionFragment.startTransition(nextQuestionAnimationDuration, 0, child != null
                    ? child.createExitTransition(nextQuestionAnimationDuration, 0, false) : null);
            questionFragment.setAllowEnterTransitionOverlap(false);
            questionFragment.setAllowReturnTransitionOverlap(false);
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.question_container, questionFragment, "child-fragment");
        transaction.commitNow();

        // Hide the progress bar once the mode no longer needs it.
        if (progressBar != null) {
            // The progress bar is kept only while the mode is awaiting finish. After that, the
            // host's loading state is cleared once and the reference dropped, so this block does
            // not run again.
            if (!viewModel.isAwaitingFinish()) {
                if (host != null) {
					host.setLoading(false);
                }
                progressBar = null;
            }
        }
    }
    
    /**
     * True when any bit of `event` is pending.
     */
    public final boolean hasEvent(int event) {
    	boolean hasEvent = false;
        if ((pendingEvents & event) != 0) {
            hasEvent = true;
        }

        return hasEvent;
    }

    /**
     * Bundle key under which pendingEvents is saved and restored.
     */
    private static final String KEY_EVENTS = "key-events";
    /** Bit set of scheduled events: 1 next question, 2 game over, 4 mode complete, 8 ad. */
	public int pendingEvents;
    /**
     * Main-looper handler for every deferred step; onStop and onDestroy empty it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable processEventsTask = new QuizAdvanceRunnable(this);
    public final Runnable timeoutTask = new FinishQuizRunnable(this);
    /**
     * Attached only between onStart and onStop. A dismissed ad and an ad that fails to show both
     * post processEventsTask, so the pending next question goes ahead either way.
     */
    public final FullScreenContentCallback interstitialCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            handler.postDelayed(processEventsTask, 0L);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError error) {
            handler.postDelayed(processEventsTask, 0L);
        }
    };
}
