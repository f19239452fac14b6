package com.garbedex.nature.wallpaper;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Configures the Glide image loading library to decode images as ARGB_8888.
 */
public class GlideConfiguration implements a {
    @Override
    public final void a(final f_2 builder) {
        // Use an alpha channel, don't try to save memory by not using one.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
