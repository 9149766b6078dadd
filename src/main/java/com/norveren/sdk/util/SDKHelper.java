/*
 * Static helper routines for the SDK: string checks, row counts, file names built from URLs,
 * package lookup and install intents, memory and storage checks, bitmap capture and reflection
 * effects, XML parsing, removal of downloaded packages, view-id generation and joystick detection.
 * The methods do not depend on each other. The shared state is the static XStream instance, which
 * the static initializer configures before any call to getObjectByXml, and the memoryInfo field,
 * which each memory check overwrites.
 */
package com.norveren.sdk.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.InputDevice;
import android.view.View;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.TEAPK;
import com.norveren.sdk.model.xml.LayoutConfigXml;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.StringReader;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 辅助类
 *
 */
public class SDKHelper {
    static ObjectInputStream in;
    private static ActivityManager.MemoryInfo memoryInfo;
    private static final XStream xstream = new XStream();

    static {
        // Turns on XStream's default security, so only explicitly allowed types can be
        // deserialized. The next line allows every class in the model.xml package and its
        // subpackages.
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypesByWildcard(new String[]{"com.norveren.sdk.model.xml.**"});
    }


    /**
     * 判断某字符串是否为null或空串
     *
     * @param input
     *            需要判断的字符串
     * @return 是否为空
     */
    public static boolean isBlank(final String input) {
        // Only null and the exact empty string count as blank; a string of spaces is not blank.
        return (input == null || "".equals(input));
    }

    /**
     * 判断某字符串是否不为null且不为空串
     */
    public static boolean isNotBlank(final String input) {
        return !isBlank(input);
    }

    /**
     * 根据数量和每行显示的数量，得到总共行数
     */
    public static int getRows(int number, int num) {
        // A non-positive item count or row width gives zero rows, which also keeps the division
        // below from dividing by zero.
        if (number < 1 || num < 1) {
            return 0;
        }
        // Ceiling division: 10 items at 3 per row gives 10/3 = 3 plus one partial row, so 4 rows;
        // 9 items gives exactly 3.
        boolean flag = (number % num == 0);
        return flag ? number / num : number / num + 1;
    }

    /**
     * 得到存储game的json等文件的名称
     */
    public static String getSaveName(String name) {
        String a1 = name.replace("http://", "");
        String a2 = a1.replace("_", "");
        String a3 = a2.substring(a2.indexOf("/") + 1, a2.length());
        name = a3.replace("/", "");
        name = name.replace(".", "");
        return name;
    }

    /**
     * 将更新日志中的“|”替换为换行
     */
    public static String getChangelog(String changelog) {
        // The result is never null; each "|" becomes one newline.
        return (isBlank(changelog)) ? "" : changelog.replace("|", "\n");
    }

    /**
     * 检测本地系统是否有某app
     */
    public static PackageInfo checkLocalApp(Context context, String packagename) {
        // Scans all installed packages in order and returns the first one whose package name
        // matches exactly, or null when none does.
        PackageManager packageManager = context.getPackageManager();
        // 获取已安装的所有的Apk信息
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        // 获取系统中安装app的所有包名，然后进行对比
        for (PackageInfo pk : packages) {
            if (pk.packageName.equals(packagename)) {
                return pk;
            }
        }
        return null;
    }

