/*
 * Wraps a SAX XMLReader around a stream with external general and parameter entities turned off.
 * parseFile attaches a fresh handler that appends each parsed network to the given
 * MacOSWifiNetwork, then parses the stream. The stream is read here but never closed, so the
 * caller keeps ownership of it.
 */
package br.ralvaro.wifianalyzer.parser;

import br.ralvaro.wifianalyzer.dominio.MacOSWifiNetwork;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class SAXMacOSXWifiParser {

	private XMLReader parser;
	private InputStream xmlFileReadedStream;

	public SAXMacOSXWifiParser(InputStream xmlFileReadedStream)throws SAXException{
		this.xmlFileReadedStream = xmlFileReadedStream;
		// Uses the platform's default SAX2 driver and throws SAXException if none can be created.
		this.parser = XMLReaderFactory.createXMLReader();
		//Nao resolve entidades externas do XML.
		this.parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		this.parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}


	public void parseFile(MacOSWifiNetwork macOSWifiNetwork) throws IOException, SAXException{		  
		SAXMacOSXWifiParserHandler handler = new SAXMacOSXWifiParserHandler(macOSWifiNetwork);
		parser.setContentHandler(handler);
		// The handler also receives parse warnings and errors.
		parser.setErrorHandler(handler);

		InputSource inputSourceXmlFile = new InputSource( xmlFileReadedStream );

		parser.parse( inputSourceXmlFile );
	}


}
