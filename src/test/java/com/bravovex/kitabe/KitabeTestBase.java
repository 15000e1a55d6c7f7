package com.bravovex.kitabe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * Resets the process-wide state that the app keeps in statics, and waits for work that the app
 * hands to background threads.
 */
public abstract class KitabeTestBase {

    /**
     * Replaces Robolectric's Filter shadow, which filters on the calling thread, so that the real
     * Filter runs performFiltering on its own worker thread as on a device (robolectric.properties).
     */
    @Implements(Filter.class)
    public static class ShadowWorkerThreadFilter {
    }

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
        // The view model factory keeps the first test's application in a static.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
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

    /** Starts the app as Android would and waits for the three help snaps on the main list. */
    static MainActivity start() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        waitFor(() -> mainFragment(activity).adapter.getItemCount() == 3);
        return activity;
    }

    static Fragment currentFragment(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static fragment_main mainFragment(MainActivity activity) {
        return (fragment_main) currentFragment(activity);
    }

    static int currentDestination(MainActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    /** Inserts a snap through the main screen's view model and waits until the list holds it. */
    static void insert(final MainActivity activity, String text, String book, String author, String tags) throws Exception {
        final fragment_main main = mainFragment(activity);
        final int before = main.viewModel.getAllBookSnaps().getValue().size();
        BookSnap snap = new BookSnap();
        snap.SnapText = text;
        snap.BookName = book;
        snap.AuthorName = author;
        snap.Tags = tags;
        snap.RecordDate = new Date();
        main.viewModel.Insert(snap);
        waitFor(() -> main.viewModel.getAllBookSnaps().getValue().size() == before + 1);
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

