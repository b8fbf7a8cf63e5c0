/*
 * Maps group ids to mode groups and lets subclasses resolve a mode name to its ModeInfo, which
 * ModeFactory uses for lookups and preloading.
 */
package app.progress;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class ModeRegistry
{
    public final Map<String, ModeGroup> groupsById;
    public Set<String> modeNames;

    public ModeRegistry(ModeGroup[] groups)
    {
        // A later group with the same id replaces an earlier one.
        this.groupsById = new HashMap<>(groups.length);

        for (ModeGroup group : groups)
        {
            this.groupsById.put(group.id, group);
        }
    }

    public abstract ModeInfo getModeInfo(String name);

    /**
     * Built once on the first call from the mode ids of every group, so duplicate ids collapse and
     * later group changes are not reflected; order follows the HashSet.
     */
    public Iterable<String> getAllModeNames()
    {
        if (this.modeNames == null)
        {
            this.modeNames = new HashSet<>();

            for (ModeGroup group : this.groupsById.values())
            {
                this.modeNames.addAll(group.modeIds);
            }
        }
        return this.modeNames;
    }
}
