/*
 * Drives the novel category browser: NovelCategoryActivity is opened for sex type "1", the first
 * group's child fragment is located, and its list, tag rows, filter panel and order panel are
 * tapped as a user would tap them. Every tap that changes the query makes the app fetch the
 * category list again. Each step therefore waits for one more answer on LIST than the step before,
 * then reads the rows shown. The helpers read the child and activity fields that open() sets, so
 * open() must run first in a test that uses them.
 */
package com.brabedex.doufu.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.model.novel.bean.NovelCategoryGroupBean;
import com.brabedex.doufu.ui.activity.NovelCategoryActivity;
import com.brabedex.doufu.ui.activity.NovelDetailsActivity;
import com.brabedex.doufu.ui.fragment.CategoryChildFragment;
import com.brabedex.doufu.ui.fragment.CategoryFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The category browser: groups, a group's novels, sub-tags, the filter panel and the sort order. */
@RunWith(RobolectricTestRunner.class)
public class NovelCategoryTest {
    /**
     * Path of the category list request. The counts passed to awaitAnswers for it add up across a
     * test: 1 after opening, 2 after the next query, and so on.
     */
    private static final String LIST = "/entrance_item/novel_category_list";

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Root view of the first group's child fragment, which holds the list, the tags and both
     * panels.
     */
    private View child;
    private NovelCategoryActivity activity;

    private void open() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NovelCategoryActivity.class).putExtra("intent_key_sex_type", "1");
        activity = Robolectric.buildActivity(NovelCategoryActivity.class, i).setup().get();
        // The first answer on LIST carries the first group's novels, so the child fragment's list
        // can be read after it.
        server.awaitAnswers(LIST, 1);
        // The activity's first fragment holds the groups, and its own first child fragment shows
        // the first group.
        Fragment groups = activity.getSupportFragmentManager().getFragments().get(0);
        child = groups.getChildFragmentManager().getFragments().get(0).requireView();
    }

    private String title(int position) {
        return NovelTests.text(NovelTests.row(child.findViewById(R.id.mRecyclerView), position), R.id.tvTitle);
    }

    private int rows() {
        return ((RecyclerView) child.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount();
    }

    /**
     * Tags sit in rows of TextViews inside layTagContent. Every tag whose text equals name is
     * clicked, so a name shown twice is tapped twice, and an absent name taps nothing and does not
     * fail.
     */
    private void tapTag(String name) {
        ViewGroup lines = child.findViewById(R.id.layTagContent);
        for (int l = 0; l < lines.getChildCount(); l++) {
            ViewGroup line = (ViewGroup) lines.getChildAt(l);
            for (int t = 0; t < line.getChildCount(); t++) {
                if (name.equals(((TextView) line.getChildAt(t)).getText().toString())) line.getChildAt(t).performClick();
            }
        }
    }

    @Test
    public void listsTheFirstGroupsNovelsAndOpensOne() throws Exception {
        open();
        assertEquals("共2个内容", NovelTests.text(child, R.id.tvCount));
        assertEquals("The Glass Orchard", title(0));
        TextView author = NovelTests.row(child.findViewById(R.id.mRecyclerView), 0).findViewById(R.id.tvAuthor);
        assertEquals("Author", author.getText().toString());
        // The author name must fit on a single line.
        assertEquals(1, author.getLineCount());
        NovelTests.row(child.findViewById(R.id.mRecyclerView), 1).performClick();
        // Tapping row 1 starts the details screen with that row's novel id, 4, as an int extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NovelDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("id", 0));
    }

    @Test
    public void rotatingKeepsOneCategoryList() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NovelCategoryActivity.class).putExtra("intent_key_sex_type", "1");
        ActivityController<NovelCategoryActivity> c = Robolectric.buildActivity(NovelCategoryActivity.class, i).setup();
        server.awaitAnswers(LIST, 1);
        // Recreating the activity, as on rotation, loads the list a second time and raises the
        // count to 2. The assertion then checks that the restored fragment and the new one did not
        // leave two CategoryFragment instances.
        c.recreate();
        server.awaitAnswers(LIST, 2);
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CategoryFragment).count());
    }

    @Test
    public void filtersBySubTagAndProgressAndShowsTheEmptyList() throws Exception {
        open();
        // The Maps sub-tag narrows the list to one novel, and Garden then replaces that query.
        // Each choice costs one more LIST answer: 2, then 3.
        tapTag("Maps");
        server.awaitAnswers(LIST, 2);
        assertEquals(1, rows());
        assertEquals("The Clockwork Atlas", title(0));
        tapTag("Garden");
        server.awaitAnswers(LIST, 3);
        assertEquals("The Glass Orchard", title(0));
        // Opening the filter bar, picking the third progress option (position 2) and confirming
        // with tvSure sends the fourth query. Its empty answer must show layNone.
        child.findViewById(R.id.layFilterBar).performClick();
        NovelTests.row(child.findViewById(R.id.rvProgress), 2).performClick();
        child.findViewById(R.id.tvSure).performClick();
        server.awaitAnswers(LIST, 4);
        assertEquals(0, rows());
        assertEquals(View.VISIBLE, child.findViewById(R.id.layNone).getVisibility());
    }

    @Test
    public void aGroupSentWithoutSubTagsOpensWithNoTagRow() throws Exception {
        open();
        // A group given only a URL and no sub-tags is added straight to the activity's content.
        // Its fragment loads on its own, which is the second LIST request.
        NovelCategoryGroupBean group = new NovelCategoryGroupBean();
        group.setUrl("https://api.novelapp.example" + LIST + "?category_id=1");
        CategoryChildFragment f = CategoryChildFragment.Companion.newInstance(group);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        server.awaitAnswers(LIST, 2);
        assertEquals(0, ((ViewGroup) f.requireView().findViewById(R.id.layTagContent)).getChildCount());
        assertEquals(2, ((RecyclerView) f.requireView().findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void sortsByLatestUpdate() throws Exception {
        open();
        // The order panel must be shown before its rows can be tapped, and row 3 is identified as
        // the latest-update order by its title.
        child.findViewById(R.id.layOrderBar).performClick();
        assertTrue(child.findViewById(R.id.rvOrder).isShown());
        View latest = NovelTests.row(child.findViewById(R.id.rvOrder), 3);
        assertEquals("最新更新", NovelTests.text(latest, R.id.tvTitle));
        latest.performClick();
        // After the reorder request the two novels swap places compared with the default order
        // checked in the first test.
        server.awaitAnswers(LIST, 2);
        assertEquals("The Clockwork Atlas", title(0));
        assertEquals("The Glass Orchard", title(1));
    }
}
