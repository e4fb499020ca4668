/*
 * Stand-in for the Yandex Metrica analytics SDK: the served SDK rejects the API key that
 * Statistika passes, so the app could not start with it. It records nothing and sends nothing.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public final class YandexMetrica {

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }
}
