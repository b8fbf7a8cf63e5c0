package app.progress;

/**
 * A mode that needs nothing beyond name, title and icon.
 */
public class SimpleModeInfo extends ModeInfo
{
    /**
     * Every field comes from the builder; nothing more is read.
     */
    public SimpleModeInfo(ModeInfoBuilder<?> builder)
    {
        super(builder);
    }
}
