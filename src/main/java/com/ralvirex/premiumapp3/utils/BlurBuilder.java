package com.ralvirex.premiumapp3.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralvirex.premiumapp3.debug.Debug;

/**
 * Blurs a bitmap with a box blur, in plain Java. The image is shrunk first, which makes the blur
 * both cheaper and wider; the view showing it scales it back up.
 */
public class BlurBuilder {

    private static final float BITMAP_SCALE = 0.4f;
    private static final int BLUR_RADIUS = 7;

    /**
     * Returns a new, smaller bitmap; the one given is left unchanged. The context is not used by
     * this Java blur.
     */
    public static Bitmap blur(Context context, Bitmap image) {
        Debug.info();

        int width = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));

        Bitmap outputBitmap = Bitmap.createScaledBitmap(image, width, height, true).copy(Bitmap.Config.ARGB_8888, true);

        int[] pixels = new int[width * height];
        outputBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] buffer = new int[width * height];
        // One pass along the rows into the buffer, one along the columns back.
        boxBlur(pixels, buffer, width, height, 1, width);
        boxBlur(buffer, pixels, height, width, width, 1);

        outputBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return outputBitmap;
    }

    /**
     * Averages each channel over 2 * BLUR_RADIUS + 1 pixels along one direction. step is the
     * distance between neighbours on a line and lineStep the distance between lines; the edge
     * pixel stands in for pixels outside the image.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        int window = 2 * BLUR_RADIUS + 1;

        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;

            for (int i = -BLUR_RADIUS; i <= BLUR_RADIUS; i++) {
                int pixel = in[start + clamp(i, length) * step];
                a += (pixel >>> 24);
                r += (pixel >> 16) & 0xff;
                g += (pixel >> 8) & 0xff;
                b += pixel & 0xff;
            }

            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);

                int leaving = in[start + clamp(i - BLUR_RADIUS, length) * step];
                int entering = in[start + clamp(i + BLUR_RADIUS + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(index, length - 1));
    }
}
