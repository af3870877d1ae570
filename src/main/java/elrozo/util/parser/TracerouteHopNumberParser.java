package elrozo.util.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TracerouteHopNumberParser {
	
	/**
	 * Matches a one-to-three-digit hop number at line start, after optional leading whitespace,
	 * followed by one or two whitespace characters, for example "12  host" or " 7  host".
	 */
	private static final String regexPattern = "^\\s*\\d{1,3}\\s{1,2}";
	
	private static final Logger log = LoggerFactory.getLogger(TracerouteHopNumberParser.class);
	
	/**
	 * Stays null if compilation fails, and the methods below would then throw
	 * NullPointerException.
	 */
	private static Pattern VALID_HOPNUMBER_PATTERN = null;
	
	static {        
    	try {  
    		VALID_HOPNUMBER_PATTERN = Pattern.compile(regexPattern, Pattern.CASE_INSENSITIVE);   
    	} catch (PatternSyntaxException ex) {              
    		if(log.isDebugEnabled()){
    			log.warn("Exception: "+ex.getMessage(), ex); 
    		}else{
    			log.warn("Exception: "+ex.getMessage()); 
    		}
    	}
    }
	
	public static boolean hasHopNumber(String line){
    	return VALID_HOPNUMBER_PATTERN.matcher(line).find();
    }
	
	public static String removeHopNumber(String line){
		String retVal = "";
		Matcher m = VALID_HOPNUMBER_PATTERN.matcher(line);
		if(m.find()){
			retVal = m.replaceFirst("");
		}
		// Returns "" when the line has no leading hop number.
		return retVal.trim();
	}
	
	public static int captureHopNumber(String line){
		Pattern pattern = Pattern.compile(regexPattern);
		Matcher m = pattern.matcher(line.trim());
		String retVal = "";
		// The pattern is anchored with ^ and so matches at most once.
		while(m.find()) {
			String snippet = m.group();
			retVal = snippet;
		}
		int hopNumber = 0;
		
		// A line without a hop number yields 0; for example "7 host" yields 7.
		if(retVal != null && !retVal.equals("")){
			try{
				hopNumber = Integer.parseInt(retVal.trim());
			}catch(NumberFormatException ex){
				//ignore, for this situation if don't extract hopNumber then it remains zero
			}
		}
		
		return hopNumber;
	}

}
