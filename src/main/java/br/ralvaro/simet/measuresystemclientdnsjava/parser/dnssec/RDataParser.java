package br.ralvaro.simet.measuresystemclientdnsjava.parser.dnssec;

import br.ralvaro.simet.measuresystemclientdnsjava.data.DNSTypes;
import br.ralvaro.simet.measuresystemclientdnsjava.model.DNSSECRData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.xbill.DNS.Address;

public class RDataParser {
    private final static Logger log = LoggerFactory.getLogger(RDataParser.class);


    public DNSSECRData parseRdataRRSIGRecord(String answerData) {
        DNSSECRData data = null;

        // An answer that is a bare IPv4 or IPv6 address is not an RRSIG, so null is returned for
        // it.
        if (
                Address.toByteArray(answerData, Address.IPv4) == null &&
                        Address.toByteArray(answerData, Address.IPv6) == null) {

            data = new DNSSECRData();
            // Fields are read strictly in the RRSIG presentation order: type covered, algorithm,
            // labels, original TTL, expiration, inception, key tag, signer name, signature. A
            // missing trailing token gives 0 (a text field null) for that field and every later
            // one.
            StringTokenizer tokenizer = new StringTokenizer(answerData, " ");

            data.setType(convertValueType(getStringValueFromData(tokenizer)));
            data.setAlgorithmUsedKey(getIntValueFromData(tokenizer));
            data.setLabels(getIntValueFromData(tokenizer));
            data.setOriginalTTL(getIntValueFromData(tokenizer));
            data.setSignatureExpiration(convertValueTime(getStringValueFromData(tokenizer)));
            data.setSignatureInception(convertValueTime(getStringValueFromData(tokenizer)));
            data.setKeyTag(getLongValueFromData(tokenizer));
            data.setSignerName(getStringValueFromData(tokenizer));
            data.setSignature(getStringValueFromData(tokenizer));
        }

        return data;
    }

    public long convertValueTime(String value) {
        // Parsed in UTC, the zone of the RRSIG presentation times, whatever the JVM default.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date time2;
        long timeInMillis2 = 0;
        if (value == null) {
            return timeInMillis2;
        }
        try {
            time2 = df.parse(value);
            // Result is in seconds, not milliseconds; a date that fails to parse gives 0.
            timeInMillis2 = time2.getTime() / 1000;
            if (log.isDebugEnabled()) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                log.debug("timeInMillis2: " + time2.getTime() / 1000);
                log.debug("time2: " + sdf.format(time2));
            }
        } catch (ParseException e) {
            log.warn(e.getMessage(), e);
        }

        return timeInMillis2;
    }

    public int convertValueType(String data) {
        for (DNSTypes types : DNSTypes.values()) {
            if (types.toString().equals(data)) {
                return types.getDNSType();
            }
        }

        // Unknown or null type names map to -1.
        return -1;
    }

    private String getStringValueFromData(StringTokenizer tokenizer) {
        return tokenizer.hasMoreTokens() ? tokenizer.nextToken() : null;
    }

    private Long getLongValueFromData(StringTokenizer tokenizer) {
        Long result = 0L;
        if (tokenizer.hasMoreTokens()) {
            try {
                result = Long.parseLong(tokenizer.nextToken());
            } catch (NumberFormatException e) {
                /*IGNORE*/
            }
        }

        return result;
    }

    private Integer getIntValueFromData(StringTokenizer tokenizer) {
        Integer result = 0;
        if (tokenizer.hasMoreTokens()) {
            // A token that is not a number still consumes its token, so later fields keep their
            // positions; the field gets 0, its default, instead.
            try {
                result = Integer.parseInt(tokenizer.nextToken());
            } catch (NumberFormatException e) {
                /*IGNORE*/
            }
        }

        return result;
    }
}
