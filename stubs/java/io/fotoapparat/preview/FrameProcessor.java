// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: handles preview frames.
package io.fotoapparat.preview;

public interface FrameProcessor {
    void processFrame(Frame frame);
}
