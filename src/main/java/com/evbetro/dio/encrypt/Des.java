/*
 * DES encryption and decryption of strings, both routed through doFinal, which picks the encodings
 * by mode. Encrypting turns UTF-8 bytes into Base64 text. Decrypting turns Base64 text back into a
 * String. Any failure returns null instead of throwing.
 */
package com.evbetro.dio.encrypt;

import android.util.Log;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Des {
    public static String encrypt(String encString, String keyString) {
        return doFinal(Cipher.ENCRYPT_MODE, encString, keyString);
    }

    public static String decrypt(String decString, String keyString) {
        return doFinal(Cipher.DECRYPT_MODE, decString, keyString);
    }

    public static String doFinal(int cryptType, String data, String keyString) {
        String outString = null;
        try {
            // The key bytes use the platform default charset. A key shorter than 8 bytes makes
            // init throw, and the caught exception turns into a null result.
            Key key = new SecretKeySpec(keyString.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(cryptType, key);

            byte[] result;
            if (cryptType == Cipher.DECRYPT_MODE) {
                // Decryption expects Base64 input. Malformed input, or input that was not produced
                // by encrypt with the same key, ends in the catch block.
                result = Base64.decode(data);
            } else {
                result = data.getBytes("UTF-8");
            }

            result = cipher.doFinal(result);

            if (cryptType == Cipher.DECRYPT_MODE) {
                // The plaintext is rebuilt with the default charset, while encrypt used UTF-8. The
                // round trip gives back the same text when the default is UTF-8.
                outString = new String(result);
            } else {
                outString = Base64.encode(result);
            }
        } catch (Exception e) {
            Log.i("DES", e.toString());
            return null;
        }

        return outString;
    }
}
