/*
 * Declares an empty public class in the HTTP/TCP test package, with no fields or methods.
 */
package br.ralvaro.simet.dalleto.test.httptcptest;

public class SimetClientEngineHttp {}
