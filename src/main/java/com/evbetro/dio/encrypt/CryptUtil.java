package com.evbetro.dio.encrypt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class CryptUtil {

    //商户私钥，pkcs8格式
    public static final String DQ_PRIVATE_KEY = "YOUR_PRIVATE_KEY";

    //商户公钥
    public static final String DQ_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsDf0DuY+Z/gUOEMAyHSHNJPnC2ebwtm+aI5HvUV1EPeTrhniOUv1JITRjO0S3IK6wQz/M+ckXId6JpM6RWmFnUsGk7V23uW6eZhjFc3TzhmKMHLm6/XR8qenf8YNGJxnTUu77WzP2S197Qt0fc7b2gbSr06gw9ZHiixjn/XX1GBfjkY9Q4y2R/Zmz2jagS0GbZ+LCrfr44x98ia3As3U8PYG3mAGhIl6GierTYd/JVQWt6HKM6SbcsKWyZTg2TI45lJfTkHWkq7tAh2qyBZ5qZE1O9xqnWObjEcObHuS8FsYBUhY78UGQrOQU73MOpZqRiFXMwP4ndTrjZcOsVjN2QIDAQAB";
    //获取签名类型
    public static String getSignType() {
        return "sign_type=\"" + "RSA" + "\"";
    }

    private static String getCharset() {
        return "UTF-8";
    }

    //验证签名
    public static boolean verify(String content, String sign) {

        try {
            URLDecoder.decode(content, CryptUtil.getCharset());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        boolean isOk = Rsa.doCheck(content, sign, DQ_PUBLIC_KEY);
        return isOk;
    }

    private static String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    //签名
    public static String sign(String rawcontent, String signAlg) {

        String sign;

        sign = Rsa.sign(rawcontent, DQ_PRIVATE_KEY);

        return sign;
    }

}
