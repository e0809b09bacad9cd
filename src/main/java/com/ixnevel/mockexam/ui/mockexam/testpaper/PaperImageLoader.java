package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.graphics.drawable.Animatable;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Shows a paper picture at a given width, keeping its aspect ratio.
 */
public final class PaperImageLoader {

    private PaperImageLoader() {
    }

    /**
     * Loads url into view; once the picture is decoded the view becomes width pixels wide and as
     * high as the picture's aspect ratio gives, e.g. a 400x300 picture at 960 becomes 960x720.
     */
    public static void load(final SimpleDraweeView view, String url, final int width) {
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (imageInfo == null || imageInfo.getWidth() <= 0) {
                            return;
                        }
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        params.width = width;
                        params.height = width * imageInfo.getHeight() / imageInfo.getWidth();
                        view.setLayoutParams(params);
                    }
                })
                .setUri(url)
                .build());
    }
}
