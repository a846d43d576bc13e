/*
 * Supplies a fixed four-page ViewPager whose pages are inflated when needed, each showing one
 * drawable in its image_view. instantiateItem picks a layout and an image by position, adds the
 * page to the container at index 0 and returns the page view itself as the key. isViewFromObject
 * matches that key by identity, and destroyItem removes it. The image loader is taken once from
 * the context given to the constructor.
 */
package com.lorlevex.news.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ntdtv.news.R;
import com.lorlevex.news.utils.image.EETRequestManager;
import com.lorlevex.news.utils.image.ImageLoaders;

public class PlansPagerAdapter extends PagerAdapter {
    private EETRequestManager imageLoader;
    private Context context;

    public PlansPagerAdapter(Context context) {
        this.context = context;
        this.imageLoader = ImageLoaders.with(context);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // Must agree with the switch in instantiateItem: positions 0 to 3 each have a case, and
        // ViewPager never asks for the default branch while this stays 4.
        return 4;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View) obj);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        // The first page's image is the default; position 0 and the default branch keep it.
        int resourceId = R.drawable.subscription_plans_page_1;
        switch (position) {
            case 0:
                view = layoutInflater.inflate(R.layout.subscription_plans_page_1, null);
                break;
            case 1:
                view = layoutInflater.inflate(R.layout.subscription_plans_page_2, null);
                resourceId = R.drawable.subscription_plans_page_2;
                break;
            case 2:
                view = layoutInflater.inflate(R.layout.subscription_plans_page_3, null);
                resourceId = R.drawable.subscription_plans_page_3;
                break;
            case 3:
                // Position 3 reuses the third page's layout and differs only by its image.
                view = layoutInflater.inflate(R.layout.subscription_plans_page_3, null);
                resourceId = R.drawable.subscription_plans_page_4;
                break;
            default:
                view = layoutInflater.inflate(R.layout.subscription_plans_page_1, null);
                break;
        }
        ImageView imageView = view.findViewById(R.id.image_view);
        imageLoader.loadResourceId(resourceId).into(imageView);
        imageView.setImageResource(resourceId);
        container.addView(view, 0);
        return view;
    }
}
