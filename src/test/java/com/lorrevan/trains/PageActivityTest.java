/*
 * Walks the page screen the way a user would. MainActivity.start supplies the intent, and
 * PageActivity is built from that intent. Next steps forward through the titles array, and a tap
 * past the last page opens DownloadActivity. The toolbar's up arrow steps back, and a tap before
 * the first page opens MainActivity. The second test shows that a page removed from a PageIterator
 * is left out of its walk.
 */
package com.lorrevan.trains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevan.trains.activity.DownloadActivity;
import com.lorrevan.trains.activity.MainActivity;
import com.lorrevan.trains.activity.PageActivity;
import com.lorrevan.trains.data.PageIterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {

    @Test
    public void nextLeadsToTheDownloadScreenAndUpLeadsBackToTheMainScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // start records the intent instead of opening the screen, so building PageActivity from it
        // gives the real extras, including page 0.
        main.start(null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        PageActivity activity = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
        String[] titles = activity.getResources().getStringArray(R.array.titles);
        TextView title = activity.findViewById(R.id.titleView);
        View next = activity.findViewById(R.id.nextButton);

        assertNotNull(((ImageView) activity.findViewById(R.id.pageImage)).getDrawable());
        assertEquals(titles[0], title.getText().toString());
        assertEquals(activity.getResources().getStringArray(R.array.descriptions)[0],
                ((TextView) activity.findViewById(R.id.descriptionView)).getText().toString());
        // Pages 1 to the last each show their own title without starting any screen; with 5 titles
        // that is 4 taps.
        for (int page = 1; page < titles.length; page++) {
            next.performClick();
            assertEquals(titles[page], title.getText().toString());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        next.performClick();
        assertEquals(DownloadActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View up = upButton(activity.findViewById(R.id.toolbar));
        // After the download screen was started, the walk back begins at the second-to-last title
        // (index 3 of 5) and ends at index 0.
        for (int page = titles.length - 2; page >= 0; page--) {
            up.performClick();
            assertEquals(titles[page], title.getText().toString());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        up.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRemovedPageIsLeftOutOfTheWalk() {
        PageIterator pages = new PageIterator.Builder(RuntimeEnvironment.getApplication()).build();
        // remove() is called before any next() on a fresh iterator. With N pages, the walk then
        // yields N - 1.
        pages.remove();
        int walked = 0;
        while (pages.hasNext()) {
            pages.next();
            walked++;
        }
        // getPages() still counts the removed page, which is why one is subtracted.
        assertEquals(pages.getPages().size() - 1, walked);
    }

    /**
     * The up arrow has no id, so it is found as the toolbar's first ImageButton child. If there is
     * none, an AssertionError fails the test.
     */
    private static View upButton(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no up arrow");
    }
}
