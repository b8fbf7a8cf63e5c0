package app.quiz.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.dralerex.quiz.fragments.QuizFragment;

import java.lang.ref.WeakReference;

/**
 * Keeps the child's readiness in step with transitions: a shared listener marks a transition
 * pending on start and clears it on end.
 */
public abstract class TransitionFragment extends HostAwareFragment {
   public b.v.k activeTransition;
   public b.v.k exitTransition;
   public TransitionFragment.ChildTransitionListener childListener;
   public boolean childFinished = false;
   public boolean transitionPending = false;

   /**
    * Once childFinished is set, the child is never reported ready again, whatever ready says.
    */
   public final void applyChildState(boolean ready) {
      this.onChildState(ready && !this.childFinished);
   }

   public final QuizFragment getQuizFragment() {
      Fragment parent = this.E;
      if (parent instanceof QuizFragment) {
         return (QuizFragment) parent;
      }
      return null;
   }

   /**
    * Both transitions share one listener, created on first use. The exit transition is registered
    * only when an enter transition exists. Returns null when the subclass supplies none.
    */
   public final b.v.k startTransition(int direction, int modenum, b.v.k exitTransition) {
      b.v.k transition = this.createEnterTransition(direction, modenum);
      if (transition != null) {
         this.activeTransition = transition;
         if (this.childListener == null) {
            this.childListener = new TransitionFragment.ChildTransitionListener(this);
         }

         this.activeTransition.a(this.childListener);
         if (exitTransition != null) {
            this.exitTransition = exitTransition;
            exitTransition.a(this.childListener);
         }
      }

      return transition;
   }

   @Override
   public void Y(Bundle savedInstanceState) {
      super.Y(savedInstanceState);
      // childFinished survives recreation through the saved bundle; with no bundle it keeps its
      // default of false.
      if (savedInstanceState != null) {
         this.childFinished = savedInstanceState.getBoolean("child-finished", false);
      }
   }

   @Override
   public void f0() {
      // marks the lifecycle callback as handled
      this.N = true;
      // Listeners are detached and references dropped so no transition calls back afterwards.
      // Pending is reset because no end callback will arrive.
      b.v.k transition = this.activeTransition;
      if (transition != null) {
         transition.x(this.childListener);
         this.activeTransition = null;
      }

      transition = this.exitTransition;
      if (transition != null) {
         transition.x(this.childListener);
         this.exitTransition = null;
      }

      this.transitionPending = false;
   }

   @Override
   public void v0(Bundle out) {
      out.putBoolean("child-finished", this.childFinished);
   }

   @Override
   public void w0() {
      // marks the lifecycle callback as handled
      this.N = true;
      // Reports ready only when no transition is still running.
      this.applyChildState(!this.transitionPending);
   }

   public abstract void onChildState(boolean ready);

   public b.v.k createEnterTransition(int direction, int modenum) {
      return null;
   }

   public b.v.k createExitTransition(int direction, int modenum, boolean forward) {
      return null;
   }

   public static class ChildTransitionListener extends b.v.n {
      /**
       * A weak reference, so a running transition does not keep the fragment reachable.
       */
      public WeakReference<TransitionFragment> fragment;

      public ChildTransitionListener(TransitionFragment fragment) {
         this.fragment = new WeakReference<>(fragment);
      }

      @Override
      public void a(b.v.k transition) {
         TransitionFragment owner = this.fragment.get();
         if (owner != null) {
            owner.transitionPending = true;
            // State is pushed only at STARTED or later; otherwise w0 applies it from
            // transitionPending.
            if (owner.Z.b_4.compareTo(Lifecycle.State.STARTED) >= 0) {
               owner.applyChildState(false);
            }
         }
      }

      @Override
      public void e(b.v.k transition) {
         TransitionFragment owner = this.fragment.get();
         if (owner != null) {
            owner.transitionPending = false;
            if (owner.Z.b_4.compareTo(Lifecycle.State.STARTED) >= 0) {
               owner.applyChildState(true);
            }
         }

         // The listener removes itself after the end, so each registration ends only once.
         transition.x(this);
      }
   }
}
