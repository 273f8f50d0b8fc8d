/*
 * Carries a latitude and longitude pair. Both stay 0.0 until assigned.
 */
package com.dradania.mdc.expert.event;

/**
 * 坐标消息
 */
public class CoordinateEvent {

  public double latitude;

  public double longitude;
}
