// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: flash modes.
package io.fotoapparat.parameter;

public enum Flash { OFF, ON, AUTO, AUTO_RED_EYE, TORCH }
