/*
 * Records each uncaught exception to a timestamped log file on external storage, then lets the
 * handler that was installed before it run. init must be called once, with a context, before
 * anything is recorded. It remembers the previous default handler and installs this singleton in
 * its place. uncaughtException writes the package name, the OS version and the stack trace, and
 * then delegates.
 */
package cn.zaldarix.app.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.zaldarix.app.MyApplication;
import feezu.wcz_lib.tools.LogUtil;

/**
 * @desc 未捕获异常处理：把崩溃信息写到 sd卡/ROOT_DIR/crash/ 下，再交给系统默认的处理（结束程序）
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler instance = new CrashHandler();
    /**
     * The handler that was in place before init; null if none was set.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The old handler must be read before this one is installed, or the chain to it would be
        // lost.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written first, because the default handler usually ends the process.
        saveCrashInfo(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
        }
    }

    private void saveCrashInfo(Throwable ex) {
        try {
            // Timestamps have second resolution, so two crashes within the same second write to
            // the same file name and the later one replaces the first.
            String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
            File file = new File(Environment.getExternalStorageDirectory(),
                    MyApplication.ROOT_DIR + File.separator + "crash" + File.separator + "crash-" + time + ".log");
            // Creates ROOT_DIR/crash on first use; its result is ignored, and a failure surfaces
            // as an exception from FileWriter.
            file.getParentFile().mkdirs();
            PrintWriter pw = new PrintWriter(new FileWriter(file));
            pw.println("package: " + context.getPackageName());
            pw.println(MyApplication.getOsVersion());
            ex.printStackTrace(pw);
            pw.close();
            LogUtil.e(TAG, "crash saved to " + file.getAbsolutePath());
        } catch (Exception e) {
            LogUtil.e(TAG, "saving crash info failed: " + e);
        }
    }
}
