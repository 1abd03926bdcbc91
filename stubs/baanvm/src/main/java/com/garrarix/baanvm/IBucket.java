package com.garrarix.baanvm;

/**
 * Stand-in for the ERP VM bridge's bucket: a message on a VM queue, a header (the tag) with a text.
 */
public interface IBucket
{
	/**
	 * @return the tag, null for a bucket without one
	 */
	String getHeader();

	/**
	 * @return the text as bytes
	 */
	byte[] getBucket();

	/**
	 * @return the text
	 */
	String toString();
}
