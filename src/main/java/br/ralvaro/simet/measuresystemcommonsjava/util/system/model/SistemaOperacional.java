/*
 * Operating systems that ContatoDoSO can recognize from the os.name property.
 */
package br.ralvaro.simet.measuresystemcommonsjava.util.system.model;

public enum SistemaOperacional
{
    MAC_OS,
    LINUX,
    WINDOWS
}
