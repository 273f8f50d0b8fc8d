// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: the first selector that finds a value wins.
package io.fotoapparat.parameter.selector;

public class Selectors {
    @SafeVarargs
    public static <T> SelectorFunction<T> firstAvailable(SelectorFunction<T>... functions) {
        return available -> {
            for (SelectorFunction<T> f : functions) {
                T value = f.select(available);
                if (value != null) {
                    return value;
                }
            }
            return null;
        };
    }

    static <T> SelectorFunction<T> value(T wanted) {
        return available -> available.contains(wanted) ? wanted : null;
    }
}
