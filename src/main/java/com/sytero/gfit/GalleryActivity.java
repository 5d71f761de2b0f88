/*
 * Shows a swipeable, full-screen gallery of images with a strip of tappable thumbnails below the
 * pager. The images come as an ArrayList under the IMAGE_NAME extra. onCreate reads the list and
 * installs GalleryPagerAdapter. Its instantiateItem inflates a page, appends a square thumbnail to
 * the strip the first time a position is shown, and asks Glide to load the image once, feeding the
 * same bitmap to both views. The adapter reads images_nameList, view_pager and lastlayout_thumbnails
 * from the activity, so all three must be set before setAdapter runs.
 */
package com.sytero.gfit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

import junit.framework.Assert;

public class GalleryActivity extends AppCompatActivity {

    public static final String TAG = "GalleryActivity";

    private ArrayList<String> images_nameList;
    private GalleryPagerAdapter gallery_adapter;
    public final static String IMAGE_NAME = "images";
    @BindView(R.id.thumbnails) LinearLayout lastlayout_thumbnails;

    @BindView(R.id.pager) ViewPager view_pager;
    @BindView(R.id.btn_close) ImageButton closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Reflex Gallery");
        setContentView(R.layout.activity_gallery);

        view_pager = (ViewPager) findViewById(R.id.pager);
        lastlayout_thumbnails = (LinearLayout)findViewById(R.id.thumbnails);
        closeButton = (ImageButton)findViewById(R.id.btn_close);
        ButterKnife.bind(this);

        // The unchecked cast relies on the caller having put a list of strings. Assert throws at
        // once if the extra is absent, since getCount would otherwise dereference null.
        images_nameList = (ArrayList) getIntent().getSerializableExtra(IMAGE_NAME);

        Assert.assertNotNull(images_nameList);
        gallery_adapter = new GalleryPagerAdapter(this);

        view_pager.setAdapter(gallery_adapter);
        // Keeps up to six pages on each side of the current one alive, so instantiateItem, and
        // with it thumbnail creation, runs for those pages ahead of any swipe.
        view_pager.setOffscreenPageLimit(6);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"Close clicked");
                finish();
            }
        });

    }

    class GalleryPagerAdapter extends PagerAdapter {

        Context _context;
        LayoutInflater _inflater;

        public GalleryPagerAdapter(Context context) {
            _context = context;
            _inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return images_nameList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = _inflater.inflate(R.layout.pager_gallery_item, container, false);
            container.addView(itemView);

            LinearLayout.LayoutParams params;
            ImageView thumbView;
            final int thumbPadding = lastlayout_thumbnails.getPaddingTop();
            // The thumbnail edge is the pager's bottom margin, the room left for the strip, minus
            // twice the strip's top padding. For a 120 px margin and 10 px padding, each thumbnail
            // is 100 px square with a 10 px gap after it. The cast requires the pager's parent to
            // be a FrameLayout.
            int thumbSize = ((FrameLayout.LayoutParams)view_pager.getLayoutParams()).bottomMargin -
                    (2 * thumbPadding);
            params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
            params.setMargins(0, 0, thumbPadding, 0);
            thumbView = new ImageView(_context);
            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbView.setLayoutParams(params);

            // The listener captures this page's position, so tapping a thumbnail jumps the pager
            // to the matching page.
            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view_pager.setCurrentItem(position);
                }
            });

            // Pages are instantiated in ascending order beyond those already shown, so a page that
            // already has its thumbnail at its position is one re-instantiated after a far swipe.
            if (lastlayout_thumbnails.getChildCount() <= position)
                lastlayout_thumbnails.addView(thumbView);

            // create an instance of SubsamplingScaleImageView
            final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) itemView.findViewById(R.id.image);


            // load the bitmap and show it in both the page image and the thumbnail
            Glide.with(_context)
                    .load(images_nameList.get(position))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // One decoded bitmap serves both the zoomable page view and its
                            // thumbnail, so each image is loaded once per page instantiation.
                            imageView.setImage(ImageSource.bitmap(resource));
                            thumbView.setImageBitmap(resource);
                        }
                    });


            // The returned view is the key that isViewFromObject compares against and destroyItem
            // removes from the container.
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }
}
