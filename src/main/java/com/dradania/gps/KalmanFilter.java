/*
 * Tracks position and velocity from latitude/longitude fixes using a four-entry state (two
 * positions, two velocities) and a two-entry measurement, all held in one KalmanState. Coordinates
 * go in multiplied by 1000 and come back divided by 1000. Each update sets the time step, loads
 * the measurement and runs one predict-correct step.
 */
package com.dradania.gps;

public class KalmanFilter {


    private KalmanState state;
    private double timeStep;

    KalmanFilter(double timeStep){
        this.timeStep = timeStep;
        init(timeStep);
    }

    private void init(double dt){
        state = new KalmanState(4, 2);

        state.stateTransition.setIdentity();

        // Measurement matrix observes the position only
        setTimeStep(1.0);
        state.measurementMatrix.setData(
                1.d,0.d,0.d,0.d,
                0.d,1.d,0.d,0.d );

        // Initial Process Covariance matrix
        state.processCovariance.setData(
                0.000001d, 0.d,      0.d,      0.d,
                0.d,     0.000001d, 0.d,      0.d,
                0.d,     0.d,      1.d,      0.d,
                0.d,     0.d,      0.d,      1.d );

        // Initial Measurement Noise Covariance
        state.measurementCovariance.setData(
                0.000001d * dt, 0.d,
                0.d,       0.000001d * dt);

        // Initialization for state
        state.correctedState.setData(0.d,0.d,0.d,0.d);
        // Identity times 1e12 gives a huge starting uncertainty, so the first correction takes its
        // position almost wholly from the measurement.
        state.correctedCovariance.setIdentity();
        state.correctedCovariance.scale(1e12d);
    }

    /**
     * Only the two position-from-velocity entries change. LocationFilter passes the millisecond
     * gap between fixes, so 0.001 * dt is that gap in seconds; for example, 2000 gives 2.0.
     */
    void setTimeStep(double dt) {

        // Position advances by velocity scaled by the elapsed time
        state.stateTransition.data[0][2] = 0.001d * dt;
        state.stateTransition.data[1][3] = 0.001d * dt;

    }

    void update( double lat, double lng, double dt){
        setTimeStep(dt);
        state.measurement.setData(lat * 1000, lng * 1000);
        state.step();
    }


    double[] getPosition(){
        double[] result = new double[2];
        result[0] = state.correctedState.data[0][0] / 1000.0;
        result[1] = state.correctedState.data[1][0] / 1000.0;
        return result;
    }

    double[] getVelocity(){
        double[] result = new double[2];
        result[0] = state.correctedState.data[2][0] / 1000000.0;
        result[1] = state.correctedState.data[3][0] / 1000000.0;
        return result;
    }
}
