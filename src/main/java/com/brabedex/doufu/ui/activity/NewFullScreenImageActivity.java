/*
 * Full-screen image viewer over a ViewPager. onCreate collects the URLs from the first present
 * extra into images. The pager adapter creates one ImageView per page and loads it through
 * GlideUtil. A page-change listener keeps the "n/total" counter in step. Both the adapter and the
 * listener read the same images list, which is filled before the adapter is attached.
 */
package com.brabedex.doufu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brabedex.doufu.R;
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity;
import com.brabedex.doufu.util.GlideUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The images of a note full screen, one at a time (extras IMAGE, else list; article_item the first
 * shown): a swipe or a tap goes to the next.
 */
public class NewFullScreenImageActivity extends DiaobaoBaseActivity {

    private final ArrayList<String> images = new ArrayList<>();
    private ViewPager vpImages;
    private TextView tvImageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        Object set = getIntent().getSerializableExtra("IMAGE");
        if (set == null) {
            set = getIntent().getSerializableExtra("list");
        }
        // Any Collection extra is accepted, and each element becomes a string through
        // String.valueOf. Any other type, or no extra, leaves the list empty, and the pager then
        // shows no pages.
        if (set instanceof Collection) {
            for (Object url : (Collection<?>) set) {
                images.add(String.valueOf(url));
            }
        }
        tvImageIndex = findViewById(R.id.tvImageIndex);
        vpImages = findViewById(R.id.vpImages);
        vpImages.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page object is the ImageView itself, since instantiateItem returns the view
                // it added to the container.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A tap moves to the next page and wraps around. For example, with 4 images a tap
                // on the last page (index 3) goes to (3 + 1) % 4 = 0.
                iv.setOnClickListener(v -> vpImages.setCurrentItem((vpImages.getCurrentItem() + 1) % images.size()));
                GlideUtil.displayImage(iv, images.get(position), R.drawable.img_default_loading_l);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        vpImages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tvImageIndex.setText((position + 1) + "/" + images.size());
            }
        });
        int first = getIntent().getIntExtra("article_item", 0);
        vpImages.setCurrentItem(first, false);
        // The counter is set here because onPageSelected does not fire for a page the pager
        // already shows, such as article_item 0. An empty list shows no counter.
        tvImageIndex.setText(images.isEmpty() ? "" : (vpImages.getCurrentItem() + 1) + "/" + images.size());
    }
}
