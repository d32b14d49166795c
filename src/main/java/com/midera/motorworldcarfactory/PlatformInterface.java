/*
 * Static bridge between the game and Android: app version info, URLs, file and directory helpers,
 * time and date conversion, plist conversion, dialogs, Bundle/JSON conversion, locale, advertising
 * id and HTTP downloads. init must run first to fill the version fields, and most other methods
 * reach the activity through CarFabricBox2D.sCurrentActivity. Nearly every method catches its own
 * exceptions, logs them and returns a fallback such as an empty string, an empty array, 0, false
 * or null instead of throwing. Time values cross the boundary as seconds in a double.
 */
package com.midera.motorworldcarfactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class PlatformInterface {
	public static void init(Context context) {
		try {
			appVersionString = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		
			// raw app version string, e.g. "1.59.1"
			appVersionShortString = appVersionString;
			// replace the first . with a , ("1,59.1")
			appVersionShortString = appVersionShortString.replaceFirst("[.]", ",");
			// remove the remaining . chars ("1,591")
			appVersionShortString = appVersionShortString.replaceAll("[.]", "");
			// put back the first . char ("1.591")
			appVersionShortString = appVersionShortString.replaceFirst(",", ".");
			// For a version name "2.3" the steps give "2,3", then "2,3", then "2.3", which parses
			// to 2.3; any failure, such as a name with letters, leaves appVersion at 1.0.
			appVersion = Float.parseFloat(appVersionShortString);
		} 
		catch (Exception e) 
		{
			//Default value
			appVersion = 1.0f;
			e.printStackTrace();
		}
		
		try 
		{
			appVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			// The code is kept as a string as well, so callers can read it without formatting it
			// themselves.
			appVersionCodeString = "" + appVersionCode;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		Log.d(TAG, String.format(Locale.getDefault(), "Version = %s (%s), code = %d (%s)", appVersionString, appVersionShortString, appVersionCode, appVersionCodeString));
	}
	
    public static void setIsStartUpComplete(boolean isStartUpComplete) {
		Log.v(TAG, "isStartUpComplete = " + isStartUpComplete);
        sStartUpComplete = isStartUpComplete;
    }

    public static boolean isStartUpComplete() {
        return sStartUpComplete;
    }

    public static float appVersion() {
        return appVersion;
    }
    
    public static String appVersionString() {
        return appVersionString;
    }
    
    public static float appVersionCode() {
        return appVersionCode;
    }
    
    public static String appVersionCodeString() {
        return appVersionCodeString;
    }

    public static String systemVersion() {
        String systemVersion = Build.VERSION.RELEASE;
		Log.d(TAG, "systemVersion = " + systemVersion);
		// Falls back to the empty string so callers never get null.
		if (systemVersion != null) {
            return systemVersion;
        }
        else {
			return "";
		}
    }

    public static void openUrl(String urlString) {
        //Add http:// to the url if the scheme is not already included (http, file, tel, etc...)
        if (!urlString.contains("://")) {
            urlString = "http://" + urlString;
        }

        try {
            Intent i = new Intent(Intent.ACTION_VIEW,  Uri.parse(urlString));
            Activity currentActivity = CarFabricBox2D.sCurrentActivity;
            currentActivity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike openUrl it adds no scheme and reports whether starting the activity threw, for
     * example when no app can handle the URL.
     */
    public static boolean tryOpenUrl(String urlString) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW,  Uri.parse(urlString));
            Activity currentActivity = CarFabricBox2D.sCurrentActivity;
            currentActivity.startActivity(i);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isConnectedToNet() {
        return InternetConnection.isInternetConnection();
    }

    public static String[] getDirectoryContent(String directoryPath, final String filesSuffix) {
        try {
            File path = new File(directoryPath);
            if (path.exists())
            {
                //Create file filter according to given suffix
                FilenameFilter filter = new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.endsWith(filesSuffix);
                    } };

                // The filter keeps names that end with the suffix, and the loop then drops
                // directories, so the array is sized for every match and trimmed afterwards.
                File[] files = path.listFiles(filter);
                String[] contentList = new String[files.length];
                int i = 0;
                //Keep files only (exclude folders)
                for (final File file : files) {
                    if (file.isFile())
                    {
                        contentList[i] = file.getName();
                        i++;
                    }
                }
                // With three matching entries of which one is a folder, i ends at 2 and the
                // returned array has length 2.
                return Arrays.copyOf(contentList, i);
            }
            Log.e(TAG, "Directory doesn't exist: " + directoryPath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A missing directory or any exception yields an empty array, never null.
        return new String[0];
    }

    /**
     * Lists every entry, folders included, with no suffix filter, joined by the separator with
     * none before the first name; a missing directory ends in the catch and returns the empty
     * string.
     */
    public static String getDirectoryFilesString(String str_path, String separator)
    {
        String ret = "";
        try
        {
            File f_path = new File(str_path);
            String[] file_array = f_path.list();
            int index = 0;
            for (String file : file_array)
            {
                if (index == 0)
                {
                    ret += file;
                }
                else
                {
                    ret += separator + file;
                }
                index++;
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "PlatformInterface.getDirectoryFilesString. Error: " + e.toString());
        }
        return ret;
    }

    /**
     * Empties the cache and files directories, then restarts the app in a new task and ends the
     * process so no static state survives.
     */
    public static void clearAllData() {
        try {
            Activity currentActivity = CarFabricBox2D.sCurrentActivity;

            deleteFile(currentActivity.getCacheDir());
            deleteFile(currentActivity.getFilesDir());

            Intent intent = currentActivity.getPackageManager().getLaunchIntentForPackage( currentActivity.getPackageName() );
            // If there is no launch intent this throws and nothing is restarted, but the files are
            // already deleted by then.
            Objects.requireNonNull(intent).addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
            CarFabricBox2D.sCurrentActivity.finishAffinity();
            currentActivity.startActivity(intent);
            // Ending the process after starting the launch activity makes the new start load
            // everything from scratch.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes files recursively but leaves every directory in place, emptied; the result is false
     * if any single file deletion failed, and true for null.
     */
    public static boolean deleteFile(File file) {
        boolean deletedAll = true;
        if(file != null) {
            if(file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteFile(new File(file, children[i]));
                    if (!success && deletedAll) {
                        deletedAll = false;
                    }
                }
            } else {
                deletedAll = file.delete();
            }
        }

        return deletedAll;
    }

    public static void moveFile(String src,String dest){
        try{
            File file = new File(src);
            if (file.exists()){
                // The result of renameTo is ignored, so a failed move is silent; a missing source
                // does nothing.
                file.renameTo(new File(dest));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideSplash() {
        CarFabricBox2D.sCurrentActivity.hideSplash();
    }

    public static void copyFile(String src, String dest) {
        try{
            File file = new File(src);
            // A missing source returns without creating the destination.
            if( ! file.exists() ) return;

            InputStream in = new FileInputStream(src);
            FileOutputStream out = new FileOutputStream(dest);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, which ends the loop.
            while((read = in.read(buffer)) > 0){
                out.write(buffer, 0, read);
            }
            in.close();

            FileChannel outChan = out.getChannel();
            // Forcing the channel and syncing the descriptor push the written bytes to storage
            // before the stream is closed.
            outChan.force(true);
            FileDescriptor outFD = out.getFD();
            outFD.sync();
            outChan.close();
            
            out.flush();            
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads with the default charset and ends every line with "\n", so a file holding "a\r\nb"
     * comes back as "a\nb\n"; any failure returns what was set before, the empty string.
     */
    public static String getFileContent(String file_path) 
    {
        String str = "";
        try
        {
            File file = new File(file_path);
            FileInputStream fis = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) 
            {
                sb.append(line);
                sb.append("\n");
            }
            str = sb.toString();
            fis.close();
        }
        catch(Exception e)
        {
            Log.e(TAG, "PlatformInterface.getFileContent. Error: " + e.toString());
        }
        
        return str;
    }

    /**
     * Returns seconds since the epoch, or 0.0 when the string does not match the format.
     */
    static public double dateFromString(String str, String format) 
    {
		double serverTimeInMs = 0;
        try
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
            serverTimeInMs = dateFormat.parse(str).getTime();
			// The parsed time is shifted by the formatter zone's raw offset minus the device
			// zone's raw offset; raw offsets ignore daylight saving.
			int timezoneAlteredTime = TimeZone.getDefault().getRawOffset();
			serverTimeInMs -= timezoneAlteredTime;
			timezoneAlteredTime = dateFormat.getTimeZone().getRawOffset();
			serverTimeInMs += timezoneAlteredTime;
        }
        catch(Exception e)
        {
            Log.e(TAG, "PlatformInterface.dateFromString. Error: " + e.toString());
			return 0.0;
        }
		
		return serverTimeInMs / 1000.0;
    }

    static public String formatTime(String format, double serverTime)
    {
        String time = "";
        try
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
            // Seconds are turned into milliseconds and truncated, so 1.5 becomes 1500 ms; the text
            // uses the formatter's time zone, the device default.
            time = dateFormat.format(new Date((long)(serverTime * 1000)));
        }
        catch(Exception e)
        {
            Log.e(TAG, "PlatformInterface.formatTime. Error: " + e.toString());
        }

        return time;
    }

    static public double getCurrentTime()
    {
        double serverTimeInMs = 0.0;
        try
        {
            serverTimeInMs = Calendar.getInstance().getTime().getTime();
        }
        catch(Exception e)
        {
            Log.e(TAG, "PlatformInterface.getCurrentTime. Error: " + e.toString());
			return 0.0;
        }
		
		// Milliseconds over 1000.0 keep the fraction, so 1700000000123 ms becomes 1700000000.123
		// seconds.
		return serverTimeInMs / 1000.0;
    }

    static public double getSystemUptime() {
        // elapsedRealtime counts from boot and keeps running in deep sleep, so the result does not
        // jump when the wall clock is changed.
        return 0.001 * SystemClock.elapsedRealtime();
    }
    
    static public double weekday()
    {
        int weekday = 1;
        try
        {
            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the default of 1 is returned
            // if the lookup throws.
            weekday = calendar.get(Calendar.DAY_OF_WEEK);
        }
        catch(Exception e)
        {
            Log.e(TAG, "PlatformInterface.weekday. Error: " + e.toString());
        }

        return weekday;
    }

    static public double monthday()
    {
        int monthday = 1;
        try
        {
            Calendar calendar = Calendar.getInstance();
            monthday = calendar.get(Calendar.DAY_OF_MONTH);
        }
        catch(Exception e)
        {
            Log.e(TAG, "PlatformInterface.monthday. Error: " + e.toString());
        }

        return monthday;
    }

    /**
     * Rewrites a property list file in place as XML, first taking the root as a dictionary and, if
     * that cast or parse fails, as an array; false only when both tries fail.
     */
    static public boolean binToXmlFile(String strPath)
    {
        try
        {
            File fileIn = new File(strPath);
            NSDictionary rootDict = (NSDictionary)PropertyListParser.parse(fileIn);
            if(fileIn.exists())
            {
                // The parsed data is already in memory, so the source file can be removed before
                // the XML version is written under the same path.
                fileIn.delete();
            }
            PropertyListParser.saveAsXML(rootDict, new File(strPath));
        }
        catch(Exception e)
        {
            Log.e(TAG, "PlatformInterface.binToXmlFile. Error for " + strPath + ". " + e.getMessage());

            try
            {
                File fileIn = new File(strPath);
                // A file whose root is an array throws ClassCastException in the first try and
                // ends up here.
                NSArray rootArray = (NSArray)PropertyListParser.parse(fileIn);
                if(fileIn.exists())
                {
                    fileIn.delete();
                }
                PropertyListParser.saveAsXML(rootArray, new File(strPath));
            }
            catch(Exception e2)
            {
                Log.e(TAG, "PlatformInterface.binToXmlFile. Error for " + strPath + ". " + e2.getMessage());
                return false;
            }
        }
        return true;
    }

    static public boolean hasWindowFocus()
    {
        return CarFabricBox2D.sCurrentActivity.hasWindowFocus();
    }

    /**
     * Activity context method wrapper function to call for dialog box.
     * @param strTitle
     * The title of the dialog.
     * @param strMsg
     * The message in the dialog.
     * @param strButtonLabel
     * The Button Label
     */
    static public boolean showAlert(String strTitle, String strMsg, String strButtonLabel) 
    {
        //setup and display a dialog box
        AlertDialog.Builder builder = new AlertDialog.Builder(CarFabricBox2D.sCurrentActivity);
        // A null listener on the positive button means pressing it only closes the dialog; the
        // method returns true whether or not the user saw it.
        builder.setMessage(strMsg).setTitle(strTitle).setPositiveButton(strButtonLabel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        return true;
    }

    static public Bundle JSONObjectToBundle(JSONObject jsonObj)
    {
        Bundle extras = new Bundle();

        if( jsonObj != null)
        {
            try
            {
                for (Iterator<String> it = jsonObj.keys(); it.hasNext(); )
                {
                    String key = it.next();
                    Object value = jsonObj.get(key);
                    // A number 5 becomes "5" and a nested object becomes its JSON text; an
                    // exception stops the loop, keeping the keys already copied.
                    extras.putString(key, value.toString()); // all values are stored as strings
                }
            }
            catch(Exception e)
            {
                Log.e(TAG, "Error. PlatformInterface.JSONObjectToBundle. " + e.toString());
            }
        }

        return extras;
    }

    static public JSONObject BundleToJSONObject(Bundle extras)
    {
        JSONObject jsonObj = new JSONObject();

        if( extras != null)
        {
            for (String key : extras.keySet())
            {
                try
                {
                    // Each value is wrapped in quotes, so the string abc is stored as "\"abc\""; a
                    // null value throws here and only that key is skipped.
                    jsonObj.put(key, JSONObject.quote(extras.get(key).toString()));
                }
                catch(Exception e)
                {
                    Log.e(TAG, "Error. PlatformInterface.BundleToJSONObject. " + e.toString());
                }
            }
        }

        return jsonObj;
    }

    static public void pickImageFromLocalStorage(final long callback)
    {
        Log.v(TAG, "java method pickImageFromLocalStorage start with callback "+callback);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The callback value is passed through unchanged to the activity together with the image
        // picker intent.
        CarFabricBox2D.sCurrentActivity.startIntentWithCppCallBack(intent,callback);
    }
    
    static public String getAdvertisingID() {

        // The empty string means no id has been cached yet; once a lookup succeeds the id is kept
        // in the static field for later calls.
        if(advertisingID == ""){
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(CarFabricBox2D.sCurrentActivity.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed lookup returns null and leaves the cache empty, so the next call tries
            // again.
            if (adInfo == null) return null;
            advertisingID = adInfo.getId();
        }
        return advertisingID;
    }

    static public String getBundleId(){
        String result = "";
        try {
            result = CarFabricBox2D.sCurrentActivity.getApplicationContext().getPackageName();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    static public boolean isSandbox()
    {
        return false;
    }
    
    static public float toFloat(String valueString) 
    {
        try
        {
            return Float.parseFloat(valueString);
        }
        catch (Exception e) {}
        
        return 0.0f;
    }

    static public String getUserCountry(){
        String result = "";
        try {
            // From API 24 the first locale of the configuration list is used, and before that the
            // single legacy locale field.
            Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? CarFabricBox2D.sCurrentActivity.getResources().getConfiguration().getLocales().get(0)
                    : CarFabricBox2D.sCurrentActivity.getResources().getConfiguration().locale;
            // Gives the country name in English, such as "Germany", or the empty string when the
            // locale has no country.
            result = locale.getDisplayCountry(Locale.ENGLISH);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    static public String getUserCountryCode(){
        String result = "";
        try {
            Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? CarFabricBox2D.sCurrentActivity.getResources().getConfiguration().getLocales().get(0)
                    : CarFabricBox2D.sCurrentActivity.getResources().getConfiguration().locale;
            result = locale.getCountry();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    static public double getUserCountryCodeHash(){
        // String.hashCode is the same on every run, so a code such as "DE" always maps to the same
        // number, and the empty string maps to 0.
        return getUserCountryCode().hashCode();
    }

    static public String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * The whole body is downloaded into memory before the file is opened; a failed download
     * leaves the file as it was.
     */
    static public void loadFile(String url, String file_path) {
        byte[] bytes = getData(url);
        if (bytes == null) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(file_path);
            fos.write(bytes);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A synchronous call that blocks the calling thread; an error status or any exception,
     * including a main-thread network error, returns null.
     */
    static public byte[] getData(String url) {
        try {
            // A new client is built for each call and follows both plain and HTTP-to-HTTPS
            // redirects.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build();
            Request request = new Request.Builder().url(url).build();

            Response response = httpClient.newCall(request).execute();
            // Any status outside 200 to 299 gives null, the same as a thrown exception.
            return response.isSuccessful() ? response.body().bytes() : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stays false until setIsStartUpComplete sets it.
     */
    private static boolean sStartUpComplete;
    private static float appVersion;
    private static String appVersionString = "";
    private static String appVersionShortString = "";
    private static int appVersionCode = 0;
    private static String appVersionCodeString = "";
    private static final String TAG = "PlatformInterface";
    /**
     * The empty string marks that no advertising id has been cached yet.
     */
    private static String advertisingID = "";
}
