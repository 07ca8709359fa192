package com.elrador.furamobile;

import static org.junit.Assert.*;

import android.content.res.Resources;
import android.util.TypedValue;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void launcherStartsMainActivityAndHandsOverToAppTheme() throws Exception {
        var app = RuntimeEnvironment.getApplication();
        var pm = app.getPackageManager();
        var launch = pm.getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(R.style.Theme_App_SplashScreen, pm.getActivityInfo(launch.getComponent(), 0).theme);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(R.style.AppTheme, activity.getThemeResId());
        assertEquals("furamobile", app.getApplicationInfo().loadLabel(pm).toString());
        assertEquals(R.mipmap.ic_launcher, app.getApplicationInfo().icon);
    }

    @Test
    public void everyIdInRResolvesToItsOwnTypeAndName() throws Exception {
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                int id = field.getInt(null);
                assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
                assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
            }
        }
        assertThrows(Resources.NotFoundException.class, () -> res.getResourceName(R.color.colorPrimary - 1));
        assertEquals(0, expo.modules.furafullscreen.R.class.getDeclaredClasses().length);
    }

    @Test
    public void themesAndSettingsResolve() {
        assertEquals(res.getColor(R.color.splashscreen_background, null),
                attr(R.style.Theme_App_SplashScreen, android.R.attr.windowSplashScreenBackground).data);
        assertEquals(R.drawable.splashscreen_logo,
                attr(R.style.Theme_App_SplashScreen, android.R.attr.windowSplashScreenAnimatedIcon).resourceId);
        assertEquals(res.getColor(R.color.colorPrimary, null), attr(R.style.AppTheme, android.R.attr.colorPrimary).data);
        assertEquals(res.getColor(R.color.colorPrimaryDark, null),
                attr(R.style.AppTheme, android.R.attr.colorPrimaryDark).data);
        assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
        assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
        assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
        assertEquals("false", res.getString(R.string.expo_splash_screen_status_bar_translucent));
        assertEquals("light", res.getString(R.string.expo_system_ui_user_interface_style));
    }

    private TypedValue attr(int style, int attr) {
        Resources.Theme theme = res.newTheme();
        theme.applyStyle(style, true);
        TypedValue value = new TypedValue();
        assertTrue(theme.resolveAttribute(attr, value, true));
        return value;
    }

    @Test
    public void filesOpenAsFontsSoundsImagesAndKeepRules() throws Exception {
        for (Field field : R.raw.class.getDeclaredFields()) {
            String head;
            try (InputStream in = res.openRawResource(field.getInt(null))) {
                head = new String(in.readAllBytes(), "ISO-8859-1");
            }
            String name = field.getName();
            if (name.contains("fonts")) {
                assertTrue(name, head.startsWith("\0\1\0\0"));
            } else if (name.contains("fura")) {
                assertTrue(name, head.startsWith("RIFF") && head.startsWith("WAVE", 8));
            } else {
                assertTrue(head.contains("tools:keep=\"@drawable/*,@raw/*\""));
            }
        }
        for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
            for (Field field : type.getDeclaredFields()) {
                assertTrue(field.getName(), res.getDrawable(field.getInt(null), null).getIntrinsicWidth() > 0);
            }
        }
    }
}
