/*
 * Declares an enum type with no constants, so no value of it exists.
 */
package br.ralvaro.simet.system.api.data;

public enum ConfigurationOptions
{
}
