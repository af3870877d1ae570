/*
 * Lists the kinds of measurement test and the characters that mark download and upload direction.
 */
package br.ralvaro.simet.dalleto.data;

public enum TestType {

    RTT,
    TCP,
    UDP,
    JITTER;


    public char getTestDirectionDownload(){
        return 'D';
    }

    public char getTestDirectionUpload(){
        return 'U';
    }

}
