/*
 * Starts the main activity on a fixed 360x640dp xhdpi screen with native graphics and checks the
 * first-run list of three help rows. It then draws the whole window into a bitmap and writes it as
 * a PNG to target/screen.png.
 */
package com.bravovex.kitabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest extends KitabeTestBase {

    /** The start: the main list shows the three help snaps; the screen is saved as target/screen.png. */
    @Test
    public void startShowsTheHelpSnaps() throws Exception {
        // Robolectric's setup() takes the activity through create, start and resume, so its views
        // exist when they are looked up below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerViewMain_BookSnaps);
        // Both counts are awaited because the adapter can hold three items before the RecyclerView
        // has laid out three child views, and getChildAt below needs those laid-out rows.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);

        String help = activity.getString(R.string.help);
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(help, ((android.widget.TextView) row.findViewById(R.id.textViewBookSnapItemBookName)).getText().toString());
            assertEquals("/ Kitabe", ((android.widget.TextView) row.findViewById(R.id.textViewBookSnapItemAuthor)).getText().toString());
        }
        assertNotNull(findText(list, activity.getString(R.string.howToSearch)));
        assertNotNull(findText(list, activity.getString(R.string.tag_howto)));
        assertNotNull(findText(list, activity.getString(R.string.tag_search)));
        assertEquals(View.GONE, activity.findViewById(R.id.textViewMain_Empty).getVisibility());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw()
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
