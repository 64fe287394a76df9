/*
 * Displays one image scaled to fit the screen, using the url, width, height, screenWid and
 * screenHeight from the fragment arguments. Before loading, the ImageView is sized from the given
 * width and height. The image is then loaded through Universal Image Loader, its orientation is
 * corrected from the file path, and the view is resized to the corrected bitmap's own dimensions.
 * A tap on the root view calls ImageDetailActivity.onImageClick. Without arguments the plain
 * layout is returned with no image and no tap handler.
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
import com.raldetix.ttalbum.activity.ImageDetailActivity;
import com.raldetix.ttalbum.util.BitmapUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageFragment extends Fragment {
    /**
     * Caches in memory and on disk, and decodes as RGB_565 at 2 bytes per pixel with no alpha,
     * half the memory of ARGB_8888.
     */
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
            // getInt returns 0 for a missing key, and the size check below treats 0 as an unknown
            // size.
            int height = arguments.getInt("height");
            int width = arguments.getInt("width");
            final int screenWid = arguments.getInt("screenWid");
            final int screenHeight = arguments.getInt("screenHeight");

            // This is the view's own params object, so assigning its width and height changes the
            // view's layout params directly.
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView
                    .getLayoutParams();

            // Fits the image inside the screen: one relatively taller than the screen takes its
            // height, any other its width. For example, 3000x4000 on a 1080x1920 screen gives width
            // 1080 and height 1080*4000/3000 = 1440. A missing or zero size leaves the XML layout
            // as it is.
            if (height != 0 && width != 0) {
                if (height * screenWid > width * screenHeight) {
                    lp.height = screenHeight;
                    lp.width = screenHeight * width / height;
                } else {
                    lp.width = screenWid;
                    lp.height = screenWid * height / width;
                }
            }
            final String url_file = url.substring(7);
            ImageLoader.getInstance().displayImage(url, imageView,options,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            // The corrected bitmap can have different dimensions from the loaded
                            // one, for example when it has been turned a quarter turn, so the
                            // sizing below uses its own width and height.
                            final Bitmap mBitmap = BitmapUtil.adjustBitmapOrientation(loadedImage, url_file, screenWid, screenHeight);
                            ((ImageView) view).setImageBitmap(mBitmap);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((ImageView) view)
                                    .getLayoutParams();
                            int bitmapWidth = mBitmap.getWidth();
                            int bitmapHeight = mBitmap.getHeight();
                            // The fit is worked out again on the corrected bitmap. A 1000x500
                            // bitmap on a 1080x1920 screen gives 500*1080 = 540000, which is not
                            // above 1000*1920, so the width is 1080 and the height is
                            // 1080*500/1000 = 540; integer division truncates any fraction.
                            if(bitmapHeight * screenWid > bitmapWidth * screenHeight){
                            	layoutParams.height = screenHeight;
                            	layoutParams.width = screenHeight
                            			* bitmapWidth / bitmapHeight;
                            }else{
                                layoutParams.width = screenWid;
                                layoutParams.height = screenWid
                                        * bitmapHeight / bitmapWidth;
                                
                            }
                            ((ImageView) view).setLayoutParams(layoutParams);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                View view) {

                        }
                    });

            // A tap anywhere on the root view reports to ImageDetailActivity through its static
            // method.
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImageDetailActivity.onImageClick();

                }
            });
        }

        return v;
    }
}
