// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: lens selector.
package io.fotoapparat.parameter.selector;

import io.fotoapparat.parameter.LensPosition;

public class LensPositionSelectors {
    public static SelectorFunction<LensPosition> lensPosition(LensPosition position) {
        return Selectors.value(position);
    }
}
