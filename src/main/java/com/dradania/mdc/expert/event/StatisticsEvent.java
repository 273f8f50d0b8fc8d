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
   * 路径序号
   */
  public int index = -1;

  /**
   * 路径上所有的点
   */
  public List<GeoPoint> points;




  /**
   * Statistics form: points stays null and index stays -1.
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
  public StatisticsEvent(List<GeoPoint> points, int index){

    this.points = points;
    this.index = index;
  }
}
