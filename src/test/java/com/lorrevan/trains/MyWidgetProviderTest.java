/*
 * Checks that the manifest registers exactly one APPWIDGET_UPDATE receiver, MyWidgetProvider. It
 * then follows that receiver's meta-data to the appwidget-provider XML. The XML's initialLayout
 * must inflate to a TextView showing the app name.
 */
package com.lorrevan.trains;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyWidgetProviderTest {

    @Test
    public void widgetIsRegisteredAndItsInitialLayoutShowsTheAppName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(update, 0);
        assertEquals(1, receivers.size());
        assertEquals(MyWidgetProvider.class.getName(), receivers.get(0).activityInfo.name);

        ActivityInfo info = app.getPackageManager().getReceiverInfo(
                receivers.get(0).activityInfo.getComponentName(), PackageManager.GET_META_DATA);
        XmlResourceParser provider = app.getResources().getXml(info.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        // Skips START_DOCUMENT and anything else before the root tag, since attributes can only be
        // read while the parser stands on a start tag.
        while (provider.next() != XmlPullParser.START_TAG) {
        }
        // Falls back to 0 when initialLayout is missing, in which case the inflate below fails.
        int layout = provider.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
        // The cast requires the layout's root view to be a TextView.
        TextView view = (TextView) LayoutInflater.from(app).inflate(layout, null);
        assertEquals(app.getString(R.string.app_name), view.getText().toString());
    }
}
