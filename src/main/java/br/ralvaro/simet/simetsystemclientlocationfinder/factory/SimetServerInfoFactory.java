package br.ralvaro.simet.simetsystemclientlocationfinder.factory;

import br.ralvaro.simet.simetsystemclientlocationfinder.dominio.model.SimetServerInfo;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fábrica para instanciar objetos do tipo SimetServerInfo.
 * 
 */
public class SimetServerInfoFactory {

	private static final Logger log = LoggerFactory.getLogger(SimetServerInfoFactory.class);
	
	public static SimetServerInfo getSimetServerInfoInstance(String currentRow, SimetServerInfo.DATA_TYPE data_type) {
		return new SimetServerInfo(currentRow, data_type);
	}
	
	/**
	 * Recupera a instancia de <b>SimetServerInfo</b> a
	 * partir dos parametros passados
	 * 
	 * @param currentRow Instancia que deve ser preenchida
	 * em forma de JSON
	 * @return Instancia criada
	 */
	public static SimetServerInfo getSimetServerInfoInstanceFromJSON(String currentRow) {
		return new SimetServerInfo(currentRow, SimetServerInfo.DATA_TYPE.WEB_SERVICE);
	}

	public static SimetServerInfo getSimetServerInfoInstanceFromSIMET(String currentRow) {
		return new SimetServerInfo(currentRow, SimetServerInfo.DATA_TYPE.SIMET);
	}
	
	/**
	 * Recupera a lista de servidores do arquivo JSON passado via parametro.
	 *
	 * @param  json Objeto JSON que possui a lista dos servidores
	 *
	 * @return Lista de servidores a partir do objeto JSON
	 */
	public static List<SimetServerInfo> getServersListFromJson(String json) {

		// Empty or null input returns an empty list, never null.
		List<SimetServerInfo> simetServerInfoList = new LinkedList<SimetServerInfo>();
		if(json != null && !json.equals("")){
			try {
				// A JSON error part-way through keeps the servers already parsed and silently
				// drops the rest.
				JSONArray array = new JSONArray(json);
				JSONObject currentRow = null;
				SimetServerInfo newInstance = null;
				for (int i = 0; i < array.length(); i++) {
					currentRow = array.getJSONObject(i);
					newInstance = new SimetServerInfo();
					newInstance.setAddress(newInstance.getStringValue(SimetServerInfo.JSON_FIELD.address.toString(), currentRow));
					newInstance.setDescription(newInstance.getStringValue(SimetServerInfo.JSON_FIELD.description.toString(), currentRow));
					newInstance.setLocation(newInstance.getStringValue(SimetServerInfo.JSON_FIELD.location.toString(), currentRow));
					newInstance.setPriority(newInstance.getShortValue(SimetServerInfo.JSON_FIELD.priority.toString(), currentRow));
					// Symbol, AS fields and IP version keep their defaults here, unlike the
					// constructor path.
					newInstance.setIdPoolServer(newInstance.getShortValue(SimetServerInfo.JSON_FIELD.idPoolServer.toString(), currentRow));
					
					simetServerInfoList.add(newInstance);
				}
			} catch (JSONException e) {
				if(log.isDebugEnabled()) {
					log.warn("JSONException: " + e.getMessage(), e);
				} else {
					log.warn("JSONException: " + e.getMessage());
				}
			}
			
		}
		
		return simetServerInfoList;
	}
	
}
