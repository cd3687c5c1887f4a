// Stand-in for svgandroid: a parsed SVG image, rendered by the served androidsvg library
// (com.caverock.androidsvg).
package com.larvalabs.svgandroid;

import android.graphics.drawable.PictureDrawable;

public class SVG {
    private final com.caverock.androidsvg.SVG mSvg;

    SVG(com.caverock.androidsvg.SVG svg) {
        mSvg = svg;
    }

    public PictureDrawable createPictureDrawable() {
        return new PictureDrawable(mSvg.renderToPicture());
    }
}
