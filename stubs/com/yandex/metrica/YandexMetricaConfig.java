/*
 * Stand-in for the Yandex Metrica analytics SDK's configuration (see YandexMetrica): the stand-in
 * sends nothing, so the configuration holds nothing.
 */
package com.yandex.metrica;

public final class YandexMetricaConfig {

    private YandexMetricaConfig() {
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder();
    }

    public static final class Builder {

        private Builder() {
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig();
        }
    }
}
