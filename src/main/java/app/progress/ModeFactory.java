/*
 * Creates, caches and preloads game modes described by mode registries. getMode first checks
 * modeCache. Otherwise it picks an override module's registry or the default registry, builds the
 * GameState that matches the ModeInfo type, restores saved state from the "modes" object in
 * ProgressStore data, and caches the result. Progress.save later writes each cached mode back
 * under the same id. Groups form a tree of subgroup ids and mode ids, which loadGroup, countGroup
 * and groupContainsMode walk recursively, resolving each id through getGroup.
 */
package app.progress;

import app.quiz.QuizInfo;
import app.quiz.QuizSession;
import app.quiz.RandomQuiz;
import app.quiz.SequenceQuiz;
import app.quiz.WeightedQuizSession;
import app.quiz.core.AppLog;
import app.config.AppConfig;
import app.modes.ModeInfoFactory;
import app.quiz.delivery.DynamicDelivery;

import java.util.HashMap;

import org.json.JSONObject;

public class ModeFactory
{
    /**
     * Module per mode id and per group id whose registry replaces the default one when that id is
     * resolved.
     */
    public static final HashMap<String, ModeModule> overrideModes = new HashMap<>();
    public static final HashMap<String, ModeModule> overrideGroups = new HashMap<>();
    /**
     * Set once in the static block from AppConfig.modeRegistry, which gets a new ModeInfoFactory
     * first when none is configured.
     */
    public final static ModeRegistry defaultRegistry;
    /**
     * Each mode id maps to one GameState shared by all callers; no entry is removed in this class.
     */
    public final static HashMap<String, GameState<?>> modeCache = new HashMap<>();

    static
    {
        if (AppConfig.modeRegistry == null)
        {
            AppConfig.modeRegistry = new ModeInfoFactory();
        }
        defaultRegistry = AppConfig.modeRegistry;
        ModeModule[] modules = AppConfig.getModules();
        if (modules != null && modules.length > 0)
        {
            // No module may be present when the factory is initialised
            throw new NullPointerException();
        }
    }

    /**
     * Loads all modes.
     */
    public static void loadAllModes()
    {
        ModeModule[] modules = AppConfig.getModules();
        if (modules != null)
        {
            for (ModeModule module : modules)
            {
                // Requires the delivery instance
                DynamicDelivery.getInstance();
                // getMode caches each mode, so ids that a module and the default registry share
                // are built only once.
                for (String modeId : module.getProvider().getModeRegistry().getAllModeNames())
                {
                    getMode(modeId).preload();
                }
            }
        }

        // Also loading every default mode
        for (String modeName : defaultRegistry.getAllModeNames())
        {
            ModeModule module = overrideModes.get(modeName);
            if (module != null)
            {
                DynamicDelivery.getInstance();
            }
            getMode(modeName).preload();
        }
    }

    public static void loadGroup(ModeGroup group)
    {
        for (String id : group.groupIds)
        {
            // Subgroups are loaded depth first, before the group's own modes.
            loadGroup(getGroup(id));
        }
        for (String id : group.modeIds)
        {
            getMode(id).preload();
        }
    }

    /**
     * Resolves the id through an override module's registry when one is registered, else the
     * default registry; an unknown id throws rather than returning null.
     */
    public static ModeGroup getGroup(String groupId)
    {
        ModeModule module = overrideGroups.get(groupId);
        ModeRegistry registry = module != null ? module.getProvider().getModeRegistry() : defaultRegistry;
        ModeGroup group = registry.groupsById.get(groupId);
        if (group == null)
        {
            throw new IllegalArgumentException("ModeFactory: bad group name: " + groupId);
        }
        return group;
    }

    /**
     * Counts only modes that are quiz sessions with a goal, summed over nested subgroups. A
     * subgroup counting 3 with 1 completed, plus two goal quizzes of which one is reached, gives
     * count 5 and completed 2.
     */
    public static ModeGroup.ModeCounts countGroup(ModeGroup group)
    {
        int count = 0;
        int completedCount = 0;
        for (String id : group.groupIds)
        {
            ModeGroup.ModeCounts counts = countGroup(getGroup(id));
            count += counts.count;
            completedCount += counts.completed;
        }
        for (String id : group.modeIds)
        {
            QuizSession session = getQuizSession(id);
            if (session != null && session.hasGoal())
            {
                count++;
                if (session.isGoalReached())
                {
                    completedCount++;
                }
            }
        }
        return new ModeGroup.ModeCounts(count, completedCount);
    }

    public static GameState<?> getMode(String id)
    {
        GameState<?> mode = modeCache.get(id);
        if (mode != null)
        {
            return mode;
        }

        ModeModule module = overrideModes.get(id);
        ModeRegistry registry = module != null ? module.getProvider().getModeRegistry() : defaultRegistry;
        ModeInfo info = registry.getModeInfo(id);
        if (info instanceof QuizInfo)
        {
            QuizInfo quizInfo = (QuizInfo) info;
            // questionType is shifted down by one before matching, so questionType 3 hits case 2
            // and gives SequenceQuiz(quizInfo, 2). A questionType of 1 or less, or above 7,
            // reaches default and throws.
            switch ((quizInfo.questionType - 1))
            {
                case 1:
                    mode = new SequenceQuiz(quizInfo, 3);
                    break;
                case 2:
                    mode = new SequenceQuiz(quizInfo, 2);
                    break;
                case 3:
                    mode = new SequenceQuiz(quizInfo, 3);
                    break;
                case 4:
                    mode = new WeightedQuizSession(quizInfo);
                    break;
                case 5:
                    mode = new RandomQuiz(quizInfo);
                    break;
                case 6:
                    mode = new SequenceQuiz(quizInfo, 3, 4);
                    break;
                default:
                    throw new IllegalArgumentException("QuizFactory: bad question type for: " + quizInfo.name);
            }
        }
        else if (info instanceof SimpleModeInfo)
        {
            mode = new SimpleMode((SimpleModeInfo) info);
        }
        else
        {
            // Info that is neither a quiz, a simple mode nor a table mode is rejected here.
            if (!(info instanceof TableMode))
            {
                throw new IllegalArgumentException("createMode(): bad mode info for: " + info.name);
            }
            mode = new SortedTableMode((TableMode) info);
        }

        JSONObject saved = null;
        // Saved state is looked up by mode id inside the "modes" object; a mode with no saved
        // entry keeps its constructor defaults. ProgressStore must already be initialised here.
        JSONObject modesData = ProgressStore.getInstance().data.optJSONObject("modes");
        if (modesData != null)
        {
            saved = modesData.optJSONObject(id);
        }
        if (saved != null)
        {
            try
            {
                // A load failure is logged, and the mode is still cached with whatever state it
                // reached.
                mode.load(saved);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                AppLog.error("Unexpected error: %s", e.toString());
            }
        }

        modeCache.put(id, mode);
        return mode;
    }

    /**
     * Non-quiz modes give null, which countGroup relies on to skip them.
     */
    public static QuizSession getQuizSession(String id)
    {
        GameState<?> mode = getMode(id);
        return mode instanceof QuizSession ? (QuizSession) mode : null;
    }

    /**
     * Direct mode ids are checked before any subgroup is searched, depth first.
     */
    public static boolean groupContainsMode(ModeGroup group, String modeId)
    {
        if (group.modeIds.contains(modeId))
        {
            return true;
        }
        for (String groupId : group.groupIds)
        {
            if (groupContainsMode(ModeFactory.getGroup(groupId), modeId))
            {
                return true;
            }
        }
        return false;
    }
}
