package com.ralvirex.premiumapp3;

/**
 * Values shared across the application.
 */
public class AppGlobals {

    /**
     * The Java package of the application, the prefix of its intent action strings.
     */
    public static final String PACKAGE_NAME = "com.ralvirex.premiumapp3";
}
