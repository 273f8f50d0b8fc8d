// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: parameters changed while the camera runs.
package io.fotoapparat.parameter.update;

import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.selector.SelectorFunction;

public class UpdateRequest {
    public final SelectorFunction<Flash> flash;

    private UpdateRequest(SelectorFunction<Flash> flash) {
        this.flash = flash;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private SelectorFunction<Flash> flash;

        public Builder flash(SelectorFunction<Flash> flash) {
            this.flash = flash;
            return this;
        }

        public UpdateRequest build() {
            return new UpdateRequest(flash);
        }
    }
}
