/*
 * Wraps Fresco to load pictures into a SimpleDraweeView, either straight from a URL or with a cap
 * on the decoded size so a large picture is not decoded at full resolution.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public final class ImageLoaderUtils {

    private ImageLoaderUtils() {
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        view.setImageURI(url);
    }

    /**
     * Decodes the picture no larger than width x height pixels.
     */
    public static void loadImage(Context context, SimpleDraweeView view, String url, int width, int height) {
        // A null url clears the view and returns before Uri.parse is ever reached.
        if (url == null) {
            view.setImageURI((String) null);
            return;
        }
        // Passing the old controller lets Fresco reuse it when the view is bound again, as in a
        // recycled list row. The resize hint shrinks the decode of, say, a 2000x1500 picture
        // toward 200x150.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setResizeOptions(new ResizeOptions(width, height))
                        .build())
                .build());
    }
}
