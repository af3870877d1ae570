/*
 * Declares an empty interface, so implementing it adds no methods.
 */
package br.ralvaro.simet.dalleto.data;

public interface ConfigurationData {

}
