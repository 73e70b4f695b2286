/*
 * Holds the permission name that senders of MainTabActivity's order-read broadcast must hold.
 */
package com.valtezo.view;

public final class Manifest {
  public static final class permission {
    /**
     * 获取接收推送消息的权限
     */
    public static final String JPUSH_MESSAGE = "com.valtezo.view.permission.JPUSH_MESSAGE";
  }
}
