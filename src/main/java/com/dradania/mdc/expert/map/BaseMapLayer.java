/*
 * Abstract MapLayer base that keeps the AMap each subclass draws on.
 */
package com.dradania.mdc.expert.map;

import com.amap.api.maps.AMap;

public abstract class BaseMapLayer implements MapLayer {
    AMap map;

    public BaseMapLayer(AMap map) {
        this.map = map;
    }
}
