/*
 * Carries whether the server connection is up, as given at construction.
 */
package com.dradania.mdc.expert.event;

/**
 * 表示与服务器之间的连接状态
 */
public class ConnectionEvent {

  /**
   * 是否连接
   */
  public boolean connected = false;

  public ConnectionEvent(boolean connected){
    this.connected = connected;
  }
}
