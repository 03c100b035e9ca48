/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central):
 * io.fotoapparat.configuration.UpdateConfiguration: settings changed on a running camera (only the
 * flash is ever changed here). */
package io.fotoapparat.configuration;

import io.fotoapparat.parameter.Flash;

import java.util.function.Function;

public class UpdateConfiguration {

    public Function<Iterable<Flash>, Flash> flashMode;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private final UpdateConfiguration configuration = new UpdateConfiguration();

        public Builder flash(Function<Iterable<Flash>, Flash> selector) {
            configuration.flashMode = selector;
            return this;
        }

        public UpdateConfiguration build() {
            return configuration;
        }
    }
}
