package app.progress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state of one mode, kept across runs as JSON.
 */
public abstract class GameState<T extends ModeInfo>
{
    public final T info;

    public GameState(T info)
    {
        this.info = info;
    }

    /**
     * Does nothing here; overrides read back what save wrote.
     */
    public void load(JSONObject json)
    {
    }

    public void save(JSONObject json) throws JSONException
    {
    }

    /**
     * Does nothing here.
     */
    public void restartSession()
    {
    }

    public void preload()
    {
    }
}
