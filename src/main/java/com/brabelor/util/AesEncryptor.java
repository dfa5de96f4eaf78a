/*
 * Encrypts strings with AES under a key built from the app's package name and returns the
 * ciphertext as Base64 text. One shared instance holds the latest Context passed to getInstance.
 * encrypt calls getKey, which wraps the bytes from deriveKeyBytes, so the key depends only on the
 * package name.
 */
package com.brabelor.util;

import android.content.Context;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
	Context context;

	static AesEncryptor instance;
	private int cacheSizeBytes = 5 * 1024 * 1024; // 5 MiB

	private AesEncryptor(Context context) {
		this.context = context;
	}

	/**
	 * Creates the shared instance on the first call; later calls keep that instance and only
	 * replace its stored Context.
	 */
	public static AesEncryptor getInstance(Context context) {

		if (instance != null) {
			instance.context = context;
		} else {
			instance = new AesEncryptor(context);
		}
		return instance;
	}

	public String encrypt(String valueToEnc) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		byte[] raw = valueToEnc.getBytes();
		// The bare "AES" name leaves the mode and padding to the provider's default
		// transformation.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, getKey());
		byte[] encVal = cipher.doFinal(raw);
		// Base64.DEFAULT wraps output lines and ends with a line terminator, so the returned text
		// can contain newlines.
		String encryptedValue = Base64.encodeToString(encVal, Base64.DEFAULT);
		return encryptedValue;
	}

	public Key getKey() {
		byte[] raw = deriveKeyBytes();
		Key skeySpec = new SecretKeySpec(raw, "AES");
		return skeySpec;
	}

	// returns the key bytes: sixteen characters taken from the package name, repeated twice
	public byte[] deriveKeyBytes() {
		String keyString = null;
		String packgName = context.getApplicationContext().getPackageName();

		int i = 0;

		if (packgName.length() > 16) {
			keyString = packgName.substring(0, 16);
		} else if (packgName.length() < 16) {
			int pckgLen = packgName.length();
			// For a 7-character name, loopCnt is 16 / 7 = 2; the loop doubles the name to 14 and
			// then 28 characters, and the first 16 are kept. For every length from 1 to 15 the
			// doublings reach at least 16 before loopCnt runs out.
			int loopCnt = 16 / pckgLen;

			for (i = 0; i < loopCnt; i++) {

				if (packgName.length() >= 16) {
					break;
				}
				packgName = packgName + packgName;
			}
			if (packgName.length() > 16) {
				keyString = packgName.substring(0, 16);// 0 to 16
			} else {
				keyString = packgName;
			}
		} else {
			keyString = packgName;
		}
		keyString = keyString + keyString;
		// getBytes uses the platform default charset, so an ASCII package name gives a 32-byte
		// key.
		byte[] bytes = keyString.getBytes();
		return bytes;
	}

} // end of AesEncryptor class
