/*
 * Application class that, at process start, activates the analytics library with a fixed key and
 * turns on automatic activity tracking.
 */
package com.lorrevan.trains;

import android.app.Application;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class Statistika extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder("YOUR_YANDEX_METRICA_API_KEY");
		YandexMetrica.activate(getApplicationContext(), configBuilder.build());
		YandexMetrica.enableActivityAutoTracking(this);
	}

}
