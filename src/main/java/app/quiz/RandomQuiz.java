/*
 * Quiz session where every question comes from createQuestion with no fixed entry and no batch.
 */
package app.quiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RandomQuiz
    extends QuizSession
{
  public RandomQuiz(@NonNull QuizInfo info)
  {
    super(info);
  }

  @Override
  public @Nullable Question
  pickQuestion(boolean topQuestion)
  {
    return createQuestion(getRetryLimit(), null, null);
  }
}
