/*
 * Records this app process's logcat output into rotating UTF-8 text files in a log directory and
 * lists those files newest first. One shared instance holds the state: a background reader feeds
 * each line to writeLogLine, which drops lines matching EXCLUDED_TAGS, appends the rest and calls
 * rotateLogFileIfNeeded once about 10 MB is written. Rotation prunes old files through
 * cleanupOldLogFiles and then opens a fresh file that starts with a session header. mWriter and
 * mCurrentFileSize are only changed inside synchronized methods, and mIsRunning controls the
 * reader loop. Lines are discarded until a rotation has opened the first writer.
 */
package com.midera.motorworldcarfactory;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogcatRecorder {
    private static final String TAG = "LogCaptureManager";
    private static final String LOG_FILE_PREFIX = "motorworldcarfactory_android_log_";
    private static final String LOG_FILE_EXTENSION = ".txt";
    private static final String LOG_DIR_NAME = "logs";
    private static final long MAX_FILE_SIZE = 10L * 1024L * 1024L; // 10 MB
    /**
     * Upper bound on the files kept after a rotation, counting the new one; cleanupOldLogFiles
     * trims to one below this before the new file is created.
     */
    private static final int MAX_LOG_FILES = 7; // Ring buffer size
    
    private static LogcatRecorder sInstance;
    /**
     * Read by the reader thread on each loop pass and set from other threads, hence atomic; once
     * false, the loop exits after its next line and read errors are no longer logged.
     */
    private final AtomicBoolean mIsRunning = new AtomicBoolean(false);
    private Process mLogcatProcess;
    private File mLogDir;
    private OutputStreamWriter mWriter;
    /**
     * Characters written to the current file, header included, compared with MAX_FILE_SIZE after
     * each line. It counts UTF-16 chars, not encoded bytes, so non-ASCII text makes the file
     * larger on disk than this count.
     */
    private long mCurrentFileSize = 0;
    /**
     * Second resolution, so two rotations within the same second produce the same name and the
     * later one appends to that file; SimpleDateFormat is not thread-safe and is used only inside
     * the synchronized rotateLogFileIfNeeded.
     */
    private final SimpleDateFormat mFileNameDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
    /**
     * Plain substrings, not exact tags: shouldExcludeLine matches them anywhere in a threadtime
     * line, so an entry also drops lines whose message text contains it.
     */
    private static final String[] EXCLUDED_TAGS = new String[] {
        "nativeloader", "ActivityThread", "ApplicationLoaders", "CompatChangeReporter", 
        "GraphicsEnvironment", "MultiDex", "DynamiteModule", "ashmem", "WM-WrkMgrInitializer", 
        "DynamiteModule", "HWUI", "DisplayManager", "ServiceBindIntentUtils", "DesktopModeFlags",
        "DecorView", "AudioSystem", "ViewRootImpl", "HardwareRenderer", "InsetsController", "ImeFocusController",
        "InputTransport", "VRI[CarFabricBox2D]", "IDS_TAG", "SV[19581125 CarFabricBox2D]", "SurfaceView",
        "BLASTBufferQueue_Java", "SurfaceComposerClient", "SurfaceSyncGroup", "InteractionJankMonitor",
        "cr_WVCFactoryProvider", "chromium", "CameraManager", "ConnectivityManager", 
        " cr_", "vulkan", "ServiceBindIntentUtils", "InputMethodManager", "InputTransport", "ImeTracker",
        "AudioCapabilities", "VideoCapabilities", "libc    :", "AudioTrack", "MediaPlayer",
        "Loading of GFX", "Moving touches with id", "Ending touches with id", "getLocalizedString",
    };

    private LogcatRecorder() {
    }

	/**
	 * Linear scan in which the first contained entry excludes the line.
	 */
	private boolean shouldExcludeLine(String line) {
		for (String tag : EXCLUDED_TAGS) {
			if (line.contains(tag)) return true;
		}
		return false;
	}
	
    /**
     * Synchronized lazy creation so concurrent first callers share one instance.
     */
    public static synchronized LogcatRecorder getInstance() {
        if (sInstance == null) {
            sInstance = new LogcatRecorder();
        }
        return sInstance;
    }

    public void startCapture(Context context) {
		Log.d(TAG, "Log capture disabled");
		return;
    }
    

    
    /**
     * Returns only files with the log prefix and .txt suffix, newest modification time first; an
     * unset or missing directory, or listFiles returning null, yields an empty array rather than
     * null.
     */
    public File[] getLogFiles() {
        if (mLogDir == null || !mLogDir.exists()) {
            return new File[0];
        }
        
        File[] files = mLogDir.listFiles((dir, name) -> 
            name.startsWith(LOG_FILE_PREFIX) && name.endsWith(LOG_FILE_EXTENSION)
        );
        
        if (files != null && files.length > 1) {
            // Comparing b before a gives descending order, putting the newest file at index 0,
            // which cleanupOldLogFiles relies on when deleting from the tail.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        }
        
        return files != null ? files : new File[0];
    }
    
    private void startLogcatReader() {
        BackgroundExecutor.execute(() -> {
            try {
                // threadtime prints date, time, pid, tid, level and tag before each message; --pid
                // limits output to this process.
                String[] cmd = {"logcat", "-v", "threadtime", "--pid=" + android.os.Process.myPid()};
                mLogcatProcess = Runtime.getRuntime().exec(cmd);

                BufferedReader reader = new BufferedReader(new InputStreamReader(mLogcatProcess.getInputStream()));
                String line;
                
                // readLine blocks, so clearing mIsRunning takes effect only after the next line
                // arrives or the stream ends; null means logcat closed its output.
                while (mIsRunning.get() && (line = reader.readLine()) != null) {
                    writeLogLine(line);
                }
                
                reader.close();
                
            } catch (Exception e) {
                // Errors during a stop, such as the stream closing under the reader, are expected
                // and not logged.
                if (mIsRunning.get()) {
                    Log.e(TAG, "Error reading logcat", e);
                }
            }
        });
    }
    
    private synchronized void writeLogLine(String line) {
        try {
            // Lines arriving before the first rotation opened a file, or after a rotation failed,
            // are dropped.
            if (mWriter == null) {
                return;
            }
            
            if (!shouldExcludeLine(line)) {
                mWriter.write(line);
                mWriter.write("\n");
                mCurrentFileSize += line.length() + 1;
                
                // Flushed per line so the file stays current if the process dies, at the cost of
                // one write per line.
                mWriter.flush();
                
                // Check if we need to rotate
                if (mCurrentFileSize >= MAX_FILE_SIZE) {
                    // The calling thread already holds this object's lock, so the nested
                    // synchronized call does not block.
                    rotateLogFileIfNeeded();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error writing log line", e);
        }
    }
    
    private synchronized void rotateLogFileIfNeeded() {
        try {
            // Close current writer
            if (mWriter != null) {
                mWriter.flush();
                mWriter.close();
                // Cleared before reopening so that if a later step throws, writeLogLine sees null
                // and drops lines instead of writing to a closed stream.
                mWriter = null;
            }
            
            // Clean up old log files if needed
            cleanupOldLogFiles();
            
            // Create new log file
            String dateTime = mFileNameDateFormat.format(new Date());
            String fileName = LOG_FILE_PREFIX + dateTime + LOG_FILE_EXTENSION;
            File newLogFile = new File(mLogDir, fileName);
            
            // Append mode keeps existing content when the timestamped name already exists, and the
            // size count below starts from that file's length.
            FileOutputStream fos = new FileOutputStream(newLogFile, true);
            mWriter = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            mCurrentFileSize = newLogFile.length(); // Account for any existing content
                
            String sessionHeader = String.format(Locale.US,
                "=== Log started at %s ===\n" +
                "=== App Version: %s (%s) ===\n" +
                "=== Android: %s, SDK: %d ===\n\n",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()),
				PlatformInterface.appVersionString(), PlatformInterface.appVersionCodeString(),
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT
            );
            mWriter.write(sessionHeader);
            mWriter.flush();
            // Added so the rotation threshold includes the header.
            mCurrentFileSize += sessionHeader.length();
            
            Log.d(TAG, "Created new log file: " + newLogFile.getName());
            
        } catch (Exception e) {
            Log.e(TAG, "Error rotating log file", e);
        }
    }
    
    private void cleanupOldLogFiles() {
        try {
            File[] files = getLogFiles();
            // Example: with 9 files and MAX_LOG_FILES 7, indexes 6, 7 and 8 (the oldest) are
            // deleted, leaving 6, and the new file makes 7; with 6 files nothing is deleted. A
            // failed delete is skipped without logging.
            if (files.length >= MAX_LOG_FILES) {
                // Delete oldest files, leaving room for the new file within MAX_LOG_FILES
                for (int i = MAX_LOG_FILES - 1; i < files.length; i++) {
                    if (files[i].delete()) {
                        Log.d(TAG, "Deleted old log file: " + files[i].getName());
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error cleaning up old log files", e);
        }
    }
}
