// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: a picture size in pixels.
package io.fotoapparat.parameter;

public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
