package com.mi.dlabs.vr.commonbiz.glide;

import com.bumptech.glide.c.a_2;

public final class MiVRGlideModule extends a_2 {
    @Override
    public final boolean b() {
        return false;
    }
}
