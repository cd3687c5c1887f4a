/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.ralvirex.premiumapp3;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.example.taxibooker.app.permission.C2D_MESSAGE";
  }
}
