/*
 * Declares an empty class with no fields or methods.
 */
package br.ralvaro.wifianalyzer.processos;

public class AnalizadorDeInformacoes {

}
