package app.progress;

/**
 * A separately delivered module that brings its own modes.
 */
public interface ModeModule
{
    /**
     * Gives the registry of this module's modes.
     */
    Provider getProvider();

    interface Provider
    {
        ModeRegistry getModeRegistry();
    }
}
