/*
 * Launcher activity whose only work is replacing its manifest splash-screen theme with AppTheme
 * before the base onCreate runs.
 */
package com.elrador.furamobile;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Launched under Theme.App.SplashScreen; hand over to the app's theme.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }
}
