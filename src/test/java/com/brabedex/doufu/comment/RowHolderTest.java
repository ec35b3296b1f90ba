/*
 * Binds list rows straight from beans, using a bare Activity for context and no hosting screen.
 * The holders under test are a NovelMessageViewHolder, a FlowerRankAapater row,
 * EditNovelThemeAdapter and NovelHotCommentAdapter holders, and a UserRecyclerViewHolder over a
 * hand-built view tree. Several checks bind one bean, then rebind the same holder with another,
 * and check that the second bind resets the visibility and text the first bind left behind. The
 * last test taps unfollow and rebinds the card before the server answers. It then checks that the
 * tapped author's bean is updated while the row shows the newly bound user.
 */
package com.brabedex.doufu.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.StubServerRule;
import com.brabedex.doufu.TestSession;
import com.brabedex.doufu.bean.MineNovelBean;
import com.brabedex.doufu.bean.TagsBean;
import com.brabedex.doufu.bean.UserBean;
import com.brabedex.doufu.bean.personalcenter.PersonalCardInfo;
import com.brabedex.doufu.bean.personalcenter.SweepFlowerBean;
import com.brabedex.doufu.model.novel.bean.NovelCommentBean;
import com.brabedex.doufu.model.novel.bean.NovelCommentReplyBean;
import com.brabedex.doufu.ui.activity.NovelDetailsActivity;
import com.brabedex.doufu.ui.adapter.EditNovelThemeAdapter;
import com.brabedex.doufu.ui.adapter.FlowerRankAapater;
import com.brabedex.doufu.ui.adapter.NovelHotCommentAdapter;
import com.brabedex.doufu.ui.view.NetworkImageView;
import com.brabedex.doufu.ui.view.theme.editnovel.EditNovelTheme;
import com.brabedex.doufu.ui.viewholder.personalcenter.NovelMessageViewHolder;
import com.brabedex.doufu.ui.viewholder.personalcenter.UserRecyclerViewHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Rows that no screen of the first commit shows yet, bound from their beans. */
@RunWith(RobolectricTestRunner.class)
public class RowHolderTest {
    /**
     * Answers the cancel-follow request that the user-card test sends.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Status and finished are passed as strings. Status "1" with finished "1" shows the state
     * label, while status "0" hides it.
     */
    private static MineNovelBean novel(String status, String finished) {
        MineNovelBean bean = new MineNovelBean();
        bean.setId("1");
        bean.setTitle("The Glass Orchard");
        bean.setDes("A gardener finds\n a tree.");
        bean.setStatus(status);
        bean.setFinished(finished);
        TagsBean tag = new TagsBean();
        tag.setName("Fantasy");
        bean.setTags(new TagsBean[]{tag});
        return bean;
    }

    @Test
    public void rowsBindTheirBeans() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The holder builds its own row, so the test reads child views from getConvertView after
        // binding.
        NovelMessageViewHolder holder = new NovelMessageViewHolder(a, 0);
        View row = holder.getConvertView();
        holder.setChildView(novel("1", "1"), 0);
        TextView state = row.findViewById(R.id.tvState);
        assertEquals("完结", state.getText().toString());
        // The bean sets no author, so the row shows its fallback author text.
        assertEquals("佚名", ((TextView) row.findViewById(R.id.tvAuthorDesc)).getText().toString());
        assertEquals("Fantasy", ((TextView) row.findViewById(R.id.tvTag1)).getText().toString());
        // Rebinding the same holder with status "0" must hide the state label that the previous
        // bind showed.
        holder.setChildView(novel("0", "1"), 0);
        assertEquals(View.GONE, state.getVisibility());

        FlowerRankAapater flowers = new FlowerRankAapater(a);
        SweepFlowerBean flower = new SweepFlowerBean();
        flower.setUid("2");
        flower.setNum("12");
        flower.getUser().nickname = "Reader";
        flowers.setList(Collections.singletonList(flower));
        // A null convert view makes the adapter inflate a new row into the throwaway parent.
        View flowerRow = flowers.getView(0, null, new FrameLayout(a));
        assertEquals("12", ((TextView) flowerRow.findViewById(R.id.flower_count_tv)).getText().toString());
        // The nickname is read as the first child of the grade layout, so this check depends on
        // that child order.
        assertEquals("Reader", ((TextView) ((ViewGroup) flowerRow.findViewById(R.id.layUserGrade)).getChildAt(0)).getText().toString());

