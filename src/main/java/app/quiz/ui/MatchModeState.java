/*
 * Tracks a match puzzle as one slot per question entry. Each slot holds a chosen option index, or
 * -1 when empty. Changes go through setMatch, which keeps an option in at most one slot. publish
 * pushes the array and whether every slot is filled to two LiveData holders, and the array is
 * saved to and copied back from the Bundle.
 */
package app.quiz.ui;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import app.quiz.Question;
import app.quiz.QuizEntry;
import app.quiz.SequenceQuestion;

import java.util.Arrays;

public class MatchModeState extends QuizViewModel {
   /**
    * The same array object is published every time, so observers read it in place rather than
    * receiving a copy.
    */
   public final int[] matches;
   public final MutableLiveData<int[]> matchesLiveData;
   public final MutableLiveData<Boolean> completeLiveData;

   public MatchModeState(Question question) {
      super(question);
      this.matches = new int[question.entryCount()];
      Arrays.fill(this.matches, -1);
      this.matchesLiveData = new MutableLiveData<>();
      this.matchesLiveData.setValue(this.matches);
      this.completeLiveData = new MutableLiveData<>();
      this.completeLiveData.setValue(Boolean.FALSE);
   }

   @Override
   public void restoreState(Bundle savedInstanceState) {
      super.restoreState(savedInstanceState);
      int[] saved = savedInstanceState.getIntArray("match:answers");
      // A missing saved array, or one whose length differs from the slot count, clears every slot
      // instead.
      if (saved != null && saved.length == this.matches.length) {
         // Copies into the existing array so the object the LiveData holds stays the same.
         System.arraycopy(saved, 0, this.matches, 0, saved.length);
      } else {
         Arrays.fill(this.matches, -1);
      }

      // Publishes synchronously, so restore must run on the main thread.
      this.publish(false);
   }

   @Override
   public void saveState(Bundle outState) {
      outState.putBoolean("done-flag", this.done);
      outState.putIntArray("match:answers", this.matches);
   }

   public boolean isComplete() {
      for (int match : this.matches) {
         if (match < 0) {
            return false;
         }
      }
      return true;
   }

   /**
    * Out-of-range indexes read as -1, the same as an empty slot.
    */
   public int getMatch(int index) {
      if (index >= 0 && index < this.matches.length) {
         return this.matches[index];
      }
      return -1;
   }

   /**
    * Only a SequenceQuestion can be correct. Slot i must hold the option whose entry is the same
    * object as the entry at order[i]; for example, order {2,0,1} needs option 2 in slot 0.
    */
   public boolean isCorrectMatch(int matchIndex) {
      if (question instanceof SequenceQuestion) {
         int match = this.getMatch(matchIndex);
         if (match >= 0 && match < question.entryCount()) {
            QuizEntry chosen = question.getEntry(match);
            SequenceQuestion sequence = (SequenceQuestion) question;
            QuizEntry expected;
            if (matchIndex >= 0 && matchIndex < sequence.order.length) {
               expected = sequence.getEntry(sequence.order[matchIndex]);
            } else {
               expected = null;
            }
            if (chosen == expected) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * postValue can be called from any thread and delivers later. setValue delivers at once but
    * only on the main thread.
    */
   public void publish(boolean async) {
      boolean complete = this.isComplete();
      if (async) {
         this.matchesLiveData.postValue(this.matches);
         this.completeLiveData.postValue(complete);
      } else {
         this.matchesLiveData.setValue(this.matches);
         this.completeLiveData.setValue(complete);
      }
   }

   // puts the option into the slot; a slot that held it before gets the slot's old option
   public void setMatch(int optionIndex, int matchIndex) {
      // Clears every slot that holds the option and remembers the last such slot, so the option
      // cannot end up in two slots.
      int previousSlot = -1;
      for (int i = 0; i < this.matches.length; i++) {
         if (this.matches[i] == optionIndex) {
            this.matches[i] = -1;
            previousSlot = i;
         }
      }

      // An out-of-range matchIndex only removes the option; for example, -1 unassigns it.
      if (matchIndex >= 0 && matchIndex < this.matches.length) {
         int replaced = this.matches[matchIndex];
         this.matches[matchIndex] = optionIndex;
         // Swap example: with {0,1}, setMatch(0,1) clears slot 0, puts 0 in slot 1 and moves the
         // old 1 into slot 0, giving {1,0}.
         if (previousSlot >= 0 && previousSlot != matchIndex) {
            this.matches[previousSlot] = replaced;
         }
      }

      this.publish(false);
   }
}
