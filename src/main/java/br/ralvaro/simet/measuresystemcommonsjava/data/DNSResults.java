/*
 * Holds timings, TTLs, not-found flags and IP addresses from a set of DNS queries, and converts
 * them to and from one space-separated line. sendDNSResults writes 22 tokens in a fixed order, and
 * DNSResultCreator reads them back in that same order through the tokenizer helpers, so the two
 * methods must change together. storeStringAt encodes each string field so it stays a single
 * token, and returnSpace decodes it. Missing or unparsable tokens fall back to "", -1 or false.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

import java.util.StringTokenizer;

public class DNSResults 
{
	/**
	 * Stands in for a space inside a string field so the field stays one token for
	 * StringTokenizer; returnSpace maps it back.
	 */
	static final String SPACE42 = "SpAc-42";
	/**
	 * Paired by index with token4Invalid: SPACE42 decodes to " " and "<Empty>" decodes to "". The
	 * two encoded tokens start with different characters, so returnSpace can pick the candidate
	 * from the first character alone.
	 */
	private static final String[] token2Valid = {" ", ""};
	private static final String[] token4Invalid = {DNSResults.SPACE42, "<Empty>"};
	private String authoritativeServerIP = "";
	private String ipOriginRecursiveTtl240_1 = "";
	private String ipOriginRecursiveTtl240_2 = "";
	private String ipOriginRecursiveTtl0 = "";
	private String ipOriginAuthoritativeTtl0 = "";
	/**
	 * sendDNSResults writes neither this field nor ipOriginAuthoritativeTtl0, so an object built
	 * by DNSResultCreator keeps both at "".
	 */
	private String idCookie = "";
	private String queryFound = "";
	private String queryNotFound = "";
	private long timeRecursiveTTL240_1 = 0L;
	private long ttlRecursiveTTL240_1 = 0L;
	/**
	 * The not-found flags start true, but DNSResultCreator overwrites each of them, with false
	 * when its token is missing.
	 */
	private boolean notFoundRecursiveTTL240_1 = true;
	private long timeRecursiveTTL240_2 = 0L;
	private long ttlRecursiveTTL240_2 = 0L;
	private boolean notFoundRecursiveTTL240_2 = true;
	private long timeRecursiveTTL0 = 0L;
	private long ttlRecursiveTTL0 = 0L;
	private boolean notFoundRecursiveTTL0 = true;
	private long timeAuthoritativeTTL0 = 0L;
	private long ttlAuthoritativeTTL0 = 0L;
	private boolean notFoundAuthoritativeTTL0 = true;
	private boolean notFound = true;
	private String ipResponseNotFound = "";
	private long ttlIPResponseNotFound = 0L;
	private long timeIPResponseNotFound = 0L;	
	
	
	/**
	 * Appends one token. An empty string becomes "<Empty>" because StringTokenizer skips empty
	 * tokens, and every later field would then shift one place. Any other string has its spaces
	 * encoded by fixSpace. temp must not be null, since length() is called on it.
	 */
	public static void storeStringAt (final String temp, StringBuilder pos) 
	{
		if (temp.length () == 0)
		{
			pos.append ("<Empty>");
		} 
		else
		{
			String temp1 = fixSpace (temp);
			pos.append (temp1);
		}
	}
	
	/**
	 * Replaces each plain space character, and no other whitespace, with SPACE42. The scan then
	 * continues through the inserted text, which holds no space, so it ends. Example: "a b"
	 * becomes "aSpAc-42b".
	 */
	public static String fixSpace (final String temp) 
	{
		String temp1 = temp;
		for (int i = 0; i < temp1.length (); i++)
		{if (temp1.charAt (i) == ' ') temp1 = temp1.substring (0, i) + SPACE42 + temp1.substring (i + 1);}
		return temp1;
	}

	/**
	 * Reverses storeStringAt with a small state machine. temp1 counts the characters of the
	 * current candidate matched so far (-1 when idle), temp2 is the candidate's index in
	 * token4Invalid, and temp3 is where the match began. Example: "aSpAc-42b" matches seven
	 * characters from index 1 and becomes "a b", and a lone "<Empty>" becomes "".
	 */
	public static String returnSpace (String temp) 
	{
		for (int d = 0, temp1 = -1, temp2 = -1, temp3 = -1; d < temp.length (); d++) 
			if (temp1 == -1) 
			{
				// A match on the first character starts a candidate with one character already
				// matched.
				for (int i = 0; i < token4Invalid.length; i++) 
					if (temp.charAt (d) == token4Invalid [i].charAt (0)) 
					{
						temp1 = 1;
						temp3 = d;
						temp2 = i;
					}
			} 
			else 
			{
				if (token4Invalid [temp2].charAt (temp1) == temp.charAt (d)) 
				{
					temp1++;
					// Once the whole token has matched, its replacement is spliced in. d is set so
					// that the loop's d++ lands on temp3, rescanning from the start of the
					// replacement.
					if (token4Invalid [temp2].length () == temp1) 
					{
						temp = temp.substring (0, temp3) + token2Valid [temp2] + temp.substring (d + 1);
						d = temp3 - 1;
						temp1 = -1;
						temp2 = -1;
						temp3 = -1;
						continue;
					}
				} 
				else 
				{
					// A partial match that breaks off stays in the text unchanged, as does one cut
					// short by the end of the string.
					temp1 = -1;
					temp3 = -1;
					// look at the same character again as a possible token start
					d--;
					continue;
				}
			}

		return temp;
	}
	
	/**
	 * Returns the next token, or an empty string if there is none.
	 * 
	 * @param tokenizer
	 * @return
	 */
	public static String getStringFromTokenizer(StringTokenizer tokenizer) 
	{
	    // Checking hasMoreElements first avoids NoSuchElementException, so a short line yields ""
	    // for every missing field.
	    if ( tokenizer.hasMoreElements() )
	        return tokenizer.nextToken();
	
	    return "";
	}
	
	/**
	 * It turns the next token {true,false} in a boolean. A missing token has the value
	 * false
	 * 
	 * @param tokenizer
	 * @return
	 */
	public static boolean getBooleanFromTokenizer(StringTokenizer tokenizer) 
	{
		try
		{
				// Any token other than a case-insensitive "true" gives false, including the ""
				// returned for a missing token.
				return getStringFromTokenizer(tokenizer).equalsIgnoreCase("true");
		} catch (Exception e)
		{
			return false;
		}
		
	}
	
	/**
	 * It turns the next token [0-9]* in a long. An empty or invalid token has the value
	 * -1l
	 * 
	 * @param tokenizer
	 * @return
	 */
	public static long getLongFromTokenizer(StringTokenizer tokenizer) 
	{
		try
		{
				// A missing token yields "", which makes parseLong throw NumberFormatException,
				// caught here; a literal "-1" token gives the same value as the fallback.
				return Long.parseLong(getStringFromTokenizer(tokenizer));
		} catch (Exception e)
		{
			return -1l;
		}
	}
	
	/**
	 * It turns the next token [0-9]* in an int. An empty or invalid token has the value
	 * -1
	 * 
	 * @param tokenizer
	 * @return
	 */
	public static int getIntFromTokenizer(StringTokenizer tokenizer) 
	{
		try
		{
				// Values outside int range, such as "3000000000", also fail to parse and give -1.
				return Integer.parseInt(getStringFromTokenizer(tokenizer));
		} catch (Exception e)
		{
			return -1;
		}
	}

	/**
	 * It turns the next token in a double. An empty or invalid token has the value
	 * -1
	 * 
	 * @param tokenizer
	 * @return
	 */
	public static double getDoubleFromTokenizer(StringTokenizer tokenizer) 
	{
		try
		{
			// Accepts text such as "1.5" or "NaN"; the fallback is returned as -1.0.
			return Double.parseDouble(getStringFromTokenizer(tokenizer));
		} catch (Exception e)
		{
			return -1;
		}
	}
	
	/**
	 * Builds a DNSResults from the space separated string written by sendDNSResults.
	 * 
	 * @param which
	 * @return
	 */
	
	public static DNSResults DNSResultCreator (String which)
	{
		DNSResults results = new DNSResults ();
		// The default delimiters are whitespace, matching the single spaces sendDNSResults writes.
		// The reads below must follow the order of sendDNSResults token for token (22 in all), or
		// every later value lands in the wrong field.
		StringTokenizer tokenizer = new StringTokenizer (which);
		// String fields pass through returnSpace, which turns "<Empty>" back into "" and SpAc-42
		// back into spaces.
		results.setQueryFound (returnSpace (DNSResults.getStringFromTokenizer(tokenizer)));
		results.setQueryNotFound (returnSpace (DNSResults.getStringFromTokenizer(tokenizer)));
		// Both TTL240 times come before both TTL240 TTLs, rather than time and TTL for each query
		// in turn.
		results.setTimeRecursiveTTL240_1 (DNSResults.getLongFromTokenizer(tokenizer));
		results.setTimeRecursiveTTL240_2 (DNSResults.getLongFromTokenizer(tokenizer));
		results.setTtlRecursiveTTL240_1 (DNSResults.getLongFromTokenizer(tokenizer));
		results.setTtlRecursiveTTL240_2 (DNSResults.getLongFromTokenizer(tokenizer));
		results.setTimeRecursiveTTL0 (DNSResults.getLongFromTokenizer(tokenizer));
		results.setTtlRecursiveTTL0 (DNSResults.getLongFromTokenizer(tokenizer));
		results.setTimeAuthoritativeTTL0 (DNSResults.getLongFromTokenizer(tokenizer));
		results.setTtlAuthoritativeTTL0 (DNSResults.getLongFromTokenizer(tokenizer));
		results.setTimeIPResponseNotFound (DNSResults.getLongFromTokenizer(tokenizer));
		results.setIpResponseNotFound (returnSpace (DNSResults.getStringFromTokenizer(tokenizer)));
		results.setTtlIPResponseNotFound (DNSResults.getLongFromTokenizer(tokenizer));
		// The five flags are read with getBooleanFromTokenizer, so a missing flag becomes false
		// even though the field default is true.
		results.setNotFoundRecursiveTTL240_1 (DNSResults.getBooleanFromTokenizer(tokenizer));
		results.setNotFoundRecursiveTTL240_2 (DNSResults.getBooleanFromTokenizer(tokenizer));
		results.setNotFoundRecursiveTTL0 (DNSResults.getBooleanFromTokenizer(tokenizer));
		results.setNotFoundAuthoritativeTTL0 (DNSResults.getBooleanFromTokenizer(tokenizer));
		results.setNotFound (DNSResults.getBooleanFromTokenizer(tokenizer));
		results.setAuthoritativeServerIP (returnSpace (DNSResults.getStringFromTokenizer(tokenizer)));
		results.setIpOriginRecursiveTtl240_1 (returnSpace (DNSResults.getStringFromTokenizer(tokenizer)));
		results.setIpOriginRecursiveTtl240_2 (returnSpace (DNSResults.getStringFromTokenizer(tokenizer)));
		results.setIpOriginRecursiveTtl0 (returnSpace (DNSResults.getStringFromTokenizer(tokenizer)));
		return results;
	}

	// Getters and Setters
	public String getAuthoritativeServerIP ()
	{
		return authoritativeServerIP;
	}

	public void setAuthoritativeServerIP (String temp)
	{
		authoritativeServerIP = temp;
	}

	public String getIpOriginRecursiveTtl240_1 ()
	{
		return ipOriginRecursiveTtl240_1;
	}

	public void setIpOriginRecursiveTtl240_1 (String temp)
	{
		ipOriginRecursiveTtl240_1 = temp;
	}

	public String getIpOriginRecursiveTtl240_2 ()
	{
		return ipOriginRecursiveTtl240_2;
	}

	public void setIpOriginRecursiveTtl240_2 (String temp)
	{
		ipOriginRecursiveTtl240_2 = temp;
	}

	public String getIpOriginRecursiveTtl0 ()
	{
		return ipOriginRecursiveTtl0;
	}

	public void setIpOriginRecursiveTtl0 (String temp)
	{
		ipOriginRecursiveTtl0 = temp;
	}

	public String getIpOriginAuthoritativeTtl0 ()
	{
		return ipOriginAuthoritativeTtl0;
	}

	public void setIpOriginAuthoritativeTtl0 (String temp)
	{
		ipOriginAuthoritativeTtl0 = temp;
	}

	public String getIdCookie ()
	{
		return idCookie;
	}

	public void setIdCookie (String temp)
	{
		idCookie = temp;
	}

	public String getIpResponseNotFound ()
	{
		return ipResponseNotFound;
	}

	public void setIpResponseNotFound (String temp)
	{
		ipResponseNotFound = temp;
	}

	public boolean getNotFound ()
	{
		return notFound;
	}

	public void setNotFound (boolean temp)
	{
		notFound = temp;
	}

	public boolean getNotFoundAuthoritativeTTL0 ()
	{
		return notFoundAuthoritativeTTL0;
	}

	public void setNotFoundAuthoritativeTTL0 (boolean temp)
	{
		notFoundAuthoritativeTTL0 = temp;
	}


	public boolean getNotFoundRecursiveTTL0 ()
	{
		return notFoundRecursiveTTL0;
	}

	public void setNotFoundRecursiveTTL0 (boolean temp)
	{
		notFoundRecursiveTTL0 = temp;
	}

	public boolean getNotFoundRecursiveTTL240_1 ()
	{
		return notFoundRecursiveTTL240_1;
	}

	public void setNotFoundRecursiveTTL240_1 (boolean temp)
	{
		notFoundRecursiveTTL240_1 = temp;
	}

	public boolean getNotFoundRecursiveTTL240_2 ()
	{
		return notFoundRecursiveTTL240_2;
	}

	public void setNotFoundRecursiveTTL240_2 (boolean temp)
	{
		notFoundRecursiveTTL240_2 = temp;
	}

	public String getQueryFound ()
	{
		return queryFound;
	}

	public void setQueryFound (String temp)
	{
		queryFound = temp;
	}

	public String getQueryNotFound ()
	{
		return queryNotFound;
	}

	public void setQueryNotFound (String temp)
	{
		queryNotFound = temp;
	}

	public long getTimeAuthoritativeTTL0 ()
	{
		return timeAuthoritativeTTL0;
	}

	public void setTimeAuthoritativeTTL0 (long temp)
	{
		timeAuthoritativeTTL0 = temp;
	}

	public long getTimeIPResponseNotFound ()
	{
		return timeIPResponseNotFound;
	}

	public void setTimeIPResponseNotFound (long temp)
	{
		timeIPResponseNotFound = temp;
	}

	public long getTimeRecursiveTTL0 ()
	{
		return timeRecursiveTTL0;
	}

	public void setTimeRecursiveTTL0 (long temp)
	{
		timeRecursiveTTL0 = temp;
	}

	public long getTimeRecursiveTTL240_1 ()
	{
		return timeRecursiveTTL240_1;
	}

	public void setTimeRecursiveTTL240_1 (long temp)
	{
		timeRecursiveTTL240_1 = temp;
	}

	public long getTimeRecursiveTTL240_2 ()
	{
		return timeRecursiveTTL240_2;
	}

	public void setTimeRecursiveTTL240_2 (long temp)
	{
		timeRecursiveTTL240_2 = temp;
	}

	public long getTtlAuthoritativeTTL0 ()
	{
		return ttlAuthoritativeTTL0;
	}

	public void setTtlAuthoritativeTTL0 (long temp)
	{
		ttlAuthoritativeTTL0 = temp;
	}

	public long getTtlIPResponseNotFound ()
	{
		return ttlIPResponseNotFound;
	}

	public void setTtlIPResponseNotFound (long temp)
	{
		ttlIPResponseNotFound = temp;
	}

	public long getTtlRecursiveTTL0 ()
	{
		return ttlRecursiveTTL0;
	}

	public void setTtlRecursiveTTL0 (long temp)
	{
		ttlRecursiveTTL0 = temp;
	}

	public long getTtlRecursiveTTL240_1 ()
	{
		return ttlRecursiveTTL240_1;
	}

	public void setTtlRecursiveTTL240_1 (long temp)
	{
		ttlRecursiveTTL240_1 = temp;
	}

	public long getTtlRecursiveTTL240_2 ()
	{
		return ttlRecursiveTTL240_2;
	}

	public void setTtlRecursiveTTL240_2 (long temp)
	{
		ttlRecursiveTTL240_2 = temp;
	}

	// To send
	public String sendDNSResults ()
	{
		// Each string goes through storeStringAt so it stays a single token. Numbers and booleans
		// are appended as Java prints them (decimal digits, "true"/"false"), which the tokenizer
		// helpers parse back.
		StringBuilder temp = new StringBuilder ();
		storeStringAt (queryFound, temp);
		temp.append (" ");
	
		storeStringAt (getQueryNotFound (), temp);
		temp.append (" ");
	
		// From here the order is both TTL240 times, both TTL240 TTLs, the TTL0 pair, the
		// authoritative pair, then the not-found timing, exactly as DNSResultCreator reads them.
		temp.append (timeRecursiveTTL240_1);
		temp.append (" ");
		temp.append (timeRecursiveTTL240_2);
		temp.append (" ");
		temp.append (ttlRecursiveTTL240_1);
		temp.append (" ");
		temp.append (ttlRecursiveTTL240_2);
		temp.append (" ");
		temp.append (timeRecursiveTTL0);
		temp.append (" ");
		temp.append (ttlRecursiveTTL0);
		temp.append (" ");
		temp.append (timeAuthoritativeTTL0);
		temp.append (" ");
		temp.append (ttlAuthoritativeTTL0);
		temp.append (" ");
		temp.append (timeIPResponseNotFound);
		temp.append (" ");
		// ipResponseNotFound is the twelfth token, between the not-found time and the not-found
		// TTL.
		storeStringAt (ipResponseNotFound, temp);
	
		temp.append (" ");
		temp.append (ttlIPResponseNotFound);
		temp.append (" ");
	
		temp.append (notFoundRecursiveTTL240_1);
		temp.append (" ");
		temp.append (notFoundRecursiveTTL240_2);
		temp.append (" ");
		temp.append (notFoundRecursiveTTL0);
		temp.append (" ");
		temp.append (notFoundAuthoritativeTTL0);
		temp.append (" ");
		
		// The overall flag comes after the four per-query flags, as the eighteenth token.
		temp.append (notFound);
		temp.append (" ");
	
		storeStringAt (getAuthoritativeServerIP (), temp);
		temp.append (" ");
	
		storeStringAt (getIpOriginRecursiveTtl240_1 (), temp);
		temp.append (" ");
		storeStringAt (getIpOriginRecursiveTtl240_2 (), temp);
		temp.append (" ");
		// This is the 22nd and last token, written without a trailing space.
		storeStringAt (getIpOriginRecursiveTtl0 (), temp);
		
		return temp.toString ();
	}
}
