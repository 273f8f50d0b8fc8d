// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: focus modes.
package io.fotoapparat.parameter;

public enum FocusMode { FIXED, AUTO, CONTINUOUS_FOCUS }
