/*
 * Collects the access points built by the XML handler and drops null entries. The getter returns
 * the live list, so callers' changes reach it.
 */
package br.ralvaro.wifianalyzer.dominio;

import java.util.ArrayList;
import java.util.List;

public class MacOSWifiNetwork {

	List<InternetWifi> listaDeRedesEncontradas;
	
	public MacOSWifiNetwork(){
		listaDeRedesEncontradas = new ArrayList<InternetWifi>();
	}
	
	public void adicionarPontoDeAcesso(InternetWifi ponto){
		if(ponto != null){
			listaDeRedesEncontradas.add(ponto);
		}
	}
	
	public List<InternetWifi> getListaDeRedesEncontradas(){
		return listaDeRedesEncontradas;
	}
	
}
