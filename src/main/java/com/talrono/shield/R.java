package com.talrono.shield;

public final class R {
  public final static class string {
    public final static int judo_shield = 0x7f09028a;
  }
}
