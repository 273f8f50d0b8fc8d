// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: which camera.
package io.fotoapparat.parameter;

public enum LensPosition { FRONT, BACK }
