/*
 * Robolectric tests for the static helpers of PlatformInterface, run against the activity that
 * AppTest provides. Each test calls a helper and checks what it did through Robolectric shadows
 * (started intents, dialogs, connectivity), through temporary files, or through engine callbacks
 * that next() returns as a name and a bracketed argument list. Work a helper hands to the main
 * thread can only be seen after idle() has run the looper. Most float results are compared with
 * zero tolerance, so they must match exactly.
 */
package com.midera.motorworldcarfactory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dd.plist.BinaryPropertyListWriter;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

public class PlatformInterfaceTest extends AppTest {
    File dir() throws Exception {
        return Files.createTempDirectory("pi").toFile();
    }

    /**
     * Writes with the platform default charset, replacing any earlier content, and returns the
     * same file so a write can stand inside a declaration.
     */
    static File write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void versionIsReadFromTheManifestOnCreate() {
        // The version name 1.59.1 is expected as text and as the float 1.591, and the version code
        // as 159, both as a float and as a string.
        assertEquals("1.59.1", PlatformInterface.appVersionString());
        assertEquals(1.591f, PlatformInterface.appVersion(), 0);
        assertEquals(159f, PlatformInterface.appVersionCode(), 0);
        assertEquals("159", PlatformInterface.appVersionCodeString());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void deviceAndAppInfo() {
        assertEquals("15", PlatformInterface.systemVersion());
        assertEquals("com.midera.motorworldcarfactory", PlatformInterface.getBundleId());
        assertEquals("France", PlatformInterface.getUserCountry());
        assertEquals("FR", PlatformInterface.getUserCountryCode());
        // The hash is compared as a float with no tolerance; for FR it is 70 * 31 + 82 = 2252.
        assertEquals("FR".hashCode(), PlatformInterface.getUserCountryCodeHash(), 0);
        assertNotEquals(PlatformInterface.generateUUID(), PlatformInterface.generateUUID());
        assertEquals(2.5f, PlatformInterface.toFloat("2.5"), 0);
        assertEquals(0f, PlatformInterface.toFloat("two"), 0);
        assertFalse(PlatformInterface.isSandbox());
    }

    @Test
    public void openUrlAddsAMissingSchemeAndTryOpenUrlTellsWhetherItOpened() {
        PlatformInterface.openUrl("example.com/a");
        assertEquals(Uri.parse("http://example.com/a"), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(PlatformInterface.tryOpenUrl("tel:123"));
        // With checkActivities(true), Robolectric throws when no activity resolves an intent, so
        // tryOpenUrl has to turn that failure into false for nothing:here; before this switch
        // every start succeeds, which is why tel:123 gives true.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(PlatformInterface.tryOpenUrl("nothing:here"));
    }

    @Test
    public void isConnectedToNetFollowsTheActiveNetwork() {
        assertTrue(PlatformInterface.isConnectedToNet());
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Removing the active network must make the helper report no connection, and canSendTweet
        // is expected to follow it.
        connectivity.setActiveNetworkInfo(null);
        assertFalse(PlatformInterface.isConnectedToNet());
        assertFalse(tweetSender.canSendTweet());
    }

    @Test
    public void directoryListingKeepsFilesOnly() throws Exception {
        File dir = dir();
        write(new File(dir, "a.txt"), "a");
        write(new File(dir, "b.dat"), "b");
        // A directory whose name ends in .txt, so the filter must drop directories and not only
        // match the suffix.
        new File(dir, "sub.txt").mkdir();
        assertArrayEquals(new String[] {"a.txt"}, PlatformInterface.getDirectoryContent(dir.getPath(), ".txt"));
        assertEquals(0, PlatformInterface.getDirectoryContent(dir.getPath() + "/none", "").length);
        // This listing keeps every entry, directories included, joined by the separator; entry
        // order isn't guaranteed, hence the sort.
        String[] all = PlatformInterface.getDirectoryFilesString(dir.getPath(), ";").split(";");
        Arrays.sort(all);
        assertArrayEquals(new String[] {"a.txt", "b.dat", "sub.txt"}, all);
        assertEquals("", PlatformInterface.getDirectoryFilesString(dir.getPath() + "/none", ";"));
    }

    @Test
    public void fileCopyMoveReadAndDelete() throws Exception {
        File dir = dir();
        // CRLF and no final newline: getFileContent must give back each line ended by a single \n,
        // so one\r\ntwo reads as one\ntwo\n.
        File source = write(new File(dir, "s.txt"), "one\r\ntwo");
        PlatformInterface.copyFile(source.getPath(), dir + "/copy.txt");
        PlatformInterface.moveFile(dir + "/copy.txt", dir + "/moved.txt");
        assertFalse(new File(dir, "copy.txt").exists());
        assertEquals("one\ntwo\n", PlatformInterface.getFileContent(dir + "/moved.txt"));
        assertEquals("", PlatformInterface.getFileContent(dir + "/none"));
        new File(dir, "sub").mkdir();
        write(new File(dir, "sub/x"), "x");
        // On a directory, deleteFile must remove files at every depth but keep the directories:
        // dir ends holding only sub, and sub ends empty.
        assertTrue(PlatformInterface.deleteFile(dir));
        assertArrayEquals(new String[] {"sub"}, dir.list());
        assertEquals(0, new File(dir, "sub").list().length);
    }

    @Test
    public void clearAllDataWipesTheFilesAndRelaunchesInAFreshTask() throws Exception {
        write(new File(activity.getFilesDir(), "save"), "x");
        write(new File(activity.getCacheDir(), "tmp"), "x");
        // A one-element array because the anonymous class can only capture effectively final
        // locals but must store the status; -1 means exit was never requested.
        int[] exitStatus = {-1};
        // clearAllData ends by calling System.exit; this manager records the status and throws
        // instead, so the JVM running the tests keeps going.
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission, so only exit is intercepted.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit caught by the test");
            }
        });
        try {
            PlatformInterface.clearAllData();
        } finally {
            // The manager is removed whether or not the call throws, so later tests run without
            // it.
            System.setSecurityManager(null);
        }
        assertEquals(0, activity.getFilesDir().list().length);
        assertEquals(0, activity.getCacheDir().list().length);
        assertTrue(activity.isFinishing());
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarFabricBox2D.class.getName(), relaunch.getComponent().getClassName());
        // The flags are masked so others may be set as well; NEW_TASK and CLEAR_TASK must both be
        // present.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, relaunch.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals(0, exitStatus[0]);
    }

    @Test
    public void hideSplashHidesTheSplashOnTheUiThread() {
        View splash = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(splash.isShown());
        PlatformInterface.hideSplash();
        // The splash is only checked after idle() has run any work queued on the main looper.
        idle();
        assertFalse(splash.isShown());
        assertEquals(activity.hasWindowFocus(), PlatformInterface.hasWindowFocus());
    }

    @Test
    public void datesAndTimes() {
        String format = "yyyy-MM-dd HH:mm:ss";
        double seconds = PlatformInterface.dateFromString("2024-02-29 13:45:10", format);
        // Parsing and then formatting with the same pattern must round-trip exactly, here on a
        // leap day.
        assertEquals("2024-02-29 13:45:10", PlatformInterface.formatTime(format, seconds));
        assertEquals(0.0, PlatformInterface.dateFromString("not a date", format), 0);
        assertEquals(System.currentTimeMillis() / 1000.0, PlatformInterface.getCurrentTime(), 5);
        assertTrue(PlatformInterface.getSystemUptime() >= 0);
        Calendar now = Calendar.getInstance();
        // weekday uses Calendar's numbering, 1 for Sunday up to 7 for Saturday.
        assertEquals(now.get(Calendar.DAY_OF_WEEK), PlatformInterface.weekday(), 0);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), PlatformInterface.monthday(), 0);
    }

    @Test
    public void binToXmlFileRewritesABinaryPlistAsXml() throws Exception {
        File dir = dir();
        NSDictionary dictionary = new NSDictionary();
        dictionary.put("car", "red");
        File dictionaryFile = new File(dir, "d.plist");
        BinaryPropertyListWriter.write(dictionaryFile, dictionary);
        // A binary plist whose root is a dictionary must be rewritten in the same file as XML,
        // which then holds <key>car</key>.
        assertTrue(PlatformInterface.binToXmlFile(dictionaryFile.getPath()));
        assertTrue(read(dictionaryFile).contains("<key>car</key>"));

        File arrayFile = new File(dir, "a.plist");
        BinaryPropertyListWriter.write(arrayFile, new NSArray(new NSString("wheel")));
        assertTrue(PlatformInterface.binToXmlFile(arrayFile.getPath()));
        assertTrue(read(arrayFile).contains("<string>wheel</string>"));

        File stringFile = new File(dir, "s.plist");
        BinaryPropertyListWriter.write(stringFile, new NSString("alone"));
        // A bare string root is refused with false, and the file still exists.
        assertFalse(PlatformInterface.binToXmlFile(stringFile.getPath()));
        assertTrue(stringFile.exists());
    }

    @Test
    public void showAlertShowsADialog() {
        assertTrue(PlatformInterface.showAlert("Title", "Message", "OK"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Message", shadowOf(dialog).getMessage());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void jsonAndBundleConversions() throws Exception {
        Bundle bundle = PlatformInterface.JSONObjectToBundle(new JSONObject("{\"a\":1,\"b\":{\"c\":true}}"));
        // Every value becomes a string in the bundle: the number 1 as "1" and the nested object as
        // its JSON text.
        assertEquals("1", bundle.getString("a"));
        assertEquals("{\"c\":true}", bundle.getString("b"));
        assertTrue(PlatformInterface.JSONObjectToBundle(null).isEmpty());

        bundle = new Bundle();
        bundle.putString("s", "abc");
        bundle.putString("missing", null);
        JSONObject json = PlatformInterface.BundleToJSONObject(bundle);
        // A string value comes back JSON-quoted, so abc becomes "abc" with its quotes, and a null
        // value leaves no key.
        assertEquals("\"abc\"", json.getString("s"));
        assertFalse(json.has("missing"));
    }

    @Test
    public void pickImageFromLocalStorageAnswersTheEngineWithThePickedUri() throws Exception {
        PlatformInterface.pickImageFromLocalStorage(42);
        // The pick is started for a result; the engine's request id, 42, must come back as the
        // first argument of onIntentResultJNI, with the picked uri as the second.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertEquals("onIntentResultJNI[42, content://media/7]", next());

        PlatformInterface.pickImageFromLocalStorage(43);
        // A cancel without data must still answer the engine, with an empty uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("onIntentResultJNI[43, ]", next());
    }

    @Test
    public void advertisingIdIsFetchedOnceAndKept() {
        String id = PlatformInterface.getAdvertisingID();
        assertFalse(id.isEmpty());
        assertEquals(id, PlatformInterface.getAdvertisingID());
    }

    @Test
    public void loadFileDownloadsFromAServer() throws Exception {
        HttpServer server = serve("/car.bin", "car");
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            File file = new File(dir(), "car.bin");
            PlatformInterface.loadFile(url + "/car.bin", file.getPath());
            assertEquals("car", read(file));
            // A path the server doesn't have must leave the file that was already downloaded
            // untouched.
            PlatformInterface.loadFile(url + "/missing", file.getPath());
            assertEquals("car", read(file));
        } finally {
            server.stop(0);
        }
        // The server is stopped by now, so the request can't be answered and getData is expected
        // to give null.
        assertNull(PlatformInterface.getData(url + "/car.bin"));
    }

    @Test
    public void startUpFlag() {
        PlatformInterface.setIsStartUpComplete(true);
        assertTrue(PlatformInterface.isStartUpComplete());
        PlatformInterface.setIsStartUpComplete(false);
        assertFalse(PlatformInterface.isStartUpComplete());
    }
}
