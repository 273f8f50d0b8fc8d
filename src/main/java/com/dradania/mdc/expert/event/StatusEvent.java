/*
 * A status change with a code such as PRE_EVAL_DOWNLOADED and an enabled flag. counter is static,
 * so all instances share one value.
 */
package com.dradania.mdc.expert.event;

/**
 * 状态变化事件
 */
public class StatusEvent {

  /**
   * 预评估数据已下载
   */
  public static final int PRE_EVAL_DOWNLOADED = 1;

  public int status;

  public boolean enabled = true;

  public static int counter = 0;

  public StatusEvent(int status, boolean enabled) {
    this.status = status;
    this.enabled = enabled;
  }
}
