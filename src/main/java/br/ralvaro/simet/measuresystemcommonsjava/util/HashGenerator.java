package br.ralvaro.simet.measuresystemcommonsjava.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class helps generating an unique MD5 hash, based on a random string.
 */
public class HashGenerator {

    /**
     * Generate a MD5 Hash from a random string.
     * @return a random MD5 Hash generated from a random string.
     * @throws UnsupportedEncodingException
     * @throws NoSuchAlgorithmException 
     */
    public static String generateMD5HashFromString() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // A fresh 20-character random string is hashed on every call, so two calls are expected to
        // give different hashes.
        final RandomString randomString = new RandomString(20);
        // Encoding as UTF-8 fixes the bytes that are hashed, independent of the platform default
        // charset.
        final byte[] stringBytes = randomString.nextString().getBytes("UTF-8");
        final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        final byte[] mdbytes = messageDigest.digest(stringBytes);

        // The signum of 1 reads the digest as a positive number, but toString(16) drops leading
        // zeros, so the result can be shorter than 32 hex characters.
        return new BigInteger(1, mdbytes).toString(16);
    }

}
