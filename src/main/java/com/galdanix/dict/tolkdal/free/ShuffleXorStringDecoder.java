package com.galdanix.dict.tolkdal.free;

import java.io.UnsupportedEncodingException;

public class ShuffleXorStringDecoder {

	
	public ShuffleXorStringDecoder () {
		
		
	}
	
    // XOR key applied after the shuffle step, 1024 bytes
    byte [] xorKeyPost = new byte [1024];
        	
    // Per-block transposition table, a permutation of 0..1023
    int [] shuffleIndex = new int [1024];
    
    // XOR key applied before the shuffle step, 1024 bytes
   byte [] xorKeyPre = new byte [1024];
        	
		// 24-byte trailer value of each block
		byte [] trailerBytes = new byte [24];
    

		/**
		 * Decodes in place and overwrites the input. Each 1024-byte block, the last included, must
		 * hold at least 24 bytes.
		 */
		public String decode(byte [] bytes) {

			int trailerTotal;
			int i, j;
			byte b1, b2;
			int orgLen = bytes.length;
			int [] usedShuffleIndex = new int [1024];
			int len = 1024;
			
			// i starts at 1, so byte p uses key index (p+1) mod 1024: byte 0 uses xorKeyPre[1],
			// byte 1023 uses xorKeyPre[0].
			for (i = 1; i <= orgLen; i++ ) {
				j=i;
				while (j >= 1024){
					j=j-1024;
				}
				
				bytes[i - 1] = (byte) (bytes[i - 1] ^ xorKeyPre[j]);
			}

			
			for (i = 0; i < orgLen; i = i + 1024) {		
				
				if ((orgLen - i) > 1024)
					len = 1024;
				else
					len = orgLen - i;
				
				// keep only the table entries that fall inside this block
				int maxShuffleIndex = 0;
				for ( j= 0; j <= 1023; j++ ){
						if (shuffleIndex[j] < len){
							usedShuffleIndex [maxShuffleIndex] = shuffleIndex[j];
							maxShuffleIndex++;						
						}
				}
					
				// Swaps run from the last position down, undoing a forward run of the same swaps;
				// another order gives different bytes.
				for  (j = len - 1; j >= 0; j--) {

					b1 = bytes[j + i];
					b2 = bytes[ usedShuffleIndex [j] + i];

					bytes[j + i] = b2;
					bytes[usedShuffleIndex [j] + i] = b1; 
				}
			}
			
			for (i = 1; i <= orgLen; i++ ) {
				j=i;
				while (j >= 1024){
					j=j-1024;
				}
				
				bytes[i - 1] = (byte) (bytes[i - 1] ^ xorKeyPost[j]);
			}

			
			// every 1024-byte block ends with a 24-byte trailer that is dropped
			trailerTotal = 24 + 24 * ((orgLen - 1) / 1024);
			byte[] unTrailed = new byte [orgLen - trailerTotal];

			int kilo;
			int kiloLen;

			j = 0;
			for (i = 0; i < orgLen; i++) {
				kilo = i / 1024 * 1024;
				
				if ((orgLen - kilo) > 1024)
					kiloLen = 1024;
				else
					kiloLen = orgLen - kilo;				
				
				if (i < (kilo + kiloLen - 24)) {
					unTrailed[j] = bytes[i];
					j++;
				}
			}
			
			String unencoded1;
			
			try {
				unencoded1 = new String(unTrailed, "UTF-8");				
			}
			catch (UnsupportedEncodingException ex ){
				unencoded1 = "error while decoding";
				}
			return unencoded1;

		}
	}
