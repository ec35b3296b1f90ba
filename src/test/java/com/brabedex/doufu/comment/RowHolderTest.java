package com.brabedex.doufu.comment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.bean.MineNovelBean;
import com.brabedex.doufu.bean.TagsBean;
import com.brabedex.doufu.bean.personalcenter.SweepFlowerBean;
import com.brabedex.doufu.ui.adapter.EditNovelThemeAdapter;
import com.brabedex.doufu.ui.adapter.FlowerRankAapater;
import com.brabedex.doufu.ui.view.theme.editnovel.EditNovelTheme;
import com.brabedex.doufu.ui.viewholder.personalcenter.NovelMessageViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Rows that no screen of the first commit shows yet, bound from their beans. */
@RunWith(RobolectricTestRunner.class)
public class RowHolderTest {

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
        NovelMessageViewHolder holder = new NovelMessageViewHolder(a, 0);
        View row = holder.getConvertView();
        holder.setChildView(novel("1", "1"), 0);
        TextView state = row.findViewById(R.id.tvState);
        assertEquals("完结", state.getText().toString());
        assertEquals("佚名", ((TextView) row.findViewById(R.id.tvAuthorDesc)).getText().toString());
        assertEquals("Fantasy", ((TextView) row.findViewById(R.id.tvTag1)).getText().toString());
        holder.setChildView(novel("0", "1"), 0);
        assertEquals(View.GONE, state.getVisibility());

        FlowerRankAapater flowers = new FlowerRankAapater(a);
        SweepFlowerBean flower = new SweepFlowerBean();
        flower.setUid("2");
        flower.setNum("12");
        flower.getUser().nickname = "Reader";
        flowers.setList(Collections.singletonList(flower));
        View flowerRow = flowers.getView(0, null, new FrameLayout(a));
        assertEquals("12", ((TextView) flowerRow.findViewById(R.id.flower_count_tv)).getText().toString());
        assertEquals("Reader", ((TextView) ((ViewGroup) flowerRow.findViewById(R.id.layUserGrade)).getChildAt(0)).getText().toString());

        EditNovelThemeAdapter themes = new EditNovelThemeAdapter(a, new EditNovelTheme(EditNovelTheme.THEME_EYE), key -> { });
        @SuppressWarnings({"rawtypes", "unchecked"})
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) themes;
        RecyclerView.ViewHolder theme = adapter.createViewHolder(new FrameLayout(a), 0);
        adapter.bindViewHolder(theme, 1);
        assertEquals(3, themes.getItemCount());
        assertEquals(View.VISIBLE, theme.itemView.findViewById(R.id.ivSelect).getVisibility());
    }
}
