package elrozo.util.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TracerouteRttsParser {
	
	/**
	 * A decimal number delimited by a space or line edge, so "1.234" in "1.234 ms" matches but
	 * "1.234ms" does not.
	 */
	private static final String regexPattern = "(?<=^| )\\d+\\.\\d+(?=$| )";
	
	private static Logger log = LoggerFactory.getLogger(TracerouteRttsParser.class);
	
	private static Pattern VALID_RTT_PATTERN = null;
	
	static {        
    	try {              
    		VALID_RTT_PATTERN = Pattern.compile(regexPattern, Pattern.CASE_INSENSITIVE);             
    	} catch (PatternSyntaxException ex) {              
    		// Syntax error in the regular expression              
    		log.error("Exception: "+ex.getMessage(), ex);         
    	}
    }
	
	/**
	 * The whole value must be one number with a fractional part, so "3" is rejected.
	 */
	public static boolean isRttValue(String value){
    	return VALID_RTT_PATTERN.matcher(value).matches();
    }
	
	public static String cleanRttResultMsString(String suppliedLineHopResult){
	    // Our pattern to remove the "ms"
	    String fix_regex = "ms";

	    // Set up the pattern, replacement matcher, and a destination buffer
	    Pattern replacement_pattern = Pattern.compile(fix_regex);
	    // Every "ms" is removed, even inside host names, since the pattern has no boundaries.
	    Matcher matcher = replacement_pattern.matcher(suppliedLineHopResult);
	    StringBuffer outputTextBuffer = new StringBuffer();
	    
	    // Replace with an empty string, appending the result to the destination buffer a la sed
	    while (matcher.find()){
	      String match = matcher.group();
	      matcher.appendReplacement(outputTextBuffer, "");
	    }
	    matcher.appendTail(outputTextBuffer);
	    
	    // Return the destination string
	    return outputTextBuffer.toString();
	  }
	
	/**
	 * Returns values in line order, and an empty list when none are found.
	 */
	public static List<String> captureRttLineList(String line){
		List<String> foundRttList = new ArrayList<String>();
		
		// Compiled per call without the flags, so it works even if the static pattern failed.
		Pattern pattern = Pattern.compile(regexPattern);
		Matcher m = pattern.matcher(line);
		
		while(m.find()) {
			String foundRtt = m.group();
			foundRttList.add(foundRtt);
		}
		
		return foundRttList;
	}

}
