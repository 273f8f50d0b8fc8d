// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: size selector.
package io.fotoapparat.parameter.selector;

import io.fotoapparat.parameter.Size;

public class SizeSelectors {
    public static SelectorFunction<Size> biggestSize() {
        return available -> {
            Size best = null;
            for (Size s : available) {
                if (best == null || (long) s.width * s.height > (long) best.width * best.height) {
                    best = s;
                }
            }
            return best;
        };
    }
}
