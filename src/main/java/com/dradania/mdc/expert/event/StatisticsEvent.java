package com.dradania.mdc.expert.event;

import com.dradania.mdc.expert.model.GeoPoint;

import java.util.List;

/**
 * 统计事件
 */
public class StatisticsEvent {

  /**
   * 里程
   */
  public double distance = 0;

  /**
   * 计时
   */
  public double duration = 0;

  /**
   * 路类型
   */
  public int type = 0;

  /**
   * 采集点个数
   */
  public int count = 0;

  /**
   * 路径序号：-1 统计总数，0 周，1 月，2 年
   */
  public int status = -1;

  /**
   * 路径上所有的点
   */
  public List<GeoPoint> rankData;




  /**
   * Statistics form: rankData stays null and status stays -1.
   */
  public StatisticsEvent(int type, double distance, double duration, int count){
    this.distance = distance;
    this.count = count;
    this.type = type;
    this.duration = duration;

  }

  /**
   * Path form: distance, duration, type and count keep their zero defaults.
   */
  public StatisticsEvent(List<GeoPoint> rankData, int status){

    this.rankData = rankData;
    this.status = status;
  }
}
