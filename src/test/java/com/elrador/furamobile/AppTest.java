/*
 * Checks the built app under Robolectric: the launcher entry point, the splash-to-app theme swap,
 * every generated resource id, theme attributes and settings values, and the raw, drawable and
 * mipmap files. All tests share one Resources object, and the attr helper builds a fresh theme for
 * each lookup. Raw files are sorted by field name into fonts, sounds and keep rules.
 */
package com.elrador.furamobile;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.res.Resources;
import android.util.TypedValue;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Resources of the Robolectric application, shared by every test and both helpers.
     */
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void launcherStartsMainActivityAndHandsOverToAppTheme() throws Exception {
        var pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage("com.elrador.furamobile");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // The manifest gives the activity the splash theme, so the later theme check shows
        // onCreate replaced it.
        assertEquals(R.style.Theme_App_SplashScreen, pm.getActivityInfo(launch.getComponent(), 0).theme);
        // setup() drives the activity through create and resume, so onCreate has already run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(R.style.AppTheme, activity.getThemeResId());
        assertEquals("furamobile", activity.getApplicationInfo().loadLabel(pm).toString());
        assertEquals(R.mipmap.ic_launcher, activity.getApplicationInfo().icon);
    }

    @Test
    public void everyIdInRResolvesToItsOwnTypeAndName() throws Exception {
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                int id = field.getInt(null);
                assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
                // R field names replace dots with underscores, so Theme.App.SplashScreen comes
                // back as Theme_App_SplashScreen.
                assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
            }
        }
        // The id just below the first color must name no resource.
        assertThrows(Resources.NotFoundException.class, () -> res.getResourceName(R.color.colorPrimary - 1));
        // The library's R class must carry no resource types at all.
        assertEquals(0, expo.modules.furafullscreen.R.class.getDeclaredClasses().length);
    }

    @Test
    public void themesAndSettingsResolve() {
        int splash = R.style.Theme_App_SplashScreen;
        // A resolved color lands in data, while a drawable reference lands in resourceId.
        assertEquals(color(R.color.splashscreen_background), attr(splash, android.R.attr.windowSplashScreenBackground).data);
        assertEquals(R.drawable.splashscreen_logo, attr(splash, android.R.attr.windowSplashScreenAnimatedIcon).resourceId);
        assertEquals(color(R.color.colorPrimary), attr(R.style.AppTheme, android.R.attr.colorPrimary).data);
        assertEquals(color(R.color.colorPrimaryDark), attr(R.style.AppTheme, android.R.attr.colorPrimaryDark).data);
        assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
        assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
        assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
        assertEquals("false", res.getString(R.string.expo_splash_screen_status_bar_translucent));
        assertEquals("light", res.getString(R.string.expo_system_ui_user_interface_style));
    }

    private int color(int id) {
        return res.getColor(id, null);
    }

    /**
     * Applies the style to a new theme on each call, so earlier styles cannot leak in. With
     * resolveRefs true, references are followed to the final value, and the test fails if the
     * attribute is absent.
     */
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
            String name = field.getName();
            // ISO-8859-1 maps each byte to one char, so string offsets equal byte offsets.
            String file = new String(res.openRawResource(field.getInt(null)).readAllBytes(), "ISO-8859-1");
            if (name.contains("fonts")) {
                assertTrue(name, file.startsWith("\0\1\0\0"));
            } else if (name.contains("fura")) {
                // A WAV header has RIFF at byte 0 and WAVE at byte 8.
                assertTrue(name, file.startsWith("RIFF") && file.startsWith("WAVE", 8));
            } else {
                // Any other raw file must hold the keep rules that stop drawables and raw files
                // from being stripped.
                assertTrue(file.contains("tools:keep=\"@drawable/*,@raw/*\""));
            }
        }
        for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
            for (Field field : type.getDeclaredFields()) {
                // A positive intrinsic width shows the drawable decoded with a real size.
                assertTrue(field.getName(), res.getDrawable(field.getInt(null), null).getIntrinsicWidth() > 0);
            }
        }
    }
}
