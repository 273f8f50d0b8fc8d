/*
 * Configures one LocationFilter through chained calls. Each with-method writes straight into the
 * filter made in the constructor, and build returns that same instance.
 */
package com.dradania.gps;

public class LocationFilterBuilder {

    private LocationFilter filter;

    public LocationFilterBuilder(){
        filter = new LocationFilter();
    }

    public LocationFilterBuilder withMovingAccuracy( float accuracy ){
        filter.setMovingAccuracy( accuracy );
        return this;
    }

    public LocationFilterBuilder withStationaryAccuracy( float accuracy ){
        filter.setStationaryAccuracy( accuracy );
        return this;
    }

    public LocationFilterBuilder withKalmanEnabled( boolean enabled ){
        filter.setKalmanEnabled( enabled );
        return this;
    }

    public LocationFilterBuilder withJumpCheck( boolean enabled ){
        filter.setJumpCheckEnabled( enabled );
        return this;
    }

    public LocationFilterBuilder withAccuracyCheck( boolean enabled ){
        filter.setAccuracyCheckEnabled( enabled );
        return this;
    }

    /**
     * Same effect as withKalmanEnabled.
     */
    public LocationFilterBuilder withKalman( boolean enabled ){
        filter.setKalmanEnabled( enabled );
        return this;
    }


    /**
     * The callback is not set here; the built filter drops every fix until setCallback is called
     * on it.
     */
    public LocationFilter build(){
        return this.filter;
    }
}
