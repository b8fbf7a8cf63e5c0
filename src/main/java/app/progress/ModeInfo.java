/*
 * Holds the name, icon and title that every mode description shares, copied from a builder. The
 * builder's setters return the concrete builder type, so chained calls keep subclass methods
 * available.
 */
package app.progress;

/**
 * Common base for mode descriptions: name, title and icon resources.
 */
public class ModeInfo
{
    public final String name;
    public final int iconRes, titleRes;

    public ModeInfo(ModeInfoBuilder<?> builder)
    {
        this.name = builder.name;
        this.iconRes = builder.iconRes;
        this.titleRes = builder.titleRes;
    }

    /**
     * B is the subclass builder itself; the unchecked casts hold as long as each subclass names
     * itself as B.
     */
    abstract public static class ModeInfoBuilder<B extends ModeInfoBuilder<B>>
    {
        public String name;
        public int iconRes, titleRes;

        @SuppressWarnings("unchecked")
        public B setIcon(int iconRes)
        {
            this.iconRes = iconRes;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setName(String name)
        {
            this.name = name;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setTitle(int titleRes)
        {
            this.titleRes = titleRes;
            return (B) this;
        }
    }
}
