/*
 * A mode state that adds nothing to GameState's empty load and save hooks.
 */
package app.progress;

public class SimpleMode extends GameState<SimpleModeInfo>
{
    public SimpleMode(SimpleModeInfo info)
    {
        super(info);
    }
}
