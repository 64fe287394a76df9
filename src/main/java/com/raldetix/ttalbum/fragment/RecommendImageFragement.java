/*
 * Displays one recommended image fitted to the screen, sized from the url, width, height and
 * screen sizes in the fragment arguments, with a tap on the root reported to
 * RecommendDetailActivity. It uses the same fit as ImageFragment but loads the address directly,
 * with no orientation correction or resize after loading.
 */
package com.raldetix.ttalbum.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.activity.RecommendDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RecommendImageFragement extends Fragment {
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image, null);
        ImageView imageView = (ImageView) v
                .findViewById(R.id.iv_fragment_image);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String url = arguments.getString("url");
            int height = arguments.getInt("height");
            int width = arguments.getInt("width");
            final int screenWid = arguments.getInt("screenWid");
            final int screenHeight = arguments.getInt("screenHeight");

            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView
                    .getLayoutParams();

            // A 2000x1000 image on a 1080x1920 screen gives 1000*1080, which is below 2000*1920,
            // so the width is 1080 and the height is 540. A zero or missing size skips this and
            // avoids dividing by zero.
            if (height != 0 && width != 0) {
                if (height * screenWid > width * screenHeight) {
                    lp.height = screenHeight;
                    lp.width = screenHeight * width / height;
                } else {
                    lp.width = screenWid;
                    lp.height = screenWid * height / width;
                }
                imageView.setLayoutParams(lp);
            }
            
            // The view keeps the size worked out from the arguments, whatever the decoded bitmap's
            // dimensions turn out to be.
            ImageLoader.getInstance().displayImage(url, imageView,options);

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RecommendDetailActivity.onImageClick();

                }
            });
        }

        return v;
    }
}
