/*
 * Wraps RSA public-key encryption, private-key decryption and SHA256WithRSA signing and
 * verification, with keys and payloads passed as Base64 text. Public keys are parsed as X.509
 * encodings and private keys as PKCS#8 encodings through KeyFactory. Encryption and decryption cut
 * the data into cipher-block-sized chunks, run each chunk through its own doFinal and join the
 * results in order. Every method catches all exceptions and prints the stack trace; it then
 * returns null, or false for verification, instead of throwing.
 */
package com.evbetro.dio.encrypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Rsa {
	private static final String ALGORITHM = "RSA";// 加密算法
	public static final String SIGN_ALGORITHMS = "SHA256WithRSA";// 签名算法

	/**
	 * 得到公钥
	 * 
	 * @param algorithm
	 * @param bysKey
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws Exception
	 */
	private static PublicKey getPublicKeyFromX509(String algorithm,
			String bysKey) throws NoSuchAlgorithmException, Exception {
		// The key string is Base64-decoded and then wrapped as an X.509 spec. A malformed key
		// surfaces as an exception from the decoding step or from generatePublic, and callers
		// receive it as a thrown exception.
		byte[] decodedKey = Base64.decode(bysKey);
		X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		return keyFactory.generatePublic(x509);
	}

	/**
	 * 加密
	 * 
	 * @param content
	 * @param key
	 * @return
	 */
	public static String encrypt(String content, String key) {
		String encryptData = null;
		ByteArrayOutputStream out = null;
		try {
			PublicKey pubkey = Rsa.getPublicKeyFromX509(ALGORITHM, key);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, pubkey);
			byte[] datas = content.getBytes("UTF-8");
			int inputLen = datas.length;
			int blockSize = cipher.getBlockSize();
			out = new ByteArrayOutputStream();
			// Each pass encrypts at most blockSize bytes, starting at offset i. For example, 250
			// bytes with a block size of 117 give chunks of 117, 117 and 16 bytes, and their
			// ciphertexts are appended in that order. Empty content skips the loop and encodes an
			// empty array.
			for (int i = 0; i < inputLen; i += blockSize) {
				int remain = inputLen - i;
				out.write(cipher.doFinal(datas, i,
						(remain < blockSize ? remain : blockSize)));
			}

			encryptData = Base64.encode(out.toByteArray());
			// The finally block still closes the stream after this return. On any exception the
			// method falls through to the last line and returns null.
			return encryptData;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return encryptData;
	}

	/**
	 * 解密算法
	 * 
	 * @param content
	 * @param key
	 * @return
	 */
	public static String decrypt(String content, String key) {
		ByteArrayOutputStream out = null;
		String decryptData = null;
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64.decode(key));
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
			PrivateKey privateKey = keyf.generatePrivate(priPKCS8);

			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			byte[] encryptedData = Base64.decode(content);
			int inputLen = encryptedData.length;
			int blockSize = cipher.getBlockSize();
			int remain;
			out = new ByteArrayOutputStream();
			// The ciphertext is cut into chunks of the decrypt cipher's block size. Each chunk is
			// decrypted on its own, and the plaintext pieces are appended in order.
			for (int i = 0; i < inputLen; i += blockSize) {
				remain = inputLen - i;
				out.write(cipher.doFinal(encryptedData, i,
						(remain < blockSize ? remain : blockSize)));
			}
			decryptData = new String(out.toByteArray());
			return decryptData;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return decryptData;
	}

	/**
	 * 签名算法
	 * 
	 * @param content
	 *            待签名内容
	 * @param privateKey
	 *            私钥
	 * @return 签名字符串
	 */
	public static String sign(String content, String privateKey) {
		String charset = "utf-8";
		String signedString = null;
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey));
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			// The content is signed as its UTF-8 bytes, so doCheck must be given the same text to
			// verify the signature.
			signature.update(content.getBytes(charset));
			byte[] signed = signature.sign();
			signedString = Base64.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signedString;
	}

	/**
	 * 签名校验算法
	 * 
	 * @param content
	 *            被签名的内容
	 * @param sign 签名
	 * @param publicKey 公钥
	 * @return true：校验通过，false：校验失败
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
			byte[] encodedKey = Base64.decode(publicKey);
			PublicKey pubKey = keyFactory
					.generatePublic(new X509EncodedKeySpec(encodedKey));

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);

			signature.initVerify(pubKey);
			signature.update(content.getBytes("utf-8"));

			// verify returns false for a signature that does not match. A malformed key or
			// signature throws instead and lands in the catch, which also ends in false.
			boolean bverify = signature.verify(Base64.decode(sign));
			return bverify;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
