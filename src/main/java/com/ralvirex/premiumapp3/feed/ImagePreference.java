package com.ralvirex.premiumapp3.feed;

/**
 * An image preference: the preference name the image is fetched by, and a signature that makes
 * the image loader treat a changed value as a new image.
 */
public class ImagePreference {
    public String name;
    public long signature;

    /**
     * The preference name, so "<preference>_X" style resource names can be built by
     * concatenation.
     */
    @Override
    public String toString() {
        return name;
    }
}
