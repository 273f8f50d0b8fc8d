// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: focus mode selectors.
package io.fotoapparat.parameter.selector;

import io.fotoapparat.parameter.FocusMode;

public class FocusModeSelectors {
    public static SelectorFunction<FocusMode> fixed() {
        return Selectors.value(FocusMode.FIXED);
    }

    public static SelectorFunction<FocusMode> autoFocus() {
        return Selectors.value(FocusMode.AUTO);
    }

    public static SelectorFunction<FocusMode> continuousFocus() {
        return Selectors.value(FocusMode.CONTINUOUS_FOCUS);
    }
}
