/*
 * Checks that the decoder turns encoded UTF-8 text back into the same string, using keys from a
 * seeded Random and a fixed permutation. The constructor fills the decoder's tables before each
 * test, and encode applies the steps in reverse order: post-key XOR, swaps within each block, then
 * pre-key XOR.
 */
package com.galdanix.dict.tolkdal.free;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.Test;

public class ShuffleXorStringDecoderTest {

	ShuffleXorStringDecoder decoder = new ShuffleXorStringDecoder();

	public ShuffleXorStringDecoderTest () {
		Random random = new Random(7);
		random.nextBytes(decoder.xorKeyPre);
		random.nextBytes(decoder.xorKeyPost);
		// odd factor: a permutation of 0..1023
		for (int k = 0; k < 1024; k++)
			decoder.shuffleIndex[k] = (k * 389 + 5) % 1024;
	}

	// Runs the decoder's steps forward: 1000 text bytes and a 24-byte trailer a block.
	byte [] encode(String text) {
		byte [] plain = text.getBytes(StandardCharsets.UTF_8);
		// Rounds up, so 2500 bytes gives 3 blocks and a 2572-byte array.
		int blocks = (plain.length + 999) / 1000;
		byte [] bytes = new byte [plain.length + 24 * blocks];
		for (int b = 0; b < blocks; b++)
			System.arraycopy(plain, b * 1000, bytes, b * 1024, Math.min(1000, plain.length - b * 1000));
		xor(bytes, decoder.xorKeyPost);
		for (int i = 0; i < bytes.length; i += 1024) {
			int len = Math.min(1024, bytes.length - i);
			int [] used = new int [len];
			int n = 0;
			// Keeps table entries below len, in table order, so the 524-byte last block of 2572
			// still gets a full permutation.
			for (int k : decoder.shuffleIndex)
				if (k < len)
					used[n++] = k;
			for (int j = 0; j < len; j++) {
				byte swap = bytes[i + j];
				bytes[i + j] = bytes[i + used[j]];
				bytes[i + used[j]] = swap;
			}
		}
		xor(bytes, decoder.xorKeyPre);
		return bytes;
	}

	static void xor(byte [] bytes, byte [] key) {
		for (int p = 0; p < bytes.length; p++)
			bytes[p] ^= key[(p + 1) % 1024];
	}

	// Exactly byteCount bytes of UTF-8
	static String text(int byteCount) {
		String pattern = "Blåbær på øya. ";
		int size = pattern.getBytes(StandardCharsets.UTF_8).length;
		// The pattern is 19 bytes, so 2500 gives 131 copies plus 11 ASCII dots.
		return pattern.repeat(byteCount / size) + ".".repeat(byteCount % size);
	}

	@Test
	public void decodesTwoWholeBlocksAndAShortOne() {
		String text = text(2500);
		assertEquals(text, decoder.decode(encode(text)));
	}

	@Test
	public void decodesExactlyOneWholeBlock() {
		String text = text(1000);
		assertEquals(text, decoder.decode(encode(text)));
	}
}
