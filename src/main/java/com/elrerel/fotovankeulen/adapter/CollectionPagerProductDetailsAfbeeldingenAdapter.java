/*
 * Supplies one ProductDetailsAfbeelding fragment per WanddecoratieProductAfbeelding to a view
 * pager. Fragments are created lazily in getItem and cached by position in a SparseArray.
 * destroyItem drops a position from the cache, so that page is built fresh next time.
 * setAfbeeldingen replaces the list, starts an empty cache and notifies the pager, while
 * viewHasBeenDestroyed empties and releases both.
 */
package com.elrerel.fotovankeulen.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.elrerel.defaultClasses.BaseFragment;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieProductAfbeelding;
import com.elrerel.fotovankeulen.fragment.wanddecoratie.ProductDetailsAfbeelding;

import java.util.List;

public class CollectionPagerProductDetailsAfbeeldingenAdapter extends FragmentStatePagerAdapter {
    private SparseArray<BaseFragment> cacheFragments;
    private List<BaseObject> afbeeldingen;

    public CollectionPagerProductDetailsAfbeeldingenAdapter(FragmentManager fm) {
        super(fm);
        cacheFragments = new SparseArray<>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        removeFragmentFromCache(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        return afbeeldingen != null ? afbeeldingen.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    public void viewHasBeenDestroyed() {
        if (cacheFragments != null) cacheFragments.clear();
        // This empties the same list object that was handed to setAfbeeldingen, not a copy.
        if (afbeeldingen != null) afbeeldingen.clear();

        cacheFragments = null;
        afbeeldingen = null;
    }

    public void setAfbeeldingen(List<BaseObject> afbeeldingen) {
        this.afbeeldingen = afbeeldingen;
        if (this.afbeeldingen != null) {
            // With a null list the old cache is kept and the pager is not notified; getCount then
            // reports 0.
            this.cacheFragments = new SparseArray<>(this.afbeeldingen.size());
            this.notifyDataSetChanged();
        }
    }

    private BaseFragment getFragment(int position) {
        BaseFragment f = null;
        if (cacheFragments.get(position) == null) {
            // When no list is set, null is returned and nothing is cached.
            if (afbeeldingen != null) {
                WanddecoratieProductAfbeelding afbeelding = (WanddecoratieProductAfbeelding)afbeeldingen.get(position);
                f = new ProductDetailsAfbeelding();
                // Each fragment receives the image's kindid as PRODUCTID and the image's own id as
                // PRODUCT_AFBEELDINGID.
                Bundle bundle = new Bundle(2);
                bundle.putInt("PRODUCTID", afbeelding.getKindid());
                bundle.putInt("PRODUCT_AFBEELDINGID", afbeelding.getID());
                f.setArguments(bundle);

                cacheFragments.put(position, f);
            }
        } else {
            f = cacheFragments.get(position);
        }

        return f;
    }
    private void removeFragmentFromCache(int position) {
        if (cacheFragments != null) cacheFragments.remove(position);
    }
}
