package com.bravovex.kitabe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * Resets the process-wide state that the app keeps in statics, and waits for work that the app
 * hands to background threads.
 */
public abstract class KitabeTestBase {

    @Before
    public void resetGlobals() {
        Global.IsProVersion = false;
        Global.LatestBookTitle = "";
        Global.LatestAuthor = "";
    }

    @After
    public void closeDatabase() throws Exception {
        Field instance = BookSnapDatabase.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        BookSnapDatabase db = (BookSnapDatabase) instance.get(null);
        if (db != null)
            db.close();
        instance.set(null, null);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** Runs a query off the main thread, where Room allows it. */
    static <T> T offMain(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    /** The text of the first TextView under root whose text equals or holds the given text. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
