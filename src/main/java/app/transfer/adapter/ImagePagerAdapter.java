/*
 * Supplies ViewPager pages, one per BannerItem, each an inflated layout whose ImageView is handed
 * to a BitmapLoadTask started with the item's imageUrl. The page view itself is the key object
 * returned from instantiateItem. isViewFromObject compares against that key, and destroyItem
 * removes it from the container. No pager state is saved or restored.
 */
package app.transfer.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import app.util.AppHelper;
import app.model.BannerItem;
import app.ui.listener.BitmapLoadTask;

public class ImagePagerAdapter extends PagerAdapter {

    public Context context;
    public List<BannerItem> items;
    public LayoutInflater inflater;

    public ImagePagerAdapter(Context context, List<BannerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater field is fetched again for every page, so it always comes from this
        // adapter's context.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(2131558625, container, false);

        ImageView imageView = (ImageView) view.findViewById(2131362326);
        final BitmapLoadTask model = new BitmapLoadTask(imageView);
        // One task is started per instantiated page, so a page created again after destroyItem
        // loads its image again.
        model.execute(items.get(position).imageUrl);

        System.out.println(AppHelper.createBuilder("isi getUrlImage ").append(items.get(position).imageUrl).toString());

        // PagerAdapter needs the view added to the container here, and returning the same view
        // lets isViewFromObject match it by equals.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

}
