// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: keeps the 4:3 sizes, then lets the given selector pick.
package io.fotoapparat.parameter.selector;

import io.fotoapparat.parameter.Size;

import java.util.ArrayList;
import java.util.List;

public class AspectRatioSelectors {
    public static SelectorFunction<Size> standardRatio(SelectorFunction<Size> selector) {
        return available -> {
            List<Size> standard = new ArrayList<>();
            for (Size s : available) {
                if (Math.abs((double) s.width / s.height - 4.0 / 3.0) < 0.01) {
                    standard.add(s);
                }
            }
            return selector.select(standard);
        };
    }
}
