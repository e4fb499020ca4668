/*
 * Stand-in for the Yandex Metrica analytics SDK's configuration (see YandexMetrica): it only
 * carries the API key.
 */
package com.yandex.metrica;

public final class YandexMetricaConfig {

    private final String apiKey;

    private YandexMetricaConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static final class Builder {

        private final String apiKey;

        private Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(apiKey);
        }
    }
}
