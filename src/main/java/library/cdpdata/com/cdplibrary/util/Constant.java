/*
 * Only the two final names are fixed. The other fields start empty and keep whatever the process
 * assigns until it ends.
 */
package library.cdpdata.com.cdplibrary.util;

/**
 * 会员校验后得到的接口密钥与各接口 appkey；APIKEYKEY/APISECRETKEY 为活体检测页面的参数名
 */
public class Constant {
    public static final String APIKEYKEY = "extra_api_key";
    public static final String APISECRETKEY = "extra_api_secret";

    public static String APIKEY = "";
    public static String APISECRET = "";

    public static String KEY1985 = "";
    public static String KEY1882LINEONE = "";
    public static String KEY1882LINETWO = "";
    public static String KEY2061LINEONE = "";
    public static String KEY2061LINETWO = "";
}
