package com.valmeren.connection;

import com.valmeren.services.directory.URI;
import com.valmeren.services.profiling.ITimer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * The text of a business document as it goes on the bus, with the address it goes to.
 * A digest over the document text may follow the text, as the processing instruction
 * &lt;?digest ...?&gt;, so that a receiver can tell a changed text from the one sent.
 */
public class Message
{
	private static final byte[] DIGEST_START = "<?digest ".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] DIGEST_END = "?>".getBytes(StandardCharsets.US_ASCII);

	private byte[] m_text;
	private String m_digest = null;
	private URI    m_uri = null;
	private ITimer m_timer = null;

	/**
	 * @param text the text as received or written; a digest at its end is taken off the text
	 */
	public Message(byte[] text)
	{
		m_text = text;
		int start = endsWith(text, DIGEST_END) ? lastIndexOf(text, DIGEST_START) : -1;
		if (start >= 0)
		{
			m_digest = new String(text, start + DIGEST_START.length,
				text.length - DIGEST_END.length - start - DIGEST_START.length, StandardCharsets.US_ASCII);
			m_text = Arrays.copyOf(text, start);
		}
	}

	/**
	 * @return the text, with the digest when the message has one
	 */
	public byte[] getText()
	{
		if (m_digest == null)
			return m_text;
		byte[] digest = ("<?digest " + m_digest + "?>").getBytes(StandardCharsets.US_ASCII);
		byte[] text = Arrays.copyOf(m_text, m_text.length + digest.length);
		System.arraycopy(digest, 0, text, m_text.length, digest.length);
		return text;
	}

	/**
	 * @return true when the message carries a digest
	 */
	public boolean HasMessageDigest()
	{
		return m_digest != null;
	}

	/**
	 * @return true when the digest fits the text
	 */
	public boolean CheckMessageDigest()
	{
		return m_digest != null && m_digest.equals(digest(m_text));
	}

	/**
	 * Computes the digest of the text anew.
	 */
	public void addMessageDigest()
	{
		m_digest = digest(m_text);
	}

	public void setURI(URI uri)
	{
		m_uri = uri;
	}

	public URI getURI()
	{
		return m_uri;
	}

	public void setITimer(ITimer timer)
	{
		m_timer = timer;
	}

	public ITimer getITimer()
	{
		return m_timer;
	}

	public String toString()
	{
		return new String(getText(), StandardCharsets.UTF_8);
	}

	private static String digest(byte[] text)
	{
		try
		{
			StringBuffer hex = new StringBuffer();
			byte[] digest = MessageDigest.getInstance("MD5").digest(text);
			for (int i = 0; i < digest.length; i++)
				hex.append(Character.forDigit((digest[i] >> 4) & 0xf, 16)).append(Character.forDigit(digest[i] & 0xf, 16));
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new InternalError(e.toString());
		}
	}

	private static int lastIndexOf(byte[] text, byte[] part)
	{
		for (int i = text.length - part.length; i >= 0; i--)
		{
			if (Arrays.equals(text, i, i + part.length, part, 0, part.length))
				return i;
		}
		return -1;
	}

	private static boolean endsWith(byte[] text, byte[] part)
	{
		return text.length >= part.length
			&& Arrays.equals(text, text.length - part.length, text.length, part, 0, part.length);
	}
}
