/*
 * Sends a GET request to the given URL and reports whether the server accepted the result, judged
 * only by the last line of the response body. That line counts as success when it reads "true" in
 * any letter case, or when it parses as a long, which is taken as the inserted result's id. A
 * FileNotFoundException raised while connecting or reading, which the standard connection throws
 * when the server answers with a not-found status, is rethrown as AddressNotFoundException.
 */
package br.ralvaro.simet.dalleto.communication;

import br.ralvaro.simet.measuresystemclientdnsjava.exception.AddressNotFoundException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpResultSender {

	private final static Logger log = LoggerFactory.getLogger(HttpResultSender.class);

	/**
	 * Read timeout in milliseconds (10 s); it limits how long each read waits for response data,
	 * not how long connecting takes.
	 */
	private final static int TIMEOUT_RECEIVE_RESPONSE = 10000;

	public static boolean sendHttpUrlResult(String url) throws IOException, AddressNotFoundException {

		log.debug("Sending result URL: " + url);
	
		boolean resultInsertOk = false;
		
		BufferedReader in = null;
		try {
			URL myUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();
			connection.setRequestMethod("GET");
			connection.setReadTimeout(TIMEOUT_RECEIVE_RESPONSE);
			connection.connect();

			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			StringBuilder response = new StringBuilder();
			
			// Last line of the response, "false" when the response is empty
			String str = "false";
			String line;

			// Each pass overwrites str, so after the loop it holds only the final line; with an
			// empty body it keeps "false".
			while ((line = in.readLine()) != null) {
				log.debug("response = " + line);
				response.append(line);
				str = line;
			}
			
			// Check if boolean response
			resultInsertOk = Boolean.parseBoolean(str.trim());
			
			// Worked cases for the last line: "true" gives true at once; "1234" fails the boolean
			// check, parses as an id and gives true; "error" fails both, logs a warning and
			// returns false.
			if (!resultInsertOk) {
				
				// Check if ID_RESULT_INSERT
				try {
					long idResultInsert = Long.parseLong(str.trim());
					resultInsertOk = true;
					log.debug("ID_RESULT_INSERT: " + idResultInsert);
				} catch (NumberFormatException e) {
					log.warn("valor inválido: " + e.getMessage());
				}
			}
			
		} catch (FileNotFoundException ex) {
			throw new AddressNotFoundException(ex);

		} finally {

			// The reader is closed on every path, and a close failure is only logged, so it never
			// replaces the result or an exception already in flight.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					log.warn(e.getMessage(), e);
				}
			}
		}
		
		return resultInsertOk;
	}

}
