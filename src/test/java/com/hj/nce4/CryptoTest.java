/*
 * Checks that encryption changes the text, that the same key restores it, and that a different key
 * does not.
 */
package com.hj.nce4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.hj.nce4.c.Crypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest
{
	@Test
	public void onlyTheSameKeyGivesThePasswordBack()
	{
		String stored = Crypto.encrypt("密码abc123", "key one");
		assertNotEquals("密码abc123", stored);
		assertEquals("密码abc123", Crypto.decrypt(stored, "key one"));
		// A wrong key gives an empty string or other text, and either way not the original.
		assertNotEquals("密码abc123", Crypto.decrypt(stored, "key two"));
	}
}
