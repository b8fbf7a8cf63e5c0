/*
 * Fragment base that tells subclasses through onChildState whether they may act. The answer is
 * false while an enter or exit transition runs, and false at all times once childFinished is set.
 * startTransition attaches one shared listener to both transitions. That listener flips
 * transitionPending and pushes the new state if the fragment is started; otherwise onStart pushes
 * it. Listeners are detached and the flag cleared when the view is destroyed, and childFinished
 * survives recreation through saved state.
 */
package app.quiz.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

import com.dralerex.quiz.fragments.QuizFragment;

import java.lang.ref.WeakReference;

public abstract class TransitionFragment extends HostAwareFragment {
   /**
    * The enter transition from the last startTransition call, kept so onDestroyView can detach the
    * listener from it.
    */
   public Transition activeTransition;
   public Transition exitTransition;
   /**
    * Created once and then reused; it holds this fragment only weakly.
    */
   public TransitionFragment.ChildTransitionListener childListener;
   /**
    * Saved and restored across recreation. While it is true, onChildState receives only false.
    */
   public boolean childFinished = false;
   /**
    * True from a transition's start until its end, and reset when the view is destroyed.
    */
   public boolean transitionPending = false;

   /**
    * For example, ready true with childFinished true still passes false.
    */
   public final void applyChildState(boolean ready) {
      this.onChildState(ready && !this.childFinished);
   }

   /**
    * Returns null when the parent is missing or is not a QuizFragment.
    */
   public final QuizFragment getQuizFragment() {
      Fragment parent = getParentFragment();
      if (parent instanceof QuizFragment) {
         return (QuizFragment) parent;
      }
      return null;
   }

   /**
    * When the subclass creates no enter transition, this returns null and attaches nothing, and
    * the exit transition is ignored too.
    */
   public final Transition startTransition(int duration, int startDelay, Transition exitTransition) {
      Transition transition = this.createEnterTransition(duration, startDelay);
      if (transition != null) {
         this.activeTransition = transition;
         if (this.childListener == null) {
            this.childListener = new TransitionFragment.ChildTransitionListener(this);
         }

         this.activeTransition.addListener(this.childListener);
         if (exitTransition != null) {
            this.exitTransition = exitTransition;
            // The exit transition reports to the same listener, so it sets and clears the same
            // flag.
            exitTransition.addListener(this.childListener);
         }
      }

      return transition;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A new fragment starts with childFinished false.
      if (savedInstanceState != null) {
         this.childFinished = savedInstanceState.getBoolean("child-finished", false);
      }
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      Transition transition = this.activeTransition;
      if (transition != null) {
         transition.removeListener(this.childListener);
         this.activeTransition = null;
      }

      transition = this.exitTransition;
      if (transition != null) {
         transition.removeListener(this.childListener);
         this.exitTransition = null;
      }

      this.transitionPending = false;
   }

   @Override
   public void onSaveInstanceState(Bundle out) {
      out.putBoolean("child-finished", this.childFinished);
   }

   @Override
   public void onStart() {
      super.onStart();
      // Applies any state missed while stopped: ready unless a transition is still running.
      this.applyChildState(!this.transitionPending);
   }

   public abstract void onChildState(boolean ready);

   /**
    * Subclasses return the transition to run. The default null makes startTransition do nothing.
    */
   public Transition createEnterTransition(int duration, int startDelay) {
      return null;
   }

   public Transition createExitTransition(int duration, int startDelay, boolean toResultScreen) {
      return null;
   }

   /**
    * Holds the fragment through a WeakReference, so a transition kept elsewhere does not keep the
    * fragment alive.
    */
   public static class ChildTransitionListener extends TransitionListenerAdapter {
      public WeakReference<TransitionFragment> fragment;

      public ChildTransitionListener(TransitionFragment fragment) {
         this.fragment = new WeakReference<>(fragment);
      }

      @Override
      public void onTransitionStart(Transition transition) {
         TransitionFragment owner = this.fragment.get();
         if (owner != null) {
            owner.transitionPending = true;
            // State is pushed only at STARTED or later; otherwise onStart applies it from
            // transitionPending.
            if (owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
               owner.applyChildState(false);
            }
         }
      }

      @Override
      public void onTransitionEnd(Transition transition) {
         TransitionFragment owner = this.fragment.get();
         if (owner != null) {
            owner.transitionPending = false;
            if (owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
               owner.applyChildState(true);
            }
         }

         // Removes itself after one end, so a later run of the same transition does not reach this
         // fragment.
         transition.removeListener(this);
      }
   }
}
