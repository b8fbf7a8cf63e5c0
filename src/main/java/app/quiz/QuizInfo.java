package app.quiz;

import android.util.Log;

import androidx.annotation.NonNull;

import app.config.AppConfig;
import app.progress.ModeInfo;
import app.progress.ModeRegistry;
import app.quiz.core.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

/** Information about a quiz. */
public class QuizInfo extends ModeInfo
{
  public static class Builder<B extends Builder<B>>
      extends ModeInfo.ModeInfoBuilder<B>
  {
    public String dataSource;
    public int timeLimit = 0;  /* milliseconds, 0 = no limit */
    public int quizType;
    public final @NonNull EnumSet<Question.Flag> options =
        EnumSet.noneOf(Question.Flag.class);
    public List<String> primaryTerms;
    public List<String> alternateTerms;
    public int questionCount;
    public int maxLives = 3;
    public int recentCount;
    public int repeats = 0;
    public int startIndex;
    public int choiceCount;
    public int targetScore;

    /**
     * List of primary terms.
     *
     * @return B fluid
     */
    public B
    setAnswerKeys(@NonNull String... terms)
    {
      primaryTerms = Arrays.asList(terms);
      return (B)this;
    }

    /**
     * When question count equals to '0' it means the question count is
     * based upon the number of entries in the database.
     *
     * @return B fluid
     */
    public B
    setQuestionCount(int value)
    {
      questionCount = value;
      return (B)this;
    }

    /** @return B fluid */
    public B
    setStartIndex(int value)
    {
      startIndex = value;
      return (B)this;
    }

    /** @return B fluid */
    public B
    setChoiceCount(int value)
    {
      choiceCount = value;
      return (B)this;
    }

    /** @return B fluid */
    public B
    setTargetScore(int value)
    {
      targetScore = value;
      return (B)this;
    }

    /** @return B fluid */
    public B
    setRepeats(int value)
    {
      repeats = value;
      return (B)this;
    }

    /**
     * The maximum number of lives (0 to 10).
     *
     * @return B fluid
     */
    public B
    setMaxLives(int n)
    {
      maxLives = n;
      return (B)this;
    }

    /**
     * Set the number of recent questions to avoid asking the user
     * immediately.
     *
     * @return B fluid
     */
    public B
    setRecentCount(int value)
    {
      recentCount = value;
      return (B)this;
    }

    /**
     * List of alternate terms.
     *
     * @return B fluid
     */
    public B
    setQuestionKeys(@NonNull String... terms)
    {
      alternateTerms = Arrays.asList(terms);
      return (B)this;
    }

    /** @return B fluid */
    public B
    addOption(@NonNull Question.Flag option)
    {
      options.add(option);
      return (B)this;
    }

    /**
     * Makes the quiz timed.
     *
     * @return B fluid
     */
    public B
    setTimed()
    {
      timeLimit = DEFAULT_TIME_LIMIT;
      return (B)this;
    }

    public QuizInfo
    build()
    {
      return new QuizInfo(this);
    }
  }
  private final static int DEFAULT_TIME_LIMIT = 60 * 1000;  /* 1:00 */

