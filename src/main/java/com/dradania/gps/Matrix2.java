/*
 * Provides the small dense matrix arithmetic the Kalman filter uses: products, sums, an
 * I-minus-matrix step and inversion, all writing into caller-supplied output matrices. Shapes are
 * never checked; each routine relies on the matrices passed fitting together.
 */
package com.dradania.gps;

public class Matrix2 {


    int rows;
    int cols;

    double[][] data;

    Matrix2(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        data = new double[rows][cols];
    }

    /**
     * Computes out = a times b transposed, reading b row by row, so b needs as many columns as a.
     * out must be a different object from a and b, because each entry is zeroed before the sums
     * read them.
     */
    static void multiplyTransposed(Matrix2 a, Matrix2 b, Matrix2 out) {
        for(int i = 0; i < out.rows; i++)
        for(int j = 0; j < out.cols; j++) {
            out.data[i][j] = 0.0;
            for(int k = 0; k < a.cols; k++) {
                out.data[i][j] += (a.data[i][k] * b.data[j][k]);
            }
        }
    }

    /**
     * Loops run over out's shape and a's column count; as with multiplyTransposed, out must not be
     * a or b.
     */
    static void multiply(Matrix2 a, Matrix2 b, Matrix2 out) {
        for(int i = 0; i < out.rows; i++)
        for(int j = 0; j < out.cols; j++) {
            out.data[i][j] = 0.0;
            for(int k = 0; k < a.cols; k++) {
                out.data[i][j] += (a.data[i][k] * b.data[k][j]);
            }
        }
    }


    /**
     * Works element by element over a's shape, so out may be a or b, as the Kalman step does with
     * its in-place sums.
     */
    static void subtract(Matrix2 a, Matrix2 b, Matrix2 out) {
        for(int i = 0; i < a.rows; i++)
        for(int j = 0; j < a.cols; j++) {
            out.data[i][j] = a.data[i][j] - b.data[i][j];
        }
    }

    /**
     * Fills row by row from a flat list; for a 2-by-4 matrix, args[5] lands in data[1][1].
     */
    void setData(double ... args) {
        for(int i = 0; i < rows; i++) {
            for(int j = 0; j < cols; j++) {
                data[i][j] = args[i*cols + j];
            }
        }
    }

    void setIdentity() {
        for(int i = 0; i < rows; i++) {
            for(int j = 0; j < cols; j++) {
                if(i == j)
                    data[i][j] = 1.0;
                else
                    data[i][j] = 0.0;
            }
        }
    }

    static void add(Matrix2 a, Matrix2 b, Matrix2 out) {
        for(int i = 0; i < a.rows; i++)
        for(int j = 0; j < a.cols; j++) {
            out.data[i][j] = a.data[i][j] + b.data[i][j];
        }
    }

    // Replaces a with (I - a)
    static void negate(Matrix2 a) {
        for(int i = 0; i < a.rows; i++) {
            for (int j = 0; j < a.cols; j++) {
                if (i == j) {
                    a.data[i][j] = 1.0 - a.data[i][j];
                } else {
                    a.data[i][j] = 0.0 - a.data[i][j];
                }
            }
        }
    }

    void scale(double factor) {
        for(int i = 0; i < rows; i++)
        for(int j = 0; j < cols; j++)
            data[i][j] *= factor;
    }

    /**
     * Swaps the row arrays themselves rather than copying values.
     */
    void swapRows(int row1, int row2) {
        double[] row = data[row1];
        data[row1] = data[row2];
        data[row2] = row;
    }

    void scaleRow(int row, double factor) {
        for(int i = 0; i < cols; i++) {
            data[row][i] *= factor;
        }
    }

    void addScaledRow(int targetRow, int sourceRow, double factor) {
        for(int i = 0; i < cols; i++) {
            data[targetRow][i] += data[sourceRow][i] * factor;
        }
    }

    // Gauss-Jordan inversion; returns false if the matrix is singular
    static boolean invert(Matrix2 input, Matrix2 output) {
        // input is reduced to the identity in place while the same row steps turn output into the
        // inverse; e.g. [[2,0],[0,4]] yields [[0.5,0],[0,0.25]].
        output.setIdentity();

        for(int i = 0; i < input.rows; i++) {

            // Rows are swapped only when the pivot is exactly zero, using the first lower row with
            // a nonzero entry in that column.
            if(input.data[i][i] == 0.0d) {
                int j;
                for(j = i + 1; j < input.rows; j++)
                    if(input.data[j][i] != 0.0d)
                        break;
                if(j == input.rows)
                    return false;
                input.swapRows(i, j);
                output.swapRows(i, j);
            }

            double mag = 1.0d / input.data[i][i];

            input.scaleRow(i, mag);
            output.scaleRow(i, mag);

            for(int j = 0; j < input.rows; j++) {
                if(i == j)
                    continue;
                double factor = -input.data[j][i];
                input.addScaledRow(j, i, factor);
                output.addScaledRow(j, i, factor);
            }
        }
        return true;
    }

}
