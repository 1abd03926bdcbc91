package com.valmeren.services.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric block encryption of a text with a key text, e.g. the user name and password that a
 * client sends to the activation pooling service. The cipher is AES in CBC mode with PKCS5
 * padding; its key is the first 16 bytes of the SHA-256 digest of the key text. The encrypted
 * text is the random initialization vector followed by the cipher text, in base64.
 */
public class BlockEncryption
{
	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	private static final int BLOCK_SIZE = 16;
	private static final SecureRandom s_random = new SecureRandom();

	/**
	 * @return the text encrypted with the key
	 */
	public static String EncryptString(String text, String key)
	{
		try
		{
			byte[] iv = new byte[BLOCK_SIZE];
			s_random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
			byte[] crypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			byte[] all = Arrays.copyOf(iv, BLOCK_SIZE + crypted.length);
			System.arraycopy(crypted, 0, all, BLOCK_SIZE, crypted.length);
			return Base64.getEncoder().encodeToString(all);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException("Cannot encrypt: " + e.getMessage());
		}
	}

	/**
	 * @return the text that EncryptString encrypted with the key
	 * @throws IllegalArgumentException when the text was not encrypted with the key
	 */
	public static String DecryptToString(String crypted, String key)
	{
		try
		{
			byte[] all = Base64.getDecoder().decode(crypted);
			if (all.length < 2 * BLOCK_SIZE)
				throw new IllegalArgumentException("Cannot decrypt: the encrypted text is too short");
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(all, 0, BLOCK_SIZE));
			return new String(cipher.doFinal(all, BLOCK_SIZE, all.length - BLOCK_SIZE), StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalArgumentException("Cannot decrypt: " + e.getMessage());
		}
	}

	private static SecretKeySpec secretKey(String key) throws GeneralSecurityException
	{
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(digest, 0, BLOCK_SIZE, "AES");
	}
}
