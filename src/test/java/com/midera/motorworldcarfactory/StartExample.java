package com.midera.motorworldcarfactory;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

/**
 * The start: Android (here Robolectric) launches CarFabricBox2D; the engine would then read the
 * version and hide the splash. Run with: mvn -B test -Dtest=StartExample
 */
public class StartExample extends AppTest {
    @Test
    public void start() {
        View splash = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("started " + activity.getComponentName().flattenToShortString());
        System.out.println("version " + PlatformInterface.appVersionString() + " -> " + PlatformInterface.appVersion()
                + ", code " + PlatformInterface.appVersionCodeString() + ", bundle " + PlatformInterface.getBundleId());
        System.out.println("splash shown: " + splash.isShown());
        PlatformInterface.hideSplash();
        idle();
        System.out.println("splash shown after hideSplash: " + splash.isShown());
    }
}
