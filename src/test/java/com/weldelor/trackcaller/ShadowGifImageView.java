package com.weldelor.trackcaller;

import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Stands in for the device's GIF decoder, whose native library Robolectric can't load: records
 * the image the viewer is given.
 */
@Implements(GifImageView.class)
public class ShadowGifImageView extends ShadowView {
    Uri uri;

    @Implementation
    protected void setImageURI(Uri uri) {
        this.uri = uri;
    }
}
