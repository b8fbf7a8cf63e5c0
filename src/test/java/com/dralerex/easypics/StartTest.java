/*
 * Launches MainActivity on a 360 by 720 dp screen and collects every visible text in the window
 * into a list. It prints those texts and the toolbar's options menu titles, then draws the decor
 * view into a bitmap and saves it as a PNG. The asserts need the app name among the texts, the
 * settings entry in the options menu, and all six topic names on the screen.
 */
package com.dralerex.easypics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralerex.quiz.views.ScalableTextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: Robolectric creates MainApplication and MainActivity as Android would, brings
 * the activity to resumed, prints the texts on the screen and saves a screenshot of the window.
 * Run it with: mvn -B test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartTest {
    /**
     * A relative path, so the file lands under target in the directory the test runs from.
     */
    static final String SCREENSHOT = "target/start-screen.png";

    @Test
    public void startsOnTheMainMenu() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs work the activity posted while starting, so the window is
        // complete before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(window, texts);
        System.out.println("On the screen: " + texts);
        Menu options = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < options.size(); i++)
            items.add(String.valueOf(options.getItem(i).getTitle()));
        System.out.println("Options menu: " + items);

        // The bitmap takes the decor view's laid-out size, and drawing the view into a Canvas over
        // it renders the whole window, toolbar included.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(SCREENSHOT)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot saved to " + SCREENSHOT);

        assertTrue(texts.contains(activity.getString(R.string.app_name)));
        assertTrue(items.contains(activity.getString(R.string.menu_settings)));
        // The topic name is the message, so a failure shows which topic is missing.
        for (String topic : new String[] {"Animals", "Nature", "Food", "Tools", "House", "Architecture"})
            assertTrue(topic, texts.contains(topic));
    }

    /**
     * Walks the view tree depth first, recording a parent's text before its children's. A view
     * that is not VISIBLE is skipped together with its whole subtree.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        // ScalableTextView has its own check, so its text is read through its own getText. Views
        // of any other kind give null and add nothing.
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof ScalableTextView ? ((ScalableTextView) view).getText() : null;
        if (text != null && text.length() > 0)
            texts.add(text.toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
