/*
 * Shows the end-of-quiz screen for the inherited modeState session. It shows the result, the best
 * score and the star goal, and offers four actions: continue by spending hints, try again, return
 * to the main menu, or watch a rewarded video for a hint bonus. onCreateView builds the button
 * labels once, with coloured cost and bonus spans, and hides the buttons that don't apply.
 * Continue and try again reach into the QuizFragment's view model to resume or restart play. Video
 * ad readiness is handled by updateVideoAdState. It runs on resume, on AdsInitializedEvent and
 * after an ad click, and it installs a load callback that onPause removes again. rewardedShown is
 * kept in saved state so the offer stays hidden after the fragment is recreated.
 */
package com.dralerex.quiz.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dralerex.easypics.R;
import com.dralerex.quiz.QuizActivity;

import app.quiz.core.SoundManager;
import app.ads.AdHost;
import app.ads.AdManager;
import app.ads.RewardedAdManager;
import app.quiz.core.events.AdsInitializedEvent;
import app.quiz.QuizInfo;
import app.quiz.QuizSession;
import app.progress.Progress;
import app.quiz.ui.ContinueButtonObserver;
import app.quiz.ui.GameOverRunnable;
import app.quiz.ui.QuizModeViewModel;
import app.quiz.ui.SlideTransitionFragment;
import app.quiz.core.util.DeviceUtils;
import app.quiz.core.util.ResourceUtils;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Game over fragment is shown after a quiz is completed.
 * It displays the score and allows you to start a new game.
 */
public class GameOverFragment extends SlideTransitionFragment {
    /**
     * Reset value for videoAdAttempts, used on the first load, on ad initialization and on each ad
     * click.
     */
    public static final int DEFAULT_VALUE = 0;

    @BindView(R.id.button_continue) public Button mContinueButton;
    @BindView(R.id.progress_video_ad) public ProgressBar mVideoAdProgress;
    @BindView(R.id.button_video_ad) public Button mVideoAdButton;
    @BindView(R.id.button_main_menu) public Button mMainMenuButton;
    @BindView(R.id.button_try_again) public Button mTryAgainButton;
    @BindView(R.id.text_give_answers) public TextView mStarText;
    @BindView(R.id.text_result) public TextView mResultText;
    @BindView(R.id.text_best) public TextView mBestText;

    /**
     * Bundle key for rewardedShown, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_REWARDED_SHOWN = "rewarded-shown";

    /**
     * Non-null only between onCreateView and onDestroyView; onChildState checks it to know whether
     * the bound views exist.
     */
    public Unbinder unbinder;

    /**
     * Set once the user taps the ad button, so updateVideoAdState still proceeds when getHost() is
     * null.
     */
    public transient boolean videoAdRequested;
    /**
     * Counts readiness checks that found no ad, since the last reset. Example: the first miss
     * makes it 1 and shows the spinner; the second makes it 2, hides the spinner, and a failed
     * load at that count shows the "not available" toast.
     */
    public transient int videoAdAttempts = DEFAULT_VALUE;
    /**
     * Becomes true once the user earns the reward; every ad path then returns early or hides the
     * ad button.
     */
    public boolean rewardedShown;
    /**
     * Created lazily on the first load request and reused, so repeated loads hand the manager the
     * same callback instance.
     */
    public RewardedAdLoadCallback videoAdListener;
    public OnUserEarnedRewardListener rewardedAdListener;
    /**
     * Main-looper handler that reposts the retry 10 seconds after a failed load; pending posts are
     * removed when an ad is ready and in onPause.
     */
    public final Handler adRetryHandler = new Handler(Looper.getMainLooper());
    public final Runnable adRetryRunnable = new GameOverRunnable(this);

    /**
     * Returns null when the fragment is detached or the activity is not an AdHost, so every caller
     * checks for null.
     */
    public final AdManager getAdHelper() {
        FragmentActivity activity = getActivity();
        return activity instanceof AdHost? ((AdHost) activity).getAdManager() : null;
    }

