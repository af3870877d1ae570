package br.ralvaro.simet.measuresystemcommonsjava.model;

/**
 * One entry of the server list web service answer, read by Gson into a List of these.
 */
public class ServerList {

}
