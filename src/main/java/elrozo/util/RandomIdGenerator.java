package elrozo.util;

import java.util.Random;

public class RandomIdGenerator {
    /**
	 * Alphanumeric id generator
	 * The length and the alphabet used can be specified as parameters
	 * @param length
	 * @param alphabet
	 * @return
	 */
	public static String generateString(Random rng, String alphabet, int length )
	{
	    char[] text = new char[length];
	    for (int i = 0; i < length; i++) {
	    	// Each character is drawn on its own from the alphabet, so repeats are possible and an
	    	// empty alphabet makes nextInt throw; a length of zero gives an empty string.
	    	text[i] = alphabet.charAt(rng.nextInt(alphabet.length()));
	    }
	    return new String(text);
	}
}