        EditNovelThemeAdapter themes = new EditNovelThemeAdapter(a, new EditNovelTheme(EditNovelTheme.THEME_EYE), key -> { });
        // The raw cast lets the test call createViewHolder and bindViewHolder without naming the
        // adapter's holder type.
        @SuppressWarnings({"rawtypes", "unchecked"})
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) themes;
        RecyclerView.ViewHolder theme = adapter.createViewHolder(new FrameLayout(a), 0);
        // Binding position 1 under THEME_EYE shows the select mark. The adapter reports three
        // entries.
        adapter.bindViewHolder(theme, 1);
        assertEquals(3, themes.getItemCount());
        assertEquals(View.VISIBLE, theme.itemView.findViewById(R.id.ivSelect).getVisibility());
    }

    /**
     * Builds a comment with the given number of replies. Each reply carries its index in its text
     * and has empty user beans.
     */
    private static NovelCommentBean comment(int replies) {
        NovelCommentBean bean = new NovelCommentBean();
        List<NovelCommentReplyBean> list = new ArrayList<>();
        for (int i = 0; i < replies; i++) {
            list.add(new NovelCommentReplyBean(i, 1, 1, 0L, "Reply " + i, "", 1, 0, new UserBean(), new UserBean(), 0L));
        }
        bean.setReplies(list);
        return bean;
    }

    @Test
    public void recycledRowsShowOnlyTheNewBean() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        NovelMessageViewHolder holder = new NovelMessageViewHolder(a, 0);
        View row = holder.getConvertView();
        holder.setChildView(novel("1", "1"), 0);
        // A null status, an unfinished flag and an empty tag array check that rebinding clears the
        // tag the earlier bean showed.
        MineNovelBean untagged = novel(null, "0");
        untagged.setTags(new TagsBean[0]);
        holder.setChildView(untagged, 0);
        assertEquals(View.GONE, row.findViewById(R.id.tvTag1).getVisibility());
        // Tapping the row opens the novel details screen, read back from the shadow's record of
        // started activities.
        row.findViewById(R.id.lay).performClick();
        assertEquals(NovelDetailsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The callback does nothing, because only row binding is checked.
        NovelHotCommentAdapter comments = new NovelHotCommentAdapter(a, "2", (id, position, cancel) -> { });
        comments.setData(new ArrayList<>(Arrays.asList(comment(1), comment(2))));
        @SuppressWarnings({"rawtypes", "unchecked"})
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) comments;
        RecyclerView.ViewHolder commentRow = adapter.createViewHolder(new FrameLayout(a), 0);
        // The one-reply comment and then the two-reply comment go into the same holder. The second
        // bind must make the second reply row visible.
        adapter.bindViewHolder(commentRow, 0);
        adapter.bindViewHolder(commentRow, 1);
        assertEquals(View.VISIBLE, commentRow.itemView.findViewById(R.id.tvReplyTwo).getVisibility());
    }

    /**
     * Following is a string flag: "1" means followed and "0" means not followed.
     */
    private static PersonalCardInfo card(String uid, String following) {
        PersonalCardInfo card = new PersonalCardInfo();
        card.setUid(uid);
        card.setFollowing(following);
        return card;
    }

    @Test
    public void userCardFollowsTheUserItWasTappedFor() throws Exception {
        // With the reader signed in, the card for uid "1" hides its follow control, and the other
        // cards show it.
        TestSession.signInReader();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(a);
        // The holder finds its views by id. Each child in this array gets the id at the same index
        // in the ids array, and the filled FrameLayout serves as the card.
        View[] children = {new RelativeLayout(a), new TextView(a), new TextView(a), new NetworkImageView(a),
                new FrameLayout(a), new ImageView(a), new TextView(a), new ImageView(a)};
        int[] ids = {R.id.personal_card_back_layout, R.id.personal_center_user_card_name, R.id.personal_center_user_card_label,
                R.id.personal_center_user_card_icon, R.id.personal_center_user_card_add_view, R.id.personal_center_user_card_add_btn,
                R.id.personal_center_user_card_add_text, R.id.personal_author_medal};
        for (int i = 0; i < ids.length; i++) {
            children[i].setId(ids[i]);
            view.addView(children[i]);
        }
        UserRecyclerViewHolder holder = new UserRecyclerViewHolder(a, view);
        View follow = view.findViewById(R.id.personal_center_user_card_add_view);
        TextView followText = view.findViewById(R.id.personal_center_user_card_add_text);
        holder.setViewHolderChildViewContent(card("1", "0"), 0);
        assertEquals(View.GONE, follow.getVisibility());
        PersonalCardInfo author = card("2", "1");
        holder.setViewHolderChildViewContent(author, 1);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals("已关注", followText.getText().toString());
        // Unfollow the author, then the row shows another user before the answer comes back.
        follow.performClick();
        PersonalCardInfo other = card("3", "0");
        holder.setViewHolderChildViewContent(other, 2);
        // Blocks until the stub server has answered the cancel request once, so the checks that
        // follow see its result.
        server.awaitAnswers("/user/msg_center/cancel_attracted", 1);
        // The answer updates the author bean that was bound when the tap happened, not the bean
        // bound now. The text shows the not-followed label.
        assertEquals("0", author.getFollowing());
        assertEquals("关注", followText.getText().toString());
    }
}
