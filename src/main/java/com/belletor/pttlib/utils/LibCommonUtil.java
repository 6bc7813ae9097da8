/*
 * A collection of stateless static helpers for the push-to-talk library: input validators for ids,
 * names, passwords and contacts, device and package queries, ROM detection, geo-fence parsing and
 * hit tests, hex and byte conversions, and small UI and WebView helpers. Most string validators
 * share matchPattern, which treats null as a failed match and requires the whole string to match.
 * ROM detection runs from isHuaweiPhone through getSystem to either reflective system-property
 * reads or the build.prop file. Fences built by parseLocToFence carry the point list and radius
 * that inCircle and inPolygon test against. No mutable state is held, so calls can be made in any
 * order.
 */
package com.belletor.pttlib.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Toast;

import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.base.IPermission;
import com.belletor.pttlib.LibConstants;
import com.belletor.pttlib.R;
import com.belletor.pttlib.service.model.Fence;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LibCommonUtil {
    /**
     * Earth radius in metres; calcDistance multiplies the central angle by it, so its results are
     * in metres.
     */
    private static final double EARTH_RADIUS = 6378137;
    /**
     * Values getSystem returns for the three detected ROM families; an empty string means none
     * matched.
     */
    public static final String SYS_MIUI = "sys_miui";
    public static final String SYS_EMUI = "sys_emui";
    public static final String SYS_FLYME = "sys_flyme";

    /**
     * System property names whose non-empty presence marks a MIUI ROM in getSystem.
     */
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    /**
     * System property names whose non-empty presence marks an EMUI ROM, checked only after the
     * MIUI keys are all absent.
     */
    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private static final String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";


    /**
     * Matches the fully qualified class name exactly against at most 200 running services; an
     * empty list gives false.
     */
    public static boolean isServiceRunning(Context context, String serviceClassName){
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(null == activityManager)
            return false;
        final List<ActivityManager.RunningServiceInfo> servicesList = activityManager.getRunningServices(200);
        if(servicesList.size() <= 0)
            return false;

        boolean run = false;
        for (int i =0 ;i < servicesList.size();i ++)
            if(servicesList.get(i).service.getClassName().equals(serviceClassName)){

                run = true;
                break;
            }
        return run;
    }

    /**
     * Any non-null, non-empty string counts as a valid user id; no format is checked.
     */
    public static boolean validUserId(String userid) {
        if(null != userid && userid.length() > 0)
            return true;
        else return false;
    }

    public static boolean validChannelName(String name) {
        // Accepts word characters, space, and - = # [ ] { } ( ) @ |, one or more of them, up to
        // 512 characters; null fails inside matchPattern.
        if(matchPattern(name, "[ \\-=\\w\\#\\[\\]\\{\\}\\(\\)\\@\\|]+") && name.length() <= 512)
            return true;
        else
            return false;
    }

    public static boolean validChannelPwd(String password) {
        // Accepts either exactly four digits or the empty string, so an empty password means no
        // password.
        if((matchPattern(password, "^\\d{4}$") && hasChinese(password) == false) || password.length() == 0)
            return true;
        else
            return false;
    }
    /**
     * Parses the whole string as a long and keeps n / 10000 strictly between 1000 and 10000000,
     * which admits values from 10010000 to 99999999999, that is 8 to 11 digits; for example
     * 13800138000 / 10000 = 1380013 passes.
     */
    public static boolean validPhone(String phone) {
        if (phone == null || phone.length() == 0) {
            return false;
        }
        try {
            Long phoneNumber = Long.valueOf(phone);
            Long upperBound = phoneNumber / 10000;
            if (upperBound > 1000 && upperBound < 10000000) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Digits only, then 1 to 999998; a digit string too long for an int throws on parsing and
     * gives false.
     */
    public static boolean validChannelId(String channelId) {
        if(null == channelId)
            return false;
        if(false == channelId.matches("\\d+"))
            return false;
        try {
            int id = Integer.parseInt(channelId);
            return id > 0 && id < 999999;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Scans with a possessive run over the CJK range U+4E00 to U+9FA5; find() also yields empty
     * matches between other characters, so only a non-empty group sets the flag, e.g. "ab中" gives
     * true and "abc" gives false.
     */
    public static boolean hasChinese(String str){
        String regex = "([\\u4E00-\\u9FA5]*+)";
        Pattern p = Pattern.compile(regex);
        Matcher result = p.matcher(str);
        boolean isContainsChinese = false;
        while (result.find()) {
            if (!"".equals(result.group(1)))
                isContainsChinese = true;
        }
        return isContainsChinese;
    }


    /**
     * Digits only, then 1000001 to 9999999, i.e. seven-digit ids above 1000000; overflow while
     * parsing gives false.
     */
    public static boolean validTotalkId(String totalkId) {
        if(null == totalkId)
            return false;
        if(false == totalkId.matches("\\d+"))
            return false;
        try {
            int id = Integer.parseInt(totalkId);
            return id > 1000000 && id <= 9999999;
        }catch (Exception e){
            return false;
        }
    }

    public static boolean validPwd(String pwd) {
        // Requires at least six characters and no space anywhere; null gives false.
        return matchPattern(pwd, "^[^ ]{6,}$");
    }

    public static boolean validNick(String nick) {
        // Same shape as validChannelName, except '.' is allowed and '#' is not.
        if(matchPattern(nick, "[-=\\w\\[\\]\\{\\}\\(\\)\\@\\|\\. ]+") && nick.length() <= 512)
            return true;
        else
            return false;
    }

    public static boolean validEmail(String email) {
        String emailPattern = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$";
        return matchPattern(email, emailPattern);
    }

    /**
     * The pattern is compiled on every call and must match the entire input, not a substring.
     */
    private static boolean matchPattern(String src, String pattern) {

        if(null == src)
            return false;

        Pattern pat = Pattern.compile(pattern);
        Matcher mat = pat.matcher(src);

        return mat.matches();
    }

    /**
     * Returns 1 when the package lookup fails.
     */
    public static int getSdkVersionCode(Context ctx) {
        int versionCode = 1;
        try {
            PackageInfo in = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = in.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * Prefixes the package version name with "V", e.g. "2.3" becomes "V2.3"; returns "" when the
     * lookup fails.
     */
    public static String getSdkVersionName(Context ctx) {
        String versionName = "";
        try {
            PackageInfo in = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = "V" + in.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * Only a network that is available, connected and in CONNECTED state is classified; other
     * transport types, a null manager and any exception all end as DISCONNECT.
     */
    public static LibConstants.NETWORK_STATE getNetworkState(Context ctx) {

        try {
            ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn != null) {
                NetworkInfo net = conn.getActiveNetworkInfo();

                if (net != null && net.isAvailable() && net.isConnected()
                        && net.getState() == State.CONNECTED) {
                    if (net.getType() == ConnectivityManager.TYPE_WIFI) {
                        return LibConstants.NETWORK_STATE.WIFI;
                    } else if (net.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return LibConstants.NETWORK_STATE.MOBILE;
                    } else if (net.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        return LibConstants.NETWORK_STATE.ETHER;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return LibConstants.NETWORK_STATE.DISCONNECT;
    }

    /**
     * Each picked character is removed from the pool with replaceAll, so no character appears
     * twice in the result.
     */
    public static String generateRandomStr(int length) {
        String RandString = "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder random = new StringBuilder();
        for (int i = 0; i < length; i++) {
            String picked = String.valueOf(RandString.charAt((int) Math.floor(Math.random() * RandString.length())));
            random.append(picked);
            RandString = RandString.replaceAll(picked, "");
        }
        return random.toString();
    }


    /**
     * Reads pairs of lowercase hex digits into bytes and decodes them with the platform default
     * charset, e.g. "4142" becomes bytes 65 and 66 and then "AB"; a trailing odd digit is ignored.
     */
    public static String hexStr2Str(String hexStr) {
        String str = "0123456789abcdef";
        char[] hexs = hexStr.toCharArray();
        byte[] bytes = new byte[hexStr.length() / 2];
        int n;
        for (int i = 0; i < bytes.length; i++) {
            n = str.indexOf(hexs[2 * i]) * 16;
            n += str.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }
        return new String(bytes);
    }


    /**
     * Resolves the application label through its resource id; a failed package lookup is logged
     * and null is returned.
     */
    public static String getAppName(Context appContext) {
        String appName = null;
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = appContext.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Brand or manufacturer starting with "HUAWEI" (case-sensitive) decides at once; otherwise an
     * EMUI result from getSystem counts as Huawei.
     */
    public static boolean isHuaweiPhone(){
        if (Build.BRAND != null && Build.BRAND.startsWith("HUAWEI") || Build.MANUFACTURER != null && Build.MANUFACTURER.startsWith("HUAWEI")) {
            return true;
        }

        String sus = getSystem();
        return sus != null && sus.equals(SYS_EMUI);
    }

    /**
     * Checks MIUI first, then EMUI, then Flyme, so the first family whose markers are found wins.
     */
    private static String getSystem() {
        String SYS = "";
        // Above API 25 the properties are read through SystemProperties by reflection; at API 25
        // and below they are read from build.prop in the system root directory.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            if (TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_CODE, "")) && TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME, "")) && TextUtils.isEmpty(getSystemProperty(KEY_MIUI_INTERNAL_STORAGE, ""))) {
                if (TextUtils.isEmpty(getSystemProperty(KEY_EMUI_API_LEVEL, "")) && TextUtils.isEmpty(getSystemProperty(KEY_EMUI_VERSION, "")) && TextUtils.isEmpty(getSystemProperty(KEY_EMUI_CONFIG_HW_SYS_VERSION, ""))) {
                    // Flyme has no dedicated key here; it is detected by "flyme" appearing,
                    // case-insensitively, in the build display id.
                    if (getMeizuFlymeOSFlag().toLowerCase().contains("flyme")) {
                        SYS = SYS_FLYME;
                    }
                } else {
                    SYS = SYS_EMUI;
                }
            } else {
                SYS = SYS_MIUI;
            }

        } else {
            try {
                Properties properties = new Properties();
                properties.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
                if (properties.getProperty(KEY_MIUI_VERSION_CODE, null) == null && properties.getProperty(KEY_MIUI_VERSION_NAME, null) == null && properties.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) == null) {
                    if (properties.getProperty(KEY_EMUI_API_LEVEL, null) == null && properties.getProperty(KEY_EMUI_VERSION, null) == null && properties.getProperty(KEY_EMUI_CONFIG_HW_SYS_VERSION, null) == null) {
                        if (getMeizuFlymeOSFlag().toLowerCase().contains("flyme")) {
                            SYS = SYS_FLYME;
                        }
                    } else {
                        SYS = SYS_EMUI;
                    }
                } else {
                    SYS = SYS_MIUI;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                SYS = "";
            }
        }
        return SYS;
    }


    /**
     * 调用系统的SystemProperties类获取系统属性，这里是获取Flyme系统属性
     */
    private static String getMeizuFlymeOSFlag() {
        return getSystemProperty("ro.build.display.id", "");
    }

    /**
     * 根据系统属性名称 获取系统属性值，如果没找到，就返回默认值
     *
     * @param key         系统属性名称
     * @param defaultVale 默认值，
     */
    private static String getSystemProperty(String key, String defaultVale) {
        String value = defaultVale;
        try {
            // SystemProperties.get is static, so the receiver passed to invoke is ignored; any
            // reflection failure is swallowed and the default is returned.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            value = (String) get.invoke(clz, key, defaultVale);
        } catch (Exception e) {
        }
        return value;
    }


    /**
     * Encodes with the platform default charset; null input gives null.
     */
    public static byte[] strToByteArray(String str) {
        if (str == null) {
            return null;
        }
        return str.getBytes();
    }

    /**
     * Same algorithm as generateRandomStr: characters are drawn without repetition from the same
     * pool.
     */
    public static String getRandomStr(int length) {
        String RandString = "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder random = new StringBuilder();
        for (int i = 0; i < length; i++) {
            String picked = String.valueOf(RandString.charAt((int) Math.floor(Math.random() * RandString.length())));
            random.append(picked);
            RandString = RandString.replaceAll(picked, "");
        }
        return random.toString();
    }

    /**
     * Reads the whole file into memory in 1 KB chunks; an empty path, missing file or read error
     * gives null.
     */
    public static byte[] fileToBytes(String fnafpath) {
        if (fnafpath == null || fnafpath.length() == 0) {
            return null;
        }
        try {

            File file = new File(fnafpath);
            FileInputStream inStream = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            inStream.close();
            bos.close();
            return bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Returns the app-specific external files directory with "/Totalk/" appended, trailing slash
     * included; the directory is not created here, and "" is returned when the context or external
     * storage is unavailable.
     */
    public static String getAppDir(Context context) {
        if (context == null)
            return "";
        File file = context.getExternalFilesDir(null);
        if (file == null)
            return "";

        return file.getAbsolutePath() + "/Totalk/";
    }

    /**
     * Digits only, then 10000 to 99999, i.e. exactly five-digit enterprise ids.
     */
    public static boolean validEntId(String entid) {

        if(entid == null || entid.length() == 0)
            return false;

        if(false == entid.matches("\\d+"))
            return false;

        try {
            int id = Integer.parseInt(entid);
            return id >= 10000 && id <= 99999;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Fades between full and 20% opacity over 300 ms and reverses forever, so one blink cycle
     * lasts 600 ms; the caller must cancel it to stop.
     */
    public static Animation createTalkingAnimation(){
        AlphaAnimation alp = new AlphaAnimation(1f, 0.2f);

        alp.setDuration(300);
        alp.setInterpolator(new LinearInterpolator());
        alp.setRepeatCount(Animation.INFINITE);
        alp.setRepeatMode(Animation.REVERSE);

        return alp;
    }

    /**
     * Returns null for empty data or bytes that do not decode as an image.
     */
    public static byte[] getThumbBytes(byte[] data) {
        if(null == data || data.length <= 0)
            return null;

        Bitmap oldBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if(null == oldBitmap)
            return null;

        int width = oldBitmap.getWidth();
        int height = oldBitmap.getHeight();

        int newWidth = 80;
        // Scales so the longer side becomes 80 px, keeping aspect ratio, e.g. 800x600 gives factor
        // 0.1 and an 80x60 thumbnail; smaller images are enlarged, e.g. 40x20 becomes 80x40.
        float factor = (float)newWidth / (width > height ? width : height);
        Matrix matrix  = new Matrix();
        matrix.postScale(factor, factor);

        Bitmap thumbBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, width, height, matrix, true);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if(null != thumbBitmap)
            thumbBitmap.compress(Bitmap.CompressFormat.PNG, 20, bos);

        return bos.toByteArray();
    }


    /**
     * Haversine formula with arguments ordered latitude then longitude, in degrees; two points one
     * degree of latitude apart on one meridian give 0.0174533 rad x 6378137, about 111319.49
     * metres.
     */
    public static double calcDistance(double laFrom, double lnFrom, double laTo, double lnTo) {
        double radLatFrom = rad(laFrom);
        double radLatTo = rad(laTo);
        double a = rad(lnFrom) - rad(lnTo);
        double b = radLatFrom - radLatTo;
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(b / 2), 2) + Math.cos(radLatFrom) * Math.cos(radLatTo) * Math.pow(Math.sin(a / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds the distance in metres to four decimal places.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }


    /**
     * Tests each char for a code outside 0x00 to 0xFF, so full-width forms and also CJK or any
     * other non-Latin-1 character return true.
     */
    public static boolean hasQuanjiao(String text) {
        if(text == null || text.length() == 0)
            return false;
        char[] chars = text.toCharArray();
        for(int i = 0; i < chars.length; ++i){
            String tmpStr = String.valueOf(chars[i]);
            if(true == tmpStr.matches("[^\\x00-\\xff]"))
                return true;
        }

        return false;
    }


    /**
     * Maps substrings of the list's text form to localized labels, so READ_ and
     * WRITE_EXTERNAL_STORAGE together still add the storage label once; denied permissions outside
     * these five only produce the generic message.
     */
    public static void procPermDenied(Context context, List<IPermission> deniedPerms){
        if(null == deniedPerms || deniedPerms.size() == 0)
            return;

        String perms = deniedPerms.toString();
        String needStr = "";
        if(perms.contains("CAMERA")){
            needStr += context.getString(R.string.camera) + " ";
        }
        if(perms.contains("RECORD_AUDIO")){
            needStr += context.getString(R.string.mic) + " ";
        }
        if(perms.contains("EXTERNAL_STORAGE")){
            needStr += context.getString(R.string.storage) + " ";
        }
        if(perms.contains("LOCATION")) {
            needStr += context.getString(R.string.location) + " ";
        }
        if(perms.contains("CONTACTS")){
            needStr += context.getString(R.string.contact_perm) + " ";
        }

        // The context must be able to host a dialog, such as an Activity; OK opens the permission
        // settings page for the denied list, Cancel just dismisses.
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setMessage(needStr + context.getString(R.string.perm_deny_manual_open));
        dlg.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                XXPermissions.startPermissionActivity(context, deniedPerms);
            }
        });
        dlg.setNegativeButton(R.string.cancel, null);
        dlg.show();
    }

    /**
     * Resolves the string resource and delegates to the String overload; a null context shows
     * nothing.
     */
    public static void showToast(Context context, int strRes){
        if(null == context)
            return;

        String text = context.getString(strRes);
        showToast(context, text);
    }

    public static void showToast(Context context, final String text){
        if(null == context)
            return;
        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // getView can return null, in which case the toast keeps the system style and only the
        // centring applies.
        View toastView = toast.getView();
        if (null != toastView) {
            toastView.setBackgroundColor(context.getResources().getColor(R.color.holo_orange_dark));
            toastView.setAlpha(0.7f);
        }
        toast.show();
    }

    /**
     * Expects "type;radius;lng,lat[;lng,lat...]"; the two numbers of each pair are swapped when
     * building a LatLng, the second passed first.
     */
    public static Fence parseLocToFence(String loc){

        Fence fence = new Fence();

        if (loc == null || loc.length() == 0)
            return null;

        String parts[] = loc.split(";");
        if (parts.length < 3)
            return null;
        try {
            int type = Integer.parseInt(parts[0]);
            // Type 0 is a circle: radius from the second field and one centre from the third;
            // fields after the third are ignored.
            if (type == 0) {
                fence.shape = type;
                fence.radius = Integer.parseInt(parts[1]);
                String locPart[] = parts[2].split(",");
                if (locPart.length != 2)
                    return null;
                com.belletor.pttlib.service.model.LatLng pt = new com.belletor.pttlib.service.model.LatLng(Double.parseDouble(locPart[1]), Double.parseDouble(locPart[0]));
                fence.ptList.add(pt);
            } else if (type == 1) {
                if (parts.length < 5)
                    return null;
                fence.shape = type;
                fence.radius = 0;
                for(int i = 2; i < parts.length; i++){
                    String locPart[] = parts[i].split(",");
                    if (locPart.length != 2)
                        return null;
                    com.belletor.pttlib.service.model.LatLng pt = new com.belletor.pttlib.service.model.LatLng(Double.parseDouble(locPart[1]), Double.parseDouble(locPart[0]));
                    fence.ptList.add(pt);
                }
            } else {
                return null;
            }
            return fence;
        }
        catch (NumberFormatException e){
            return null;
        }
    }


    /**
     * Uses the platform geodesic distance in metres; a point exactly on the boundary counts as
     * inside.
     */
    public static boolean inCircle(com.belletor.pttlib.service.model.LatLng center, com.belletor.pttlib.service.model.LatLng curpos, int radius){
        float[] results = new float[1];
        Location.distanceBetween(center.latitude, center.longitude, curpos.latitude, curpos.longitude, results);
        return results[0] <= radius;
    }


    /**
     * Ray casting with longitude as the sweep axis: each edge that spans the point's longitude and
     * crosses it at a greater latitude flips the result, and an odd number of flips means inside;
     * an empty list gives false.
     */
    public static boolean inPolygon(com.belletor.pttlib.service.model.LatLng curpos, List<com.belletor.pttlib.service.model.LatLng> ptList) {
        boolean inside = false;
        int j = 0;
        for (int i = 0; i < ptList.size(); i++) {
            final com.belletor.pttlib.service.model.LatLng pt1 = ptList.get(i);
            // j runs one ahead of i and wraps by modulo, so the last vertex is joined back to the
            // first and the ring closes.
            j++;
            final com.belletor.pttlib.service.model.LatLng pt2 = ptList.get(j % ptList.size());
            // An edge of constant longitude cannot cross the sweep line, and skipping it also
            // avoids dividing by zero below.
            if(pt1.longitude == pt2.longitude)
                continue;
            if (curpos.longitude < Math.min(pt1.longitude, pt2.longitude)) continue;
            // The half-open range [min, max) counts a vertex shared by two edges only once.
            if (curpos.longitude >= Math.max(pt1.longitude, pt2.longitude)) continue;

            // Interpolates the edge's latitude at the point's longitude.
            double x = (curpos.longitude - pt1.longitude) * (pt2.latitude - pt1.latitude) /
                    (pt2.longitude - pt1.longitude) + pt1.latitude;
            if (x > curpos.latitude)
                inside = !inside;
        }
        return inside;
    }

    public static void executeJsonJs(WebView webView, String func, String json){
        // Backslashes are escaped before quotes; escaping quotes first would double the
        // backslashes just added, e.g. {"a":1} must become func("{\"a\":1}").
        json = json.replace("\\", "\\\\").replace("\"", "\\\"");
        String js = func + "(\"" + json + "\")";
        executeJs(webView, js);
    }

    /**
     * A null WebView is ignored.
     */
    public static void executeJs(WebView webView, String js){
        if(webView == null)
            return;

        // Posting runs the script on the view's UI thread, where evaluateJavascript must be
        // called; the script result is discarded.
        webView.post(()->{
            webView.evaluateJavascript(js, null);
        });
    }

    public static String bytesToHex(byte [] bytes){
        final StringBuilder hexStr = new StringBuilder();
        int num;

        for (byte aByte : bytes) {
            // Masking with 0xFF turns negative bytes into 0 to 255, e.g. -1 becomes "ff", and
            // single digits get a leading zero, e.g. 10 becomes "0a".
            num = (int) aByte;
            String hexstring = Integer.toHexString(num & 0xFF);
            if (hexstring.length() == 1) {
                hexStr.append('0');
            }
            hexStr.append(hexstring);
        }

        return hexStr.toString();
    }

    /**
     * These AudioManager methods exist from API 31; if several devices match the type, each is set
     * in turn and the last one wins.
     */
    public static void setCommunicationDevice(Context context, Integer deviceType){
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        for (AudioDeviceInfo device : audioManager.getAvailableCommunicationDevices()) {
            if(device.getType() == deviceType)
                audioManager.setCommunicationDevice(device);
        }
    }

    // 获取可用内存大小
    public static long getAvailableMemory(Context context) {
        // Reports free memory for the whole device, not this app's own usage.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem; // 返回可用内存的字节数
    }

    /**
     * 检查当前是否处于活跃状态：屏幕点亮且应用在前台，或者有通话状态。
     * @param context Application or Activity context; null yields false
     * @return true if either (screen is on and app is in foreground) OR (call state is OFFHOOK or RINGING), false otherwise
     */
    public static boolean isEligibleState(Context context) {
        // 检查context是否为null，防止调用NullPointerException
        if (context == null) {
            return false;
        }

        try {
            // 1. 检查屏幕是否点亮
            boolean isScreenOn = false;
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                isScreenOn = pm.isInteractive();
            }

            // 2. 检查APP是否在前台
            boolean isAppInForeground = false;
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = (am != null) ? am.getRunningAppProcesses() : null;
            if (appProcesses != null) {
                final String packageName = context.getPackageName();
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    // 检查进程包名和重要性
                    if (appProcess.processName.equals(packageName) &&
                            appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isAppInForeground = true;
                        break;
                    }
                }
            }

            // 3. 检查是否有通话状态 (OFFHOOK 或 RINGING)
            boolean isCallActive = false;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                int callState = tm.getCallState();
                // TelephonyManager.CALL_STATE_OFFHOOK 表示电话通话中
                // TelephonyManager.CALL_STATE_RINGING 表示电话响铃
                if (callState == TelephonyManager.CALL_STATE_OFFHOOK || callState == TelephonyManager.CALL_STATE_RINGING) {
                    isCallActive = true;
                }
            }

            // 4. 如果满足以下任一条件，则返回 true：
            // a) 屏幕开启 AND APP在前台
            // b) 电话有通话或响铃
            return (isScreenOn && isAppInForeground) || isCallActive;

        } catch (Exception e) {
            // 捕获所有可能的异常，如 SecurityException, NullPointerException 等
            Log.e("LibCommonUtil", "Error checking eligible state: " + e.getMessage());
            return false; // 发生异常时返回false
        }
    }

    /**
     * Department ids add two decimal digits per level, so dividing by 100 to the power k recovers
     * the ancestor k levels up, e.g. parent 12 with sub 1203 gives 1 and sub 120305 gives 2.
     */
    public static int getSubDepLevel(int parentId, int subId){
        if(parentId < 0 || subId < 0)
            return -1;
        if(parentId == subId)
            return 0;
        if(subId / 100 == parentId)
            return 1;
        if(subId / 10000 == parentId)
            return 2;
        if(subId / 1000000 == parentId)
            return 3;
        if(subId / 100000000 == parentId)
            return 4;
        // Negative ids, or a sub id that is not within four levels below the parent, give -1.
        return -1;
    }
}
