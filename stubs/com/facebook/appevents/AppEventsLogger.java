/* Stand-in for the Facebook SDK's app events logger: events and purchases are kept in memory. */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static boolean sActivated;
    public static final List<Pair<String, Bundle>> sEvents = new ArrayList<>();
    public static final List<Pair<BigDecimal, Currency>> sPurchases = new ArrayList<>();

    /**
     * Only a flag is set here, while the real call registers for activity lifecycle events to log
     * activations.
     */
    public static void activateApp(Application application) {
        sActivated = true;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        sEvents.add(Pair.create(eventName, parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        sPurchases.add(Pair.create(purchaseAmount, currency));
    }
}
