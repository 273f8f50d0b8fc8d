/*
 * Records whether SD card access was granted; the constructor stores readGranted in granted.
 */
package com.dradania.mdc.expert.event;

/**
 * SDCard权限事件
 */
public class SdcardPermissionEvent {

  /**
   * 权限是否已获得
   */
  public boolean granted = false;

  public SdcardPermissionEvent(boolean readGranted) {
    this.granted = readGranted;
  }
}
