/*
 * Names four network connection kinds: Cabeado, WIFI, MOVEL and UNKNOWN.
 */
package br.ralvaro.simet.system.api.model;

public enum NetworkTypes {
    Cabeado, WIFI, MOVEL, UNKNOWN
}
