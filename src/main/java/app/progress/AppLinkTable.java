/*
 * Holds a fixed set of app links, each with a width, a height and a url formed by prefixing the
 * uid, so uid "quiz" gives "com.sampledev.quiz".
 */
package app.progress;

public class AppLinkTable
{
    public final AppLink[] links;

    public AppLinkTable(AppLink... links)
    {
        this.links = links;
    }

    public static class AppLink
    {
        public final int width, height;
        public final String url;

        public AppLink(String uid, int width, int height)
        {
            this.url = "com.sampledev." + uid;
            this.width = width;
            this.height = height;
        }
    }
}
