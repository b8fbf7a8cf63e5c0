/*
 * Both checks ignore the host and always return false.
 */
package app.quiz.ui;

public final class QuizStateChecks {
   public static boolean isFailed(QuizStateHost host) {
      return false;
   }

   public static boolean isFinished(QuizStateHost host) {
      return false;
   }
}
