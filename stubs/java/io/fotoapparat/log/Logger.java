// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: receives the camera's log lines.
package io.fotoapparat.log;

public interface Logger {
    void log(String message);
}
