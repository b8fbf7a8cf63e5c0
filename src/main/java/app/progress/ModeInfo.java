package app.progress;

/**
 * Common base for mode descriptions: name, type and layout resource.
 */
public class ModeInfo
{
    public final String name;
    public final int type, layoutId;

    public ModeInfo(ModeInfoBuilder<?> builder)
    {
        this.name = builder.name;
        this.type = builder.type;
        this.layoutId = builder.layoutId;
    }

    /**
     * Self-typed builder so chained setters return the subclass builder type.
     */
    abstract public static class ModeInfoBuilder<B extends ModeInfoBuilder<B>>
    {
        public String name;
        public int type, layoutId;

        @SuppressWarnings("unchecked")
        public B setType(int type)
        {
            this.type = type;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setName(String name)
        {
            this.name = name;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setLayoutId(int layoutId)
        {
            this.layoutId = layoutId;
            return (B) this;
        }
    }
}
