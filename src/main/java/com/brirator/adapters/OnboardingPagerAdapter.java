/*
 * Pager adapter that builds each onboarding page from three parallel resource arrays, one entry
 * per page, and adds or removes page views in the pager container. instantiateItem returns the
 * page view itself as the key, which isViewFromObject compares by identity.
 */
package com.brirator.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirator.R;

/**
 * A pager adapter to display onBoarding activity.
 */
public class OnboardingPagerAdapter extends PagerAdapter {

    /**
     * Must not exceed the three entries of each array, or instantiateItem throws
     * ArrayIndexOutOfBoundsException for position 3 and up.
     */
    private int pageCount;

    private Context context;

    private int[] subHeadingIds;

    private int[] headingIds;

    private int[] imageIds;

    public OnboardingPagerAdapter(int pageCount, Context context) {
        this.pageCount = pageCount;
        this.context = context;

        // Index i of subHeadingIds, headingIds and imageIds belongs to page i.
        subHeadingIds = new int[] { R.string.onBoardingReviewSubHeading4,
                R.string.onBoardingReviewSubHeading5, R.string.onBoardingReviewSubHeading6 };

        headingIds = new int[] { R.string.onBoardingReviewSubHeading1,
                R.string.onBoardingReviewSubHeading2, R.string.onBoardingReviewSubHeading3 };

        imageIds = new int[] { R.drawable.onboarding_1, R.drawable.onboarding_2,
                R.drawable.onboarding_3 };

    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, then added to the container explicitly below.
        View view = inflater.inflate(R.layout.on_boarding_register_pager, null);

        TextView subHeadingTextView = (TextView) view.findViewById(R.id.onBoardingPagerSubHeadingTextView);
        TextView headingTextView = (TextView) view.findViewById(R.id.onBoardingPagerHeadingTextView);
        ImageView imageView = (ImageView) view.findViewById(R.id.onBoardingPagerImageView);

        subHeadingTextView.setText(context.getString(subHeadingIds[position]));
        headingTextView.setText(context.getString(headingIds[position]));
        imageView.setImageResource(imageIds[position]);

        // The pager expects instantiateItem to add the page to the container itself.
        container.addView(view);

        return view;
    }

    /**
     * Uses the View-based overload, so the container must be a ViewPager for the cast.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