    /**
     * 安装app
     */
    public static Intent buildInstallApp(String allpath) {
        Intent intent = null;
        try {
            // chomd 644权限
            String cmd = "chmod 644" + " " + allpath;
            // The chmod runs as a separate process that is started but not waited for, and its
            // exit code is ignored.
            Runtime.getRuntime().exec(cmd);

            // 安装apk
            intent = new Intent(Intent.ACTION_VIEW);
            // The intent is returned for the caller to start. It stays null if the chmod call
            // throws before the intent is created.
            Uri path = Uri.parse("file://" + allpath);

            intent.setDataAndType(path, "application/vnd.android.package-archive");
            // NEW_TASK lets the intent be started from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * 检测内存是否足够
     */
    public static boolean checkLocalMemoryInfo(Context context, int gameMemory) {
        // 系统可用内存加上本应用已占用的内存，与标准值比较
        // 1.创建一个获取运行内存的对象
        memoryInfo = new ActivityManager.MemoryInfo();
        // 2.获取该系统的活动对象
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 3.传递参数
        mActivityManager.getMemoryInfo(memoryInfo);
        // Free system memory plus the heap this process currently holds is compared with
        // SDKConstants.MEMORY_STANDARD, read as megabytes (multiplied by 1024 * 1024).
        long memSize = memoryInfo.availMem;
        long apprun = Runtime.getRuntime().totalMemory();
        memSize = memSize + apprun;
        // The method returns true only when the sum reaches the threshold; below it, it returns
        // false.
        if (memSize < (SDKConstants.MEMORY_STANDARD * 1024 * 1024)) {
            if (gameMemory > 1) {
                return false;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap sized from its layout params, not its measured
     * size. A zero param returns null directly. A negative MATCH_PARENT or WRAP_CONTENT value
     * makes createBitmap throw, and missing layout params throw too; both are caught and also give
     * null.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = null;
        try {
            int width = view.getLayoutParams().width;
            int height = view.getLayoutParams().height;
            if (width != 0 && height != 0) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Lays the view out at the bitmap's origin with those dimensions before drawing,
                // which changes the view's current bounds.
                view.layout(0, 0, width, height);
                view.draw(canvas);
            }
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

    /**
     * 检测 内部SD卡 和 外部SD卡 的总剩余空间是否满足 给定的大小
     */
    public static boolean checkStorage(long size) {
        // Emulated external storage shares the internal partition, so in that case only internal
        // space is counted and the same space is not added twice.
        long externalMemory = Environment.isExternalStorageEmulated() ? 0 : StorageUtil.getAvailableExternalMemorySize();
        long internalMemory = StorageUtil.getAvailableInternalMemorySize();
        return (externalMemory + internalMemory >= size);
    }

    //截取倒影并且加滤镜
    public static Bitmap createCutReflectedImage(Bitmap originalImage, final int reflectHeight) {

        // Returns null for a null source, or when reflectHeight is not smaller than the image
        // height.
        if (originalImage == null) return null;

        final int width = originalImage.getWidth();
        final int height = originalImage.getHeight();

        if (height <= reflectHeight) return null;

        final Matrix matrix = new Matrix();

        // A vertical flip. createBitmap applies it to the bottom reflectHeight rows, so the
        // source's last row becomes the reflection's first row.
        matrix.preScale(1, -1);
        Bitmap cutreflectionImage = Bitmap.createBitmap(originalImage, 0, height - reflectHeight, width, reflectHeight, matrix, true);

        final int rheight = reflectHeight;
        Bitmap reflectedWithGradientImage = Bitmap.createBitmap(width, rheight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(reflectedWithGradientImage);

        canvas.drawBitmap(cutreflectionImage, 0, 0, null);

        Shader reflectionShader = new LinearGradient(0, 0, 0,
                rheight,
                0x80FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);

        float density = 0.2f;
        // Alpha stops sit at 0, 0.2 and 1 of the height. For a height of 100, alpha goes from 0x33
        // at row 0 to 0x20 at row 20 and reaches 0 at row 100.
        int[] grads = {0x33FFFFFF, 0x20A6A6A6, 0x00000000};
        float[] pos = {0.0f, density, 1.0f};

        reflectionShader = new LinearGradient(0, 0, 0,
                reflectedWithGradientImage.getHeight(),
                grads, pos, Shader.TileMode.CLAMP);

        Paint paint = new Paint();
        paint.setShader(reflectionShader);
        // DST_IN keeps the reflection already drawn and multiplies its alpha by the gradient's
        // alpha, so only the gradient's alpha matters and the reflection fades to fully
        // transparent at the bottom.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, width, reflectedWithGradientImage.getHeight(), paint);

        // The flipped intermediate bitmap is freed here; only the gradient copy is returned.
        if (!cutreflectionImage.isRecycled())
            cutreflectionImage.recycle();

        System.gc();
        return reflectedWithGradientImage;
    }


    public static String getXmlByObject(Object mProductDataObject) {
        return null;
    }

    /**
     * Registers LayoutConfigXml's annotations, then parses strResult with the shared XStream. On
     * any failure the passed-in mClientConfig is returned unchanged.
     */
    public static Object getObjectByXml(Object mClientConfig, String strResult, Class mClass) {
        StringReader reader = new StringReader(strResult);
        try {
            xstream.processAnnotations(LayoutConfigXml.class);
            mClientConfig = xstream.fromXML(strResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mClientConfig;
    }

    /**
     * Does nothing unless the local database has a record for the package. If it does, it deletes
     * config.dat and the recorded APK from the external storage root, then removes the record.
     * Exceptions are only printed.
     */
    public static void deleteTeapk(String packagename) {
        try {
            if (TeaSDK.localDB.getTeapk(packagename) != null) {
                String storage = Environment.getExternalStorageDirectory().getPath();
                TEAPK teapk = TeaSDK.localDB.getTeapk(packagename);
                //删除 下载apk的config.dat
                File datFile = new File(storage + "/config.dat");
                datFile.delete();

                // 删除 下载的apk
                new File(storage + "/" + teapk.getApk()).delete();

                // 删除 数据库中 的记录
                TeaSDK.localDB.deleteTeapk(packagename);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Generate a value suitable for use in {@link View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     * @return a generated ID value
     */
    @SuppressLint("NewApi")
    public static int generateViewId() {
        // View.generateViewId exists only from API 17, so older devices use an equivalent atomic
        // counter.
        if (Build.VERSION.SDK_INT < 17) {
            for (;;) {
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                // Wraps from 0x00FFFFFF back to 1, so values stay in 1..0x00FFFFFF and are never
                // 0.
                if (newValue > 0x00FFFFFF) newValue = 1;
                // compareAndSet fails and the loop retries if another thread changed the counter
                // in between, so each caller gets a distinct value. The old value is returned: the
                // first call returns 1 and stores 2.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }

    }
    /**
     * Static initialization finishes before any method runs, so placing this below generateViewId
     * is harmless.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * 检测手柄
     */
    @SuppressLint("NewApi")
    public static boolean checkJoyStick(Context context) {
        // Returns true if any input device reports all SOURCE_JOYSTICK bits, and false only when
        // the scan finds none. Below API 17, and on any exception, it returns true without
        // checking.
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                InputManager im = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
                int ids[] = im.getInputDeviceIds();
                for (int i = 0; i < ids.length; i++) {
                    InputDevice dev = im.getInputDevice(ids[i]);
                    int src = dev.getSources();
                    if ((src & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
                        return true; // found it!
                    }
                }
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            Log.e("SDKHelper", "SDKHelper:" + e.getMessage());
            return true;
        }
    }
}
