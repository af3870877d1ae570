/*
 * Thread base for the DNS test that keeps the measure hash; its doDnsTests does nothing here, and
 * SimetDNSTesterThread overrides it with the real test run.
 */
package br.ralvaro.simet.dalleto.test.dns;

import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.measuresystemclientdnsjava.exception.AddressNotFoundException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimetDNSTester extends Thread { 
	private static final Logger log = LoggerFactory.getLogger(SimetDNSTester.class);
	private final String hashMeasure;
	public SimetDNSTester(TestStatus oTestStatus, String hashMeasure){
		this.hashMeasure = hashMeasure;
	}

	public void doDnsTests() throws IOException, AddressNotFoundException{

	}

}
