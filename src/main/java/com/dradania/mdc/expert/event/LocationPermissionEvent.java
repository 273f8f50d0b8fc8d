/*
 * Has no fields; the arrival of an instance alone signals that location permission was granted.
 */
package com.dradania.mdc.expert.event;

/**
 * 获得位置权限的消息通知
 */
public class LocationPermissionEvent {

  public LocationPermissionEvent(){
  }
}
