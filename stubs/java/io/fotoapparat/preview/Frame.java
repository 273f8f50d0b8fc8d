// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: a preview frame (the stand-in device delivers none).
package io.fotoapparat.preview;

public class Frame {
}
