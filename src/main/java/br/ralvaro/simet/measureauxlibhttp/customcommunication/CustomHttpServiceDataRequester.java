/*
 * Subclasses HttpWebServiceDataRequester without adding or overriding anything.
 */
package br.ralvaro.simet.measureauxlibhttp.customcommunication;

import br.ralvaro.simet.measureauxlibhttp.communication.HttpWebServiceDataRequester;

public class CustomHttpServiceDataRequester extends HttpWebServiceDataRequester {

}
