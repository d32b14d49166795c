/*
 * Lets native code check whether the device has a phone radio and open a messaging app with a
 * stored message body. setMessageBody must be called before show, since show sends whatever text
 * was last stored, empty at first.
 */
package com.midera.motorworldcarfactory;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

public class smsSender
{
    /**
     * Kept between calls, so a later show reuses the last body.
     */
    private static String message = "";
    private static final String TAG = "smsSender";

    public static boolean canSendText()
    {
        TelephonyManager telMgr = (TelephonyManager)CarFabricBox2D.sCurrentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = telMgr.getPhoneType();

        // Only PHONE_TYPE_NONE rules out texting; GSM, CDMA, SIP and any other type count as able
        // to send.
        switch (phoneType)
        {
            case TelephonyManager.PHONE_TYPE_NONE:
                return false;

            default:
                return true;
        }
    }

    public static void setMessageBody(String _message)
    {
        message = _message;
    }

    public static void show()
    {
        // create the send intent
        Intent shareIntent =
                new Intent(Intent.ACTION_VIEW);
        shareIntent.putExtra("sms_body", message);
        // The MIME type selects messaging apps, and the body travels in the sms_body extra.
        shareIntent.setType("vnd.android-dir/mms-sms");

        try
        {
            // If no app handles the intent, startActivity throws and the catch below shows a
            // notice instead.
            CarFabricBox2D.sCurrentActivity.startActivity(shareIntent);
        }
        catch (Exception e)
        {
            Log.e(TAG, "smsSender.show. Error: " + e.toString());
            // Posted to the UI thread so the Toast is made there, whichever thread called show.
            CarFabricBox2D.sCurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Context context = CarFabricBox2D.sCurrentActivity;
                    CharSequence text = "There are no messaging apps installed.";
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(context, text, duration);
                    toast.show();
                }
            });
        }
    }
}
