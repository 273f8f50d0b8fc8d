/*
 * Holds every matrix of a linear Kalman filter and runs one cycle per step. predict projects the
 * corrected state and covariance forward through stateTransition and adds processCovariance, then
 * correct blends in the measurement. Before step, the owner must fill stateTransition,
 * measurementMatrix, both noise covariances, the starting corrected state and covariance, and
 * measurement. Every buffer is sized once in the constructor and reused by each step, so those
 * sizes fix the shapes the Matrix2 routines read and write.
 */
package com.dradania.gps;

public class KalmanState {

    int stateSize;
    int measureSize;
    int updateCount = 0;

    Matrix2 stateTransition;
    Matrix2 measurementMatrix;
    Matrix2 processCovariance;
    Matrix2 measurementCovariance;

    Matrix2 measurement;
    Matrix2 predictedState;
    Matrix2 predictedCovariance;

    Matrix2 innovation;
    Matrix2 gainMatrix;
    Matrix2 residualMatrix;
    Matrix2 kalmanGainMatrix;


    Matrix2 correctedState;
    Matrix2 correctedCovariance;

    Matrix2 crossCovariance;
    Matrix2 noiseMatrix;
    Matrix2 tempCovariance;

    public KalmanState(int state, int measure){

        stateSize = state;
        measureSize = measure;


        stateTransition = new Matrix2(state, state);
        measurementMatrix = new Matrix2( measure, state);
        processCovariance = new Matrix2( state, state );
        measurementCovariance = new Matrix2( measure, measure );

        measurement = new Matrix2( measure, 1 );
        predictedState = new Matrix2( state, 1);
        predictedCovariance = new Matrix2( state, state );

        innovation = new Matrix2( measure, 1 );
        gainMatrix = new Matrix2(measure, measure);
        residualMatrix = new Matrix2( measure, measure);
        kalmanGainMatrix = new Matrix2( state, measure);

        correctedState = new Matrix2( state, 1);
        correctedCovariance = new Matrix2( state, state );

        crossCovariance = new Matrix2( state, measure );
        noiseMatrix = new Matrix2( measure, measure );
        tempCovariance = new Matrix2( state, state );
    }

    void correct(){

        // Calculate gain matrix Kk = PK MT ( M PK MT + Mnoise) -1, PK MT = CC, keep for later

        Matrix2.multiply( measurementMatrix, predictedState, innovation );
        // innovation first holds the predicted measurement, then, computed in place, the residual:
        // measurement minus prediction.
        Matrix2.subtract( measurement, innovation, innovation );

        Matrix2.multiplyTransposed( predictedCovariance, measurementMatrix, crossCovariance );
        Matrix2.multiply( measurementMatrix, crossCovariance, gainMatrix );
        Matrix2.add( gainMatrix, measurementCovariance, gainMatrix );

        // invert reduces gainMatrix to the identity in place while building its inverse in
        // residualMatrix; gainMatrix is rebuilt on every call, so nothing later reads its old
        // value.
        Matrix2.invert( gainMatrix, residualMatrix );
        Matrix2.multiply( crossCovariance, residualMatrix, kalmanGainMatrix);

        // Calculate KkZk
        Matrix2.multiply(kalmanGainMatrix, innovation, correctedState );
        Matrix2.add( correctedState, predictedState, correctedState);

        // Calculate (I - Kk M)
        Matrix2.multiply( kalmanGainMatrix, measurementMatrix, tempCovariance );
        Matrix2.negate( tempCovariance );

        // Then the actual corrected covariance
        Matrix2.multiply(tempCovariance, predictedCovariance, correctedCovariance);
    }

    void predict(){
        updateCount ++;

        // Xk1 = A Xk
        Matrix2.multiply( stateTransition, correctedState, predictedState );

        // Predicted covariance = A Pk AT + Q

        Matrix2.multiply(stateTransition, correctedCovariance, tempCovariance );
        Matrix2.multiplyTransposed( tempCovariance, stateTransition, predictedCovariance);
        Matrix2.add( predictedCovariance, processCovariance, predictedCovariance);

    }

    void step(){
        predict();
        correct();
    }
}
