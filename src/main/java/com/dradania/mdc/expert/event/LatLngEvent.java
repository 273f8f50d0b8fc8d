/*
 * Wraps one map SDK LatLng, stored exactly as passed in.
 */
package com.dradania.mdc.expert.event;

import com.amap.api.maps.model.LatLng;

/**
 * 坐标的一个抽象
 */
public class LatLngEvent {

  public LatLng latLng;

  public LatLngEvent(LatLng latLng){
    this.latLng = latLng;
  }
}
