/*
 * Encrypts and decrypts strings with password-based encryption, using a fixed built-in password
 * and the device's unique ID as salt with 20 iterations. Ciphertext is carried as Base64 text, so
 * a value decrypts only where the same device ID is reported. Both methods log any failure and
 * return null instead of throwing.
 */
package com.android.foundation.util;

import android.util.Base64;

import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.factory.DeviceUUIDFactory;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class FNEncryption {

	protected final static String UTF8 = "utf-8";
	private static final String ALGO = "PBEWithMD5AndDES";
	private static final char[] SEKRIT = { 'p', 'l', 'a', 'c', 'e', 'h', 'o', 'l', 'd', 'e', 'r' };

	public static String encrypt(String s) {
		byte[] input, output;
		PBEKeySpec pbeKeySpec;
		PBEParameterSpec pbeParamSpec;
		SecretKeyFactory keyFac;

		String str = null;
		
		try {

			// A null input encrypts an empty byte array, so it still produces a non-null
			// ciphertext string.
			input = s != null ? s.getBytes(UTF8) : new byte[0];

			// Create PBE Cipher
			pbeKeySpec = new PBEKeySpec(SEKRIT);
			keyFac = SecretKeyFactory.getInstance(ALGO);
			SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
			Cipher pbeCipher = Cipher.getInstance(ALGO);

			// Prepare PBE parameters
			pbeParamSpec = new PBEParameterSpec(DeviceUUIDFactory.factory().getDeviceUniqueId().getBytes(UTF8), 20);
			// The salt and iteration count here must match the ones decrypt uses, or decryption
			// fails.
			pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);

			// encrypt
			output = pbeCipher.doFinal(input);

			// NO_WRAP keeps the Base64 text on a single line with no line breaks.
			str = new String(Base64.encode(output, Base64.NO_WRAP), UTF8);

		} catch (Exception e) {
			FNExceptionUtil.logException(e);
		}

		return str;
	}

	public static String decrypt(String s) {
		byte[] input, output;
		PBEKeySpec pbeKeySpec;
		PBEParameterSpec pbeParamSpec;
		SecretKeyFactory keyFac;

		String str = null;
		
		try {

			// decode
			input = s != null ? Base64.decode(s, Base64.DEFAULT) : new byte[0];

			// Create PBE Cipher
			pbeKeySpec = new PBEKeySpec(SEKRIT);
			keyFac = SecretKeyFactory.getInstance(ALGO);
			SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
			Cipher pbeCipher = Cipher.getInstance(ALGO);

			// Prepare PBE parameters
			pbeParamSpec = new PBEParameterSpec(DeviceUUIDFactory.factory().getDeviceUniqueId().getBytes(UTF8), 20);
			pbeCipher.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);

			// decrypt
			output = pbeCipher.doFinal(input);

			// The decrypted bytes are read as UTF-8, matching how encrypt encoded the input.
			str = new String(output, UTF8);

		} catch (Exception e) {
			FNExceptionUtil.logException(e);
		}
		
		return str;
	}
}
