// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: how the preview fits its view.
package io.fotoapparat.parameter;

public enum ScaleType { CENTER_CROP, CENTER_INSIDE }
