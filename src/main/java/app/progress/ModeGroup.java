/*
 * Immutable node of the mode menu tree, built through Builder. It holds title and icon resources,
 * the ids of the modes it lists directly and the ids of its nested groups. ModeCounts carries the
 * totals that ModeFactory.countGroup computes for a group.
 */
package app.progress;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ModeGroup
{
    public final String id;

    public final int titleRes, iconRes;

    public final List<String> modeIds, groupIds;

    private ModeGroup(Builder builder)
    {
        this.id = builder.id;
        this.titleRes = builder.titleRes;
        this.iconRes = builder.iconRes;
        // Null id arrays become empty lists. Otherwise the lists are read-only views backed by the
        // builder's arrays, so changing an element of those arrays after build shows up here.
        this.modeIds = builder.modeIds != null
                ? Collections.unmodifiableList(Arrays.asList(builder.modeIds))
                : Collections.emptyList();
        this.groupIds = builder.groupIds != null
                ? Collections.unmodifiableList(Arrays.asList(builder.groupIds))
                : Collections.emptyList();
    }

    /**
     * The "MainMenu" group is never a leaf, even when it has no subgroups.
     */
    public boolean isLeaf()
    {
        return groupIds.isEmpty() && !isMainMenu();
    }

    public boolean isMainMenu()
    {
        return "MainMenu".equals(id);
    }

    public static class ModeCounts
    {
        public final int count, completed;

        public ModeCounts(int count, int completed)
        {
            this.count = count;
            this.completed = completed;
        }
    }

    public static class Builder
    {
        public final String id;
        public final int titleRes, iconRes;
        public String[] modeIds, groupIds;

        public Builder(String id, int titleRes, int iconRes)
        {
            this.id = id;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }

        public ModeGroup build()
        {
            return new ModeGroup(this);
        }
    }
}
