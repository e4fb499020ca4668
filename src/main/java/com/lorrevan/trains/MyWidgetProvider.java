/*
 * App widget provider whose update callback does nothing, so widget update requests change no
 * views.
 */
package com.lorrevan.trains;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public class MyWidgetProvider extends AppWidgetProvider 
{
	@Override public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
	}
}
