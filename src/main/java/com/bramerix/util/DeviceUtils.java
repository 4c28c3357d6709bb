/*
 * Reads device hardware facts in two ways: static methods parse kernel files under sysfs and
 * /proc, and instance methods ask system services through the Context given to the constructor.
 * readLine and readLong are the shared readers, so a missing or unreadable file turns into null or
 * -1 rather than an exception. firstReadable tries candidate paths in order, and the CPU getters
 * walk cpu0 up to getNumCores. The text getters build on the raw ones: getCPUFreq uses
 * getCpuClockSpeedRange, and getRAMSize uses SmartLockSettings and SizeFormatter.
 */
package com.bramerix.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * What the device is made of: CPU, GPU, memory, screen, sensors, cameras, network. Clock
 * speeds come from sysfs, where the kernel shows them.
 */
public class DeviceUtils {

    /**
     * Each core has a cpuN subdirectory here with a cpufreq folder, and getNumCores counts those
     * subdirectories.
     */
    private static final String CPU_DIR = "/sys/devices/system/cpu/";
    /**
     * firstReadable tries these paths in order and takes the first positive number, so the gpuclk
     * file wins over the devfreq one when both can be read.
     */
    private static final String[] GPU_CLOCK = {"/sys/class/kgsl/kgsl-3d0/gpuclk",
            "/sys/class/kgsl/kgsl-3d0/devfreq/cur_freq"};
    private static final String[] GPU_MAX = {"/sys/class/kgsl/kgsl-3d0/max_gpuclk",
            "/sys/class/kgsl/kgsl-3d0/devfreq/max_freq"};

    /**
     * Only the instance methods use this; the static methods never touch it.
     */
    private final Context context;

    public DeviceUtils(Context context) {
        this.context = context;
    }

