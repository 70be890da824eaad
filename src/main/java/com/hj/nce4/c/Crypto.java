/*
 * Symmetric encryption of strings. The key string is hashed with SHA-256, and the first 16 bytes
 * of the hash form an AES-128 key used with ECB mode and PKCS5 padding. The ciphertext travels as
 * Base64 without line breaks.
 */
package com.hj.nce4.c;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto
{
	public static String encrypt(String text, String key)
	{
		try
		{
			return Base64.encodeToString(
					cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")),
					Base64.NO_WRAP);
		} catch (Exception e)
		{
			LogUtil.error("Crypto", e.toString());
			// Errors are logged and turned into an empty string instead of an exception.
			return "";
		}
	}

	public static String decrypt(String text, String key)
	{
		try
		{
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(
					Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e)
		{
			LogUtil.error("Crypto", e.toString());
			// A wrong key usually fails the padding check and lands here, so the caller gets an
			// empty string rather than the original text, as CryptoTest expects.
			return "";
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception
	{
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(
				key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// Arrays.copyOf keeps the first 16 of the 32 digest bytes, giving a 128-bit key.
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
		return cipher;
	}
}
