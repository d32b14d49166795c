/*
 * Builds a tweet web-intent link from stored text and an image path and opens it in whatever app
 * handles the link; canSendTweet only checks for a network connection.
 */
package com.midera.motorworldcarfactory;

import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class tweetSender {
    private static String m_message = "";
    /**
     * Sent only as the img parameter of the link; no file is attached.
     */
    private static String m_image_path = "";

    public static void setText(String message) {
        m_message = message;
    }

    /**
     * Stores the path without checking it, so the result is always true.
     */
    public static boolean setImage(String path) {
        m_image_path = path;
        return true;
    }

    public static boolean canSendTweet() {
        return InternetConnection.isInternetConnection();
    }

    public static void show() {
        try {
            // Both values are URL-encoded as UTF-8, so "a b&c" becomes a+b%26c.
            String tweetUrl = "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(m_message, "UTF-8") + "&img=" + URLEncoder.encode(m_image_path, "UTF-8");
            Uri uri = Uri.parse(tweetUrl);

            CarFabricBox2D.sCurrentActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