    /** The first line of the file as a number, or -1. */
    private static long readLong(String path) {
        String line = readLine(path);
        try {
            // Trimming drops the trailing newline that sysfs files end with. A missing file (null)
            // and non-numeric text both give -1, so callers test for a value above 0.
            return line == null ? -1 : Long.parseLong(line.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String readLine(String path) {
        // Any IOException, including a file that doesn't exist or can't be read, becomes null.
        // Only the first line is ever read.
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try {
                return reader.readLine();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static long firstReadable(String[] paths) {
        for (String path : paths) {
            long value = readLong(path);
            // Zero counts as unreadable too, so a path showing 0 falls through to the next
            // candidate. When no path gives a positive value, the result is 0.
            if (value > 0) {
                return value;
            }
        }
        return 0L;
    }

    /** The GPU's current clock in Hz, 0 when unknown. */
    public static long getGpuClockSpeed() {
        return firstReadable(GPU_CLOCK);
    }

    /** The GPU's top clock in Hz, 0 when unknown. */
    public static long getGpuFreq() {
        return firstReadable(GPU_MAX);
    }

    /** Each core's current clock in kHz; -1 for a core that is off. */
    public static long[] getCpuClockSpeed() {
        // There is one slot per cpuN directory, offline cores included. Their cpufreq file can't
        // be read, which leaves -1 in the slot.
        long[] speeds = new long[getNumCores()];
        for (int i = 0; i < speeds.length; i++) {
            speeds[i] = readLong(CPU_DIR + "cpu" + i + "/cpufreq/scaling_cur_freq");
        }
        return speeds;
    }

    /** {lowest, highest} clock over all cores in kHz; 0 when unknown. */
    public static long[] getCpuClockSpeedRange() {
        long min = 0;
        long max = 0;
        for (int i = 0; i < getNumCores(); i++) {
            long low = readLong(CPU_DIR + "cpu" + i + "/cpufreq/cpuinfo_min_freq");
            long high = readLong(CPU_DIR + "cpu" + i + "/cpufreq/cpuinfo_max_freq");
            // min starts at 0, meaning "none yet", so the first positive low is taken and later
            // ones replace it only when smaller. The -1 from an unreadable core never gets in, and
            // max needs no guard because -1 never beats its starting 0. Example: cores reporting
            // 300000 and 500000 give a min of 300000.
            if (low > 0 && (min == 0 || low < min)) {
                min = low;
            }
            max = Math.max(max, high);
        }
        return new long[]{min, max};
    }

    /** °C of each thermal zone by its type; empty when the kernel shows none. */
    public static Map<String, Integer> getThermal() {
        Map<String, Integer> zones = new TreeMap<String, Integer>();
        // listFiles gives null when the directory can't be listed, and then the map comes back
        // empty.
        File[] dirs = new File("/sys/class/thermal/").listFiles();
        if (dirs == null) {
            return zones;
        }
        for (File dir : dirs) {
            if (!dir.getName().startsWith("thermal_zone")) {
                continue;
            }
            String type = readLine(new File(dir, "type").getPath());
            long temp = readLong(new File(dir, "temp").getPath());
            // Zones with no readable type, or with a temperature of 0 or less, are dropped.
            // Example: 45000 becomes 45, while a kernel giving plain degrees such as 45 keeps 45.
            // Two zones with the same trimmed type keep the last one read, and the TreeMap orders
            // the result by type name.
            if (type != null && temp > 0) {
                // Most kernels give millidegrees.
                zones.put(type.trim(), (int) (temp >= 1000 ? temp / 1000 : temp));
            }
        }
        return zones;
    }

    public static int getNumCores() {
        File[] cpus = new File(CPU_DIR).listFiles();
        int cores = 0;
        if (cpus != null) {
            for (File cpu : cpus) {
                // The pattern admits only "cpu" followed by digits, so siblings such as cpufreq
                // and cpuidle are skipped.
                if (cpu.getName().matches("cpu[0-9]+")) {
                    cores++;
                }
            }
        }
        // When sysfs can't be listed or holds no cpuN entries, the runtime's count of available
        // processors is used instead.
        return cores > 0 ? cores : Runtime.getRuntime().availableProcessors();
    }

    public static boolean IsNetworkWIFI(Context context) {
        return activeNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean IsMobile(Context context) {
        return activeNetworkType(context) == ConnectivityManager.TYPE_MOBILE;
    }

    private static int activeNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // -1 stands for no connected network and matches neither TYPE_WIFI nor TYPE_MOBILE, so
        // both checks answer false then.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** All memory, for example "3.7 GB". */
    public static String getRAMSize() {
        return SizeFormatter.formatSizewithUnit(SmartLockSettings.getTotalMemory());
    }

    /** The top CPU clock, for example "1.80GHz"; "" when unknown. */
    public static String getCPUFreq() {
        // Index 1 is the highest cpuinfo_max_freq over all cores, in kHz.
        long max = getCpuClockSpeedRange()[1];
        if (max <= 0) {
            return "";
        }
        // The value is in kHz, so 1800000 gives "1.80GHz". 800000 is below a million and gives
        // "800MHz" through integer division. Locale.US keeps the decimal point a dot.
        return max >= 1000000 ? String.format(Locale.US, "%.2fGHz", max / 1000000f) : max / 1000 + "MHz";
    }

    /** The chip's name from /proc/cpuinfo, else the board's. */
    public static String getCpuName() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // The first line starting with either key wins, and the answer is the text
                    // after its first colon, trimmed. Build.HARDWARE is returned when no line
                    // matches or the file can't be read.
                    if (line.startsWith("Hardware") || line.startsWith("model name")) {
                        return line.substring(line.indexOf(':') + 1).trim();
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
        }
        return Build.HARDWARE;
    }

    public boolean isSupportMultiTouch() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    public boolean isSensorPresent(int sensorType) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // sensorType is one of the Sensor.TYPE_ constants. A missing sensor service counts as no
        // sensor.
        return manager != null && manager.getDefaultSensor(sensorType) != null;
    }

    /** Pixels across by pixels down, for example "1080x1920". */
    public String getScreenResolution() {
        // getRealMetrics measures the whole display, including the areas the system bars take, so
        // the numbers describe the panel and not the app window.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRealMetrics(metrics);
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public boolean checkCameraHardware() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Megapixels of the largest photo of each camera, for example "12.2": the front camera
     * first, then the back one. Null when the cameras cannot be read.
     */
    public String[] getCameraMaxSize() {
        // Camera2 exists only from Lollipop on, so older systems answer null, the same as when the
        // cameras can't be read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String front = null;
            String back = null;
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics camera = manager.getCameraCharacteristics(id);
                StreamConfigurationMap map = camera.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // A camera with no configuration map or no JPEG output is skipped and counts
                // toward neither side.
                Size[] sizes = map == null ? null : map.getOutputSizes(ImageFormat.JPEG);
                if (sizes == null) {
                    continue;
                }
                long pixels = 0;
                for (Size size : sizes) {
                    // The long cast keeps the width-by-height product from overflowing int.
                    // Example: 4032 by 3024 is 12192768 pixels, shown as "12.2".
                    pixels = Math.max(pixels, (long) size.getWidth() * size.getHeight());
                }
                String megaPixels = String.format(Locale.US, "%.1f", pixels / 1000000f);
                Integer facing = camera.get(CameraCharacteristics.LENS_FACING);
                // Only the first front camera and the first other camera are kept. Any lens not
                // reported as front, external ones included, counts as back.
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    front = front == null ? megaPixels : front;
                } else {
                    back = back == null ? megaPixels : back;
                }
            }
            if (front != null && back != null) {
                return new String[]{front, back};
            }
            // A one-entry array holds whichever side was found and doesn't say which. An empty
            // array means no camera offered JPEG sizes.
            if (front != null || back != null) {
                return new String[]{front != null ? front : back};
            }
            return new String[0];
        } catch (Exception e) {
            return null;
        }
    }
}
