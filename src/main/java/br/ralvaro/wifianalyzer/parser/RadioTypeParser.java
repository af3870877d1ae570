package br.ralvaro.wifianalyzer.parser;

import java.util.regex.Pattern;

/**
 * None of these patterns is given a value here, so each stays null.
 */
public class RadioTypeParser {

	//Padroes de captura do tipo de radio da conexão wifi de uma linha.

	//Windows
	private static Pattern RADIO_TYPE_PATTERN_WINDOWS = null;

	//Mac OSX
	private static Pattern RADIO_TYPE_PATTERN_MACOSX  = null;

	
	//Linux
	private static Pattern RADIO_TYPE_PATTERN_LINUX = null;

}
