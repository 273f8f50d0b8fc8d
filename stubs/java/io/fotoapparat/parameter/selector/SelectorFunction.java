// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: picks one of the values the camera offers, or null.
package io.fotoapparat.parameter.selector;

import java.util.Collection;

public interface SelectorFunction<T> {
    T select(Collection<T> available);
}
