// Stand-in for the Volley fork (VolleyPlus-style, package com.android.volley) the app imports;
// written from the app's calls, not from the library's source.
package com.android.volley.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * ImageView that shows the bitmap at a URL: the default image while loading or when the URL is
 * empty, the loaded bitmap, or the error image when loading fails. A newer URL drops an older load.
 */
public class NetworkImageView extends ImageView {

    private int mDefaultImageId;
    private int mErrorImageId;
    private ImageLoader.ImageContainer mImageContainer;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (mImageContainer != null) {
            if (mImageContainer.getRequestUrl().equals(url)) {
                return;
            }
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
        if (TextUtils.isEmpty(url)) {
            setDefaultImageOrNull();
            return;
        }
        mImageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer container) {
                setImageBitmap(container.getBitmap());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mErrorImageId != 0) {
                    setImageResource(mErrorImageId);
                }
            }
        });
        if (mImageContainer.getBitmap() != null) {
            setImageBitmap(mImageContainer.getBitmap());
        } else {
            setDefaultImageOrNull();
        }
    }

    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    private void setDefaultImageOrNull() {
        if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else {
            setImageBitmap(null);
        }
    }
}