    /**
     * Turns clicks on the four buttons on or off together; it does nothing while no view is bound.
     */
    @Override public void onChildState(boolean state) {
        if (unbinder == null)
            return;
        mContinueButton.setClickable(state);

        mVideoAdButton.setClickable(state);
        mMainMenuButton.setClickable(state);
        mTryAgainButton.setClickable(state);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            rewardedShown = savedInstanceState.getBoolean(KEY_REWARDED_SHOWN, false);

        // Registered for the whole fragment lifetime, not the view lifetime, so events can arrive
        // without views; updateVideoAdState guards against a null button.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_game_over, container, false);
        unbinder = ButterKnife.bind(this, root);

        QuizSession session = modeState;
        QuizInfo quizInfo = session.info;

        int penalty = quizInfo.continueCost;
        // A continue cost of zero or less hides the continue button and, through hasVideoAd, the
        // ad offer too.
        boolean hasHints = penalty > 0;
        if (hasHints) {
            String baseText;
            if (session.isResetEnabled())
                baseText = "+" + 20 + " " + getString(R.string.seconds);
            else
                baseText = getString(R.string.Continue);
            // Example: base "Continue", penalty 5 gives "Continue -5$". The span runs from
            // baseText.length()+1 to text.length()-1, so it colours "-5" and leaves the space and
            // the trailing "$" uncoloured.
            String text = baseText + " -" + penalty + "$";
            int hintsTextSize = (int)mContinueButton.getTextSize();
            SpannableString continueText = ResourceUtils.createImageSpan( requireContext(), text, R.drawable.icon_hint_copy, hintsTextSize, hintsTextSize, false);
            ForegroundColorSpan minusSign = new ForegroundColorSpan(ResourceUtils.resolveColor(requireContext(), R.attr.minusHintsColor, R.color.colorWrongAnswer));
            continueText.setSpan(minusSign, baseText.length() + 1, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mContinueButton.setText(continueText);

            // The observer gets the penalty and follows the hint count only while the view
            // lifecycle lasts.
            Progress.instance.hintsLive.observe(getViewLifecycleOwner(),
                    new ContinueButtonObserver(this, penalty));
        }
        else
            mContinueButton.setVisibility(View.GONE);

        // The bonus appears only in the label; nothing here adds it to Progress.
        int bonus = 300;
        // The video ad is offered only once the required progress (when set) has been reached.
        boolean hasVideoAd = !rewardedShown && hasHints && (quizInfo.videoAdMinProgress < 0 || session.progress >= quizInfo.videoAdMinProgress);
        // A negative videoAdMinProgress means no threshold. Example: minimum 10 and progress 7
        // hide the offer, and progress 10 shows it.
        if (hasVideoAd) {
            String baseText = getString(R.string.Watch_video_ad);
            String text = baseText + " +" + bonus + "$";
            int textSize = (int)mVideoAdButton.getTextSize();
            SpannableString watchVideoText = ResourceUtils.createImageSpan( requireContext(), text, R.drawable.icon_hint_copy, textSize, textSize, false);
            ForegroundColorSpan plusSign = new ForegroundColorSpan(ResourceUtils.resolveColor(requireContext(), R.attr.plusHintsColor, R.color.colorCorrectAnswer));
            // Same span arithmetic as the continue label, colouring "+300".
            watchVideoText.setSpan(plusSign, baseText.length() + 1, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mVideoAdButton.setText(watchVideoText);
        }
        else {
            mVideoAdButton.setVisibility(View.GONE);
            mVideoAdProgress.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the text's space in the layout.
        if (session.hasGoal() && !session.isGoalReached())
            mStarText.setText(requireContext().getString(R.string.Need__d_answers_to_get_a_star, session.getTargetProgress()));
        else
            mStarText.setVisibility(View.INVISIBLE);

        mResultText.setText(getResources().getString(R.string.Result__d, session.progress));
        mBestText.setText(requireContext().getString(R.string.Best__d, session.bestProgress));

        return root;
    }

    @Override public void onDestroy() {
        AdManager helper = getAdHelper();
        if (helper != null) {
            // Detaches the reward listener so the shared manager no longer calls into this
            // fragment.
            helper.rewardedAdManager.rewardListener = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Cleared so onChildState treats the fragment as having no views.
        unbinder = null;
    }

    @Subscribe
    public void onAdsInitialized(AdsInitializedEvent event) {
        // A fresh ad setup restarts the attempt count, so the spinner and toast logic begin again
        // from the first attempt.
        videoAdAttempts = DEFAULT_VALUE;
        updateVideoAdState();
    }

    @OnClick(R.id.button_continue) public void onContinue() {
        int penalty = modeState.info.continueCost;
        // With too few hints the tap does nothing, not even a sound.
        if (Progress.instance.hasHints(penalty)) {
            Progress.instance.addHints(-penalty);

            QuizFragment quizFragment = getQuizFragment();
            if (quizFragment != null) {
                QuizModeViewModel viewModel = quizFragment.viewModel;
                if (viewModel != null) {
                    QuizSession quizMode = viewModel.quizMode;
                    quizMode.resetOnStart = false;
                    // Lives are refilled to the maximum. With reset enabled, the current item is
                    // cleared and timeSpent becomes 20000, matching the "+20 seconds" label.
                    quizMode.lives = quizMode.getMaxLives();
                    if (quizMode.isResetEnabled())
                        quizMode.clearCurrent(null);
                    if (quizMode.isResetEnabled())
                        quizMode.timeSpent = 20000;
                    // Pushes the new lives and hints to LiveData so observers on the quiz screen
                    // refresh.
                    viewModel.livesData.setValue(viewModel.quizMode.lives);
                    viewModel.hintsData.setValue(viewModel.getHints());
                    viewModel.timeFlag = false;
                    // The timer flag and start time are cleared before bindTimer re-attaches the
                    // quiz fragment's timer view.
                    viewModel.startTime = 0L;
                    viewModel.bindTimer(quizFragment.timerView);
                }
                quizFragment.requestNextQuestion();

                // The spent hints are saved only when a quiz fragment was found to resume.
                Progress.instance.save(false);
            }

            SoundManager.playSound(R.raw.fly);
        }
    }

    @OnClick(R.id.button_main_menu) public void onMainMenu() {
        // Navigation happens only inside QuizActivity; the click sound plays either way.
        if (getActivity() instanceof QuizActivity) {
            QuizActivity activity = (QuizActivity) getActivity();
            activity.navigateTo("main-menu-transaction");
        }

        SoundManager.playSound(R.raw.button);
    }

    @OnClick(R.id.button_try_again) public void onTryAgain() {
        QuizFragment fragment = getQuizFragment();
        if (fragment != null) {
            QuizModeViewModel viewModel = fragment.viewModel;
            if (viewModel != null) {
                // checkStart runs before reset, then the timer is re-bound and the next question
                // requested, so the order matches onContinue.
                viewModel.quizMode.checkStart();
                viewModel.reset();
                viewModel.bindTimer(fragment.timerView);
            }
            fragment.requestNextQuestion();
        }

        SoundManager.playSound(R.raw.fly);
    }

    @OnClick(R.id.button_video_ad) public void onVideoAd() {
        if (rewardedShown)
            mVideoAdButton.setVisibility(View.GONE);
        else {
            // Recorded before any early return, so a later updateVideoAdState still runs while the
            // fragment is detached.
            videoAdRequested = true;

            AdManager helper = getAdHelper();
            if (helper == null) {
                // No ad manager yet: ask the activity to set one up and look again.
                mVideoAdButton.setEnabled(false);
                mVideoAdProgress.setVisibility(View.VISIBLE);
                FragmentActivity activity = getActivity();
                // After initAds the manager is looked up again. If it is still missing, the button
                // stays disabled with the spinner until onAdsInitialized re-checks.
                if (activity instanceof AdHost)
                    ((AdHost) activity).initAds();
                helper = getAdHelper();
                if (helper == null)
                    return;
            }
            videoAdAttempts = DEFAULT_VALUE;
            if (helper.isRewardedReady()) {
                if (rewardedAdListener == null)
                    rewardedAdListener = new OnUserEarnedRewardListener() {
                        @Override public void onUserEarnedReward(RewardItem reward) {
                            rewardedShown = true;
                            if (mVideoAdButton != null)
                                mVideoAdButton.setVisibility(View.GONE);
                            if (mVideoAdProgress != null)
                                mVideoAdProgress.setVisibility(View.GONE);
                        }
                    };

                // The listener must be installed before showRewarded so the reward reaches this
                // fragment.
                helper.rewardedAdManager.rewardListener = rewardedAdListener;
                helper.showRewarded();
            }
            else
                updateVideoAdState();
        }
    }

    public final void updateVideoAdState() {
        // Exits when the reward is already earned, the views are unbound, the ad button is hidden,
        // or the fragment is detached and the user never asked.
        if (rewardedShown || mVideoAdButton == null || mVideoAdButton.getVisibility() == View.GONE || (getHost() == null && !videoAdRequested))
            return;
        AdManager helper = getAdHelper();
        if (helper == null)
            return;
        if (helper.isRewardedReady()) {
            mVideoAdButton.setEnabled(true);
            mVideoAdProgress.setVisibility(View.GONE);
            // A ready ad makes any pending retry pointless.
            adRetryHandler.removeCallbacks(adRetryRunnable);
        }
        else {
            ++videoAdAttempts;
            mVideoAdButton.setEnabled(false);
            // The spinner shows only for the first miss; later misses leave the disabled button
            // alone.
            mVideoAdProgress.setVisibility(videoAdAttempts < 2? View.VISIBLE : View.GONE);

            if (videoAdListener == null)
                videoAdListener = new RewardedAdLoadCallback() {
                    @Override public void onAdFailedToLoad(LoadAdError error) {
                        if (mVideoAdButton != null) {
                            mVideoAdButton.setEnabled(false);

                            if (videoAdAttempts == 2)
                                DeviceUtils.showToast(getActivity(), R.string.Video_ad_is_not_available, Toast.LENGTH_LONG);

                            // Each failure schedules another readiness check in 10 seconds, as
                            // long as the view still exists.
                            adRetryHandler.postDelayed(adRetryRunnable, 10 * DateUtils.SECOND_IN_MILLIS);
                        }
                    }

                    @Override public void onAdLoaded(com.google.android.gms.ads.rewarded.RewardedAd loadedAd) {
                        if (mVideoAdButton != null) {
                            mVideoAdButton.setEnabled(true);
                            mVideoAdProgress.setVisibility(View.GONE);
                        }
                    }
                };
            RewardedAdManager rewardedAdManager = helper.rewardedAdManager;
            // This replaces whatever callback the shared manager held. onPause sets it to null,
            // and the next onResume installs it again.
            rewardedAdManager.loadCallback = videoAdListener;
            rewardedAdManager.load();
        }
    }

    @Override public void onPause() {
        AdManager helper = getAdHelper();
        if (helper != null)
            helper.rewardedAdManager.loadCallback = null;
        // A null token removes every pending retry post at once.
        adRetryHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override public void onResume() {
        super.onResume();
        // Re-checks readiness on each resume and restores the load callback cleared in onPause.
        updateVideoAdState();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // Saves the inherited childFinished flag along with rewardedShown.
        outState.putBoolean("child-finished", childFinished);
        outState.putBoolean(KEY_REWARDED_SHOWN, rewardedShown);
    }
}
