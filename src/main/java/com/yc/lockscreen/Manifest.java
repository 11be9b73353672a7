/*
 * Holds the permission name string for receiving JPush push messages.
 */
package com.yc.lockscreen;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.yc.lockscreen.permission.JPUSH_MESSAGE";
  }
}
