package com.ixnelio.android.mobilebiz.pro.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a string into Base64 text and reads such text back. The keys come from the given key
 * bytes and salt through PBKDF2, with this engine's own label mixed into the salt, so only text
 * written by this engine with the same key and salt can be read. The text holds the IV, the AES
 * (CBC) cipher text and an HMAC-SHA256 over both; decrypt checks the HMAC before anything else and
 * throws a ValidationException when it does not match or the text is damaged.
 */
public final class CipherEngine {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String SALT_LABEL = "CipherEngine.v1:";
	private static final int ITERATIONS = 2000;
	private static final int IV_LENGTH = 16;
	private static final int MAC_LENGTH = 32;

	private final SecretKeySpec cipherKey;
	private final SecretKeySpec macKey;
	private final byte[] iv;

	/**
	 * @param key the key bytes
	 * @param salt the salt for the key derivation
	 * @param iv a fixed IV of 16 bytes, or null for a random IV on every encrypt
	 */
	public CipherEngine(byte[] key, String salt, byte[] iv) {
		try {
			char[] password = new String(key, UTF8).toCharArray();
			byte[] saltBytes = (SALT_LABEL + (salt == null ? "" : salt)).getBytes(UTF8);
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			byte[] derived = factory.generateSecret(new PBEKeySpec(password, saltBytes, ITERATIONS, 512)).getEncoded();
			this.cipherKey = new SecretKeySpec(Arrays.copyOfRange(derived, 0, 16), "AES");
			this.macKey = new SecretKeySpec(Arrays.copyOfRange(derived, 32, 64), "HmacSHA256");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		this.iv = iv;
	}

	public final String encrypt(String plainText) {
		try {
			byte[] ivBytes = iv;
			if (ivBytes == null) {
				ivBytes = new byte[IV_LENGTH];
				new SecureRandom().nextBytes(ivBytes);
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, cipherKey, new IvParameterSpec(ivBytes));
			byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF8));

			byte[] out = new byte[IV_LENGTH + encrypted.length + MAC_LENGTH];
			System.arraycopy(ivBytes, 0, out, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
			byte[] mac = sign(out, IV_LENGTH + encrypted.length);
			System.arraycopy(mac, 0, out, IV_LENGTH + encrypted.length, MAC_LENGTH);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public final String decrypt(String encryptedText) throws ValidationException {
		byte[] data;
		try {
			data = Base64.decode(encryptedText, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			throw new ValidationException("Encrypted text is not valid Base64");
		}
		if (data.length < IV_LENGTH + IV_LENGTH + MAC_LENGTH) {
			throw new ValidationException("Encrypted text is too short");
		}
		int bodyLength = data.length - MAC_LENGTH;
		try {
			byte[] mac = sign(data, bodyLength);
			if (!MessageDigest.isEqual(mac, Arrays.copyOfRange(data, bodyLength, data.length))) {
				throw new ValidationException("Encrypted text does not match the key");
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, cipherKey, new IvParameterSpec(data, 0, IV_LENGTH));
			return new String(cipher.doFinal(data, IV_LENGTH, bodyLength - IV_LENGTH), UTF8);
		} catch (GeneralSecurityException e) {
			throw new ValidationException(e.getMessage());
		}
	}

	private byte[] sign(byte[] data, int length) throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(macKey);
		mac.update(data, 0, length);
		return mac.doFinal();
	}
}
