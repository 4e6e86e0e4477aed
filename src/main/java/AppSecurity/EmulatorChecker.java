/*
 * Reads three Android system properties through reflection and reports an emulator when any of
 * them holds a known emulator value. checkEmulator reads each property through getSystemProperty,
 * logs the outcome, and turns any failure into a false result.
 */
package AppSecurity;

import java.lang.reflect.Method;
import java.util.Locale;

import midero.LogManager.aLog;

public class EmulatorChecker {

    private static String getSystemProperty(String propName) throws Exception {

        // SystemProperties is reached only by reflection, so forName or getMethod throw where the
        // class is absent, and checkEmulator catches that.
        Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
        Method method = SystemProperties.getMethod("get", new Class[] { String.class });
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = propName;
        // get is static, so the Class object passed as receiver is ignored.
        String value = (String) method.invoke(SystemProperties, arrayOfObject);
        aLog.d("RDTest", String.format(Locale.TAIWAN, "[模擬器檢測] EmuTest - %s : %s", propName, value));
        return value;
    }

    public static boolean checkEmulator() {
        String strResult;
        try {
            String ro_hardware = getSystemProperty("ro.hardware");
            boolean isGoldfishHardware = ro_hardware.contains("goldfish");
            String ro_kernel_qemu = getSystemProperty("ro.kernel.qemu");
            boolean isQemuKernel = ro_kernel_qemu.equals("1");
            String ro_product_model = getSystemProperty("ro.product.model");
            boolean isSdkModel = ro_product_model.equals("sdk");
            // All three properties are read before this test, so an exception on any read skips it
            // and the method returns false.
            if ((isQemuKernel || isGoldfishHardware) || isSdkModel) {
                strResult = "你是模擬器";
                aLog.d("RDTest", strResult);
                return true;
            } else  {
                strResult = "你不是模擬器";
            }
        }catch (Exception e) {
            strResult = "你不是模擬器 e=" + e.toString();
        }
        aLog.d("RDTest", strResult);
        return false;
    }
}