  /**
   * Builder fields are copied once at construction; lists are snapshotted into unmodifiable
   * copies, so later builder changes do not affect this instance.
   */
  private QuizInfo(@NonNull Builder builder)
  {
    super(builder);

    this.database = QuestionBankFactory.open(builder.dataSource);

    timeLimit = builder.timeLimit;
    feedbackDelay = 5000;
    timed = timeLimit > 0;
    questionType = builder.quizType;
    options = EnumSet.copyOf(builder.options);

    // Throws if setAnswerKeys was never called, since the builder field starts out null.
    primaryTerms =
        Collections.unmodifiableList(new ArrayList<>(builder.primaryTerms));

    // Same as primary terms: setQuestionKeys must have been called or this copy throws.
    alternateTerms =
        Collections.unmodifiableList(new ArrayList<>(builder.alternateTerms));

    // Positive counts are used as given, zero derives the count from the database, and any
    // negative value becomes -1.
    if (builder.questionCount > 0)
      questionCount = builder.questionCount;
    else if (builder.questionCount == 0) {
      int n = database.entryCount();
      // For question type 7 the count is the entry count divided by four, rounded up: 10 entries
      // give (10 + 3) / 4 = 3 questions.
      if (questionType == 7) {
        n += 3;
        n /= 4;
      }
      questionCount = n;
    }
    else
      questionCount = -1;

    // Out-of-range values are logged and replaced with the default of 3 rather than rejected.
    if (builder.maxLives >= 0 && builder.maxLives <= 10)
      maxLives = builder.maxLives;
    else {
      AppLog.error("%s: bad max-lives: %d", name, builder.maxLives);
      maxLives = 3;
    }

    ModeRegistry modeRegistry = AppConfig.getModeRegistry();

    // The quiz kind decides choices, hint options, the continue cost and the ad pacing; a kind not listed here throws, so
    // every new kind needs a case.
    switch ((questionType - 1)) {
      case 1: {
        choices = 4;
        options.add(Question.Flag.SHOW_HINTS);
        if (timed) {
          // Timed quizzes of this kind always repeat at least once more than the builder asks.
          repeats = 1 + builder.repeats;
          Objects.requireNonNull(modeRegistry);
          continueCost = 500;
          questionsPerAd = 0;
          videoAdMinProgress = +1;
        }
        else {
          options.add(Question.Flag.BONUS_HINTS_FOR_CORRECT_ANSWER);
          repeats = builder.repeats;
          Objects.requireNonNull(modeRegistry);
          continueCost = 300;
          questionsPerAd = 18;
          videoAdMinProgress = +1;
        }
        break;
      }
      case 2:
      case 3: {
        choices = 1;
        options.add(Question.Flag.SHOW_HINTS);
        options.add(Question.Flag.SHOW_EXTRA_HINTS);
        repeats = builder.repeats;
        // Single-choice kinds offer neither a continue nor a video ad after a game over.
        continueCost = 0;
        Objects.requireNonNull(modeRegistry);
        questionsPerAd = 10;
        videoAdMinProgress = -1;
        break;
      }
      case 4: {
        choices = 1;
        continueCost = 0;
        repeats = builder.repeats;
        Objects.requireNonNull(modeRegistry);
        questionsPerAd = 20;
        videoAdMinProgress = -1;
        break;
      }
      case 5: {
        choices = 6;
        options.add(Question.Flag.SHOW_HINTS);
        repeats = builder.repeats;
        if (timed) {
          Objects.requireNonNull(modeRegistry);
          continueCost = 500;
          questionsPerAd = 0;
          videoAdMinProgress = +1;
        }
        else {
          options.add(Question.Flag.BONUS_HINTS_FOR_CORRECT_ANSWER);
          Objects.requireNonNull(modeRegistry);
          continueCost = 300;
          questionsPerAd = 6;
          // Unlike the other untimed multi-choice kinds, this one offers the video ad from progress 0.
          videoAdMinProgress = 0;
        }
        break;
      }
      case 6: {
        choices = 4;
        options.add(Question.Flag.SHOW_HINTS);
        repeats = builder.repeats;
        if (timed) {
          Objects.requireNonNull(modeRegistry);
          continueCost = 500;
          questionsPerAd = 0;
          videoAdMinProgress = +1;
        }
        else {
          options.add(Question.Flag.BONUS_HINTS_FOR_CORRECT_ANSWER);
          Objects.requireNonNull(modeRegistry);
          continueCost = 300;
          questionsPerAd = 6;
          videoAdMinProgress = +1;
        }
        break;
      }
      default: {
        throw new IllegalArgumentException(
          String.format("QuizInfo(%s): bad question type = %s", name,
              String.valueOf(questionType))
        );
      }
    }
    // Must run after the switch, because some cases add flags to options.
    hideTitle = !options.contains(Question.Flag.SHOW_TITLE);

    // Recent entries plus the choices shown must fit in the database; otherwise the recent count
    // shrinks. With 10 entries and 4 choices, at most 6 are kept recent.
    if (builder.recentCount + choices > database.entryCount()) {
      AppLog.error("%s: too many recent data entries, database = %s",
          name, builder.dataSource);

      int newCount = database.entryCount() - choices;
      // A database with fewer entries than choices cannot build a question at all, so this throws.
      if (newCount < 0) {
        throw new IllegalArgumentException(
          String.format("QuizInfo(%s): database '%s' is too small", name,
              builder.dataSource)
        );
      }
      recentCount = newCount;
    }
    else
      recentCount = builder.recentCount;

    // Only a warning: holding back more than half the entries leaves few candidates for random
    // order.
    if (recentCount > database.entryCount()/2 &&
        questionType != 6)
    {
      Log.w("[quizapp]", String.format(
          "**WARNING**: " +
          "%s: too many recent data entries for a good random ordering", name)
      );
    }
  }

  public final @NonNull QuestionBank database;
  /*
   * if timeLimit == 0 the user is not under time limits.
   * measured in milliseconds.
   */
  public final int timeLimit;
  public final int feedbackDelay;

  public final boolean timed;

  public final int questionType;
  public final @NonNull EnumSet<Question.Flag> options;
  public final @NonNull List<String> primaryTerms;
  public final @NonNull List<String> alternateTerms;

  /** number of questions to cover in this quiz. */
  public final int questionCount;

  /** maximum number of lives. */
  public final int maxLives;

  /** number of choices to use. */
  public final int choices;

  public final int repeats;

  public final int recentCount;

  public final int questionsPerAd;
  public final int continueCost;

  public final int videoAdMinProgress;

  public final boolean hideTitle;
}
