/*
 * Quiz session that hands out question bank entries in sequence, refilling the sequence each time
 * it runs out. nextItem does the refilling and counts passes in seqCounter, pickQuestion turns one
 * entry or a batch into a question, and save and load keep the counter and the ids still to come,
 * so a resumed quiz continues where it stopped.
 */
package app.quiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.quiz.core.AppLog;

public class SequenceQuiz
    extends QuizSession
{
  /**
   * Refill policy: 1 walks the bank once in stored order, 2 uses stored order first and then
   * shuffles, 3 always shuffles, 4 always uses stored order; any other value is logged and treated
   * like 4.
   */
  public final transient int seqType;

  /**
   * Number of refills so far; 1 is the first pass, and values above 1 make type 2 shuffle and make
   * pickQuestion bypass the sequence for type 1.
   */
  public int seqCounter;
  public final int batchSize;

  public SequenceQuiz(@NonNull QuizInfo info, int type)
  {
    super(info);
    seqType = type;
    seqCounter = 0;
    batchSize = Math.min(1, getRetryLimit());
  }

  public SequenceQuiz(@NonNull QuizInfo info, int type,
      int batchSize)
  {
    super(info);
    seqType = type;
    seqCounter = 0;
    this.batchSize = Math.min(batchSize, getRetryLimit());
  }

  public @Nullable List<QuizEntry> sequence;
  public transient int sequenceIndex;

  /**
   * Returns the next entry of the sequence, refilling the sequence when it
   * is used up; null when there is none.
   *
   * @return QuizEntry
   */
  public final @Nullable QuizEntry
  nextItem()
  {
    final QuestionBank db = getQuestionBank();

    if (sequence == null || sequence.isEmpty() ||
        sequenceIndex >= sequence.size())
    {
      ++seqCounter;
      sequenceIndex = 0;
      switch ((seqType - 1)) {
        // For type 1 only the first pass copies the bank; later calls leave the used-up sequence
        // as it is, so nextItem returns null from then on.
        case 0: {
          if (seqCounter > 1)
            seqCounter = 2;  // prevent overflow
          else
            sequence = db.copyEntries();
          break;
        }
        case 1: {
          if (seqCounter > 1)
            sequence = db.shuffleAvoiding(avoidSet);
          else
            sequence = db.copyEntries();
          break;
        }
        case 2: {
          // always shuffle
          sequence = db.shuffleAvoiding(avoidSet);
          break;
        }
        case 3: {
          sequence = db.copyEntries();
          break;
        }
        default: {
          AppLog.error("Unknown m_seqType == %s", String.valueOf(seqType));
          sequence = db.copyEntries();
          break;
        }
      }
    }
    // A refill can still leave nothing to read, for example with an empty bank, so the bounds are
    // checked again before the index moves past the returned item.
    return (sequence == null || sequence.isEmpty() ||
            sequenceIndex >= sequence.size()) ? null
                                              : sequence.get(sequenceIndex++);
  }

  @Override
  public void
  load(@NonNull JSONObject in)
  {
    super.load(in);
    seqCounter = in.optInt("seq-counter", 0);
    if (seqCounter < 0) {
      AppLog.error("Bad sequence counter: %d", seqCounter);
      seqCounter = 0;
    }

    sequenceIndex = 0;
    try {
      sequence = getQuestionBank().entriesFromIds(in.optJSONArray("sequence"));
    }
    catch (JSONException e) {
      e.printStackTrace();
      AppLog.error("Bad sequence: %s", in.toString());
      sequence = null;
    }

    // Entries with an id above the saved maximum were added to the bank after the save; a missing
    // value of -1 counts every entry as new.
    final int maxId = in.optInt("max-id", -1);
    // New entries are merged into a restored sequence that still has items; an empty one is
    // rebuilt from the whole bank by nextItem. The null branch below can never run.
    if (sequence != null && !sequence.isEmpty()) {
      QuestionBank db = getQuestionBank();

      // add new data entries to sequence
      List<QuizEntry> extra = new ArrayList<>();
      for (QuizEntry item : db.entries) {
        if (item.id > maxId)
          extra.add(item);
      }
      if (!extra.isEmpty()) {
        // On a shuffled pass (seqCounter above 1) new entries go to the front so they come up
        // next; on the first pass they are appended, keeping bank order.
        if (sequence == null)
          sequence = new ArrayList<>(extra);
        else if (seqCounter > 1)
          sequence.addAll(0, extra);
        else
          sequence.addAll(extra);
      }
    }
  }

  @Override
  public void
  save(@NonNull JSONObject out) throws JSONException
  {
    super.save(out);
    out.put("seq-counter", seqCounter);

    // for resuming shuffled order after new entries are added
    QuestionBank db = getQuestionBank();
    int maxId = -1;
    for (QuizEntry item : db.entries)
      if (item.id > maxId)
        maxId = item.id;
    out.put("max-id", maxId);

    // save sequence
    if (sequence != null) {
      // note: only remaining items are saved
      int idx = sequenceIndex;
      JSONArray array = new JSONArray();
      for (int n = sequence.size(); idx < n; ++idx)
        array.put(sequence.get(idx).id);
      out.put("sequence", array);
    }

  }

  /**
   * Creates a question for the quiz.
   *
   * @return Question
   */
  @Override
  public @Nullable Question
  pickQuestion(boolean topQuestion)
  {
    QuizEntry entry = nextItem();
    // Type 1 after its first pass, or no entry at all, falls back to a question with neither a
    // fixed entry nor a batch.
    if (seqCounter > 1 && seqType == 1
        || entry == null)
    {
      return createQuestion(getRetryLimit(), null, null);
    }
    else if (batchSize > 1) {
      List<QuizEntry> batch = new ArrayList<>();
      batch.add(entry);
      avoidSet.add(entry);
      avoidSet.update();
      // Each entry goes into avoidSet as soon as it joins the batch, and the loop stops when
      // nextItem returns null, so a batch can be shorter than batchSize.
      for (int i = 1; i < batchSize; ++i) {
        if (null == (entry = nextItem()))
          break;
        batch.add(entry);
        avoidSet.add(entry);
        avoidSet.update();
      }
      return createQuestion(getRetryLimit(), null, batch
      );
    }
    else
      return createQuestion(getRetryLimit(), entry, null);
  }

  @Override
  public void
  onReset()
  {
    // With the sequence cleared, the next nextItem call refills it and raises seqCounter to 1,
    // starting a fresh first pass.
    seqCounter = 0;
    sequence = null;
    sequenceIndex = 0;
  }
}
