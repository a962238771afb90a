/*
 * RSA signing helpers with built-in key strings, delegating the cryptography to Rsa. sign always
 * uses the private key. verify checks a signature against the public key. getSignType returns the
 * sign_type parameter text that goes with such a signature.
 */
package com.evbetro.dio.encrypt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class CryptUtil {

    //商户私钥，pkcs8格式
    public static final String DQ_PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQDANef4TE48ogNULl4t7HRImlWZqY17qNQLvSGEHtASY213i4RS3meFMwcuZKgsbM1yHcwtptjYU9drSz8iRqYMqScICCsKBd2YAANlJEKpuI0I+xKRA7dVL5RxURm2iZlsMt1WNPiITbFaX8ROoMC2bstXz3pvwQ1o+9uiZJTIaEofndpEhZtPCOgLq0B5uheGEQ5QMorO0grl7gJvV8PSISPUsI+susYDyxJaYa22j6hRg9sDNUDR0+/uGkNKKPGv9PVJzVEEn1/SFT8l/ZqcJJ3KwWsIHSTq254Bz25zN4h4DdF54BbdDLeIKt+21D8UuIFErYiQYiLIdi0dTU92NrJOCUXClcUOIuPvS29502ehljDMF8yUBC66LXfPaEM8MxpxKQhWr9BbAz1RiTRqnFepUT89+TgHVEAySiZSywmoiRcGK2hGPEEDLKVanpsjCL4+Js/aGe6hw+EIQsTWM4hLnbwK4gLej1CxKZrrmIT+sciHh9WDVbvk/Jbmh9S4fwpZvP2uMRvyw55UY9eiaTELdWXI0j10Gy+cNsw81K0iNU1VjZAMpBANOQ4rr5AQoLqKFaK2exKSizlKebARj0vqQtw8vilyXMAlSnTFMDMGosglMQ1toFw4hBxZ6qc1Lbhjf/90J48VkmYas/ib+lvIUfcQ/Ev23SNv4NF2Ver70xC08LnF7GALxYF/LnA1+O6Idu+YwOA8vki8HpWKn+kwFfshrWdXwL+dFoz1ZUUb99+QR4CCH1MxC+ZQt8Ewnka46gwqEo/xsVPhgZnLt3ikX3SYoBYSMTAFXfVvHhm+Ox/uVJeKNz+N74Y7xauBU7X6VyXapNXWqCEf/3Vfv3jSLfe7ZGG/AW8RcsVQkWDExqj2MDPYCCZRcXZ7FwJuT8XT4Rw2cm/nDbjcQURD0KcxFTHAs1nFG0iX33yzOxYPZvtBkmvgptv6l33fKEKwR2mbDKmy0bZrFcPGRUgqwh9HPhlTziYIbdtb8tJoHA0Mm67jxERz6UG661OOIA/bMpxpCg+ffrI9xJXn8rJloMCXsCNkn592UXe5/0Y81/yRcZf21OFXc3AsVRPJOpJiAUDaW12jhc4Iu5kYr5D9Tc/plwd9xnugTAy7VotFptqLaFHE2GQCX7grBr5g4zdxw7cEPY53shULnB9qgzL/6hv+xkoPaZSkAUHWzuWa6VSJ4idnrryx6cE0DrsDfQ9vG8V/PjBSSZRszaDtU670WKzV5Z5VD/OcEk527PteySIkuf6HwntQirJMGOMcNPQJwlK36cDCA5rG0UpGr/Hnl6iBZRAgmKQA4ZTSunQpEX1MFHnF5sB6Y5bF3FO/tCEBc0rL3zLwXjWA8L1Q07p2ONqB83k+/1NjQuIpZCu/arneWSn44GGlRlLHSIje3bJrAI2MMAvHhA5ef5NhqwupOxZ8okQNn2KPZH9zf9LyoI5yjAEudbM6Nv05cACJ5xFbD60PpwKrKPhsZZZUmy7Lvx7yDk+nNTLIjG+opoK5h2r66wNmu+kE+X+qXflEw1teNHxmuaHHMRx84oASonhfIkDgMPcrf5ohoVFo";

    //商户公钥
    public static final String DQ_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwDXn+ExOPKIDVC5eLex0SJpVmamNe6gGTb1FECMmRmNOts9TAu261V7aWxWXGpCu4WW6K6MmjUt6sx6N22KRCaUpFQhMQRrOgkDB5mUBI5C9z/rSxyvHkhtCGz0KuoDp5AMuySTLGErQZ1dBT7FENH4IlJuopsgNnfuoH1iiV8D74LqoFJA4mTwWyIdydMLXlwCPA0Y20+nLnO4AKDOUz00C0mkPn7njTZal7hZNO8e8zW/HCAhQy/fv4Q4TVyww3tCVxsQl2auvz1SOJ/x3LAQuRJ0sS0BC6N/PRW9uZw95/T81NNVs7jx4jSKvuNTPD5SAi2wbxV5hVYLeZDSN9wIDAQAB";
    //获取签名类型
    public static String getSignType() {
        // Produces sign_type="RSA" with the double quotes included.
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

    /**
     * Ten digits of MMddHHmmss are followed by a random int, and the result is cut to 15
     * characters. For example, "0312145501" plus "-1234567890" gives "0312145501-1234". A negative
     * int adds a minus sign, so the suffix is not always digits.
     */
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

        return Rsa.sign(rawcontent, DQ_PRIVATE_KEY);
    }

}
