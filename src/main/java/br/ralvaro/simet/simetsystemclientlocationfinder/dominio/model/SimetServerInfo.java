package br.ralvaro.simet.simetsystemclientlocationfinder.dominio.model;

import br.ralvaro.simet.measuresystemcommonsjava.data.DNSResults;

import java.util.Objects;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ordered by priority first and then by measured response time, so a lower priority value sorts
 * ahead.
 */
public class SimetServerInfo implements Comparable<SimetServerInfo> {

    private static final Logger log 	= 	LoggerFactory.getLogger(SimetServerInfo.class);

    private String address 				= 	"";
    
    private String symbol 				= 	"";
    
    private int idPoolServer 			= 	0;

    private Integer priority			= 	0;
    
    private short IPversion				= 	4;
    
    private String asOrigin 			= 	"";
    
    private String asParticipant 		= 	"";
    
    private String description 			= 	"";
    
    private String location  			= 	"";
    
    String message 						= 	"";

	/**
	 * The value -1 marks a server not yet measured; both timings start there.
	 */
	private long testResultInMicroseconds = -1;
	
	private long testResultInMiliseconds = -1;

	public static enum DATA_TYPE {
		SIMET,
		WEB_SERVICE,
	};
	
	public static enum JSON_FIELD {
		idPoolServer,
		description,
		location,
		address,
		priority,
	};
	
    /**
     * Construtor default instancializa as variaveis.
     */
    public SimetServerInfo() {}
	
    /**
     * Construtor.
     *  
     * @param dataSource Fonte de dados, que varia de acordo com o seu tipo
     * @param data_type Tipo de Dado
     */
    public SimetServerInfo(String dataSource, DATA_TYPE data_type) {
    	this();
    	switch(data_type) {
		case SIMET:
            // Expects at least six whitespace-separated tokens in fixed order; fewer throw
            // NoSuchElementException and a non-numeric fifth token throws NumberFormatException,
            // neither of which is caught here.
            StringTokenizer st = new StringTokenizer(dataSource);
            this.symbol = st.nextToken();
            this.address = st.nextToken();
            this.asOrigin = st.nextToken();
            this.asParticipant = st.nextToken();
            this.priority = Integer.valueOf(st.nextToken());
            this.description = DNSResults.returnSpace(st.nextToken());
            this.testResultInMicroseconds = -1;
            this.testResultInMiliseconds = -1;
            this.location = "";
            this.IPversion = 4;
            this.idPoolServer = 0;
			break;
		case WEB_SERVICE:
			// A malformed JSON string leaves every field at its default, so the object is still
			// built with an empty address.
			try {
				JSONObject currentRow = new JSONObject(dataSource);
				this.symbol = "";
				this.idPoolServer		= getIntegerValue(JSON_FIELD.idPoolServer.toString(), currentRow);
	            this.address 			= getStringValue(JSON_FIELD.address.toString(), currentRow);
	            this.asOrigin 			= "";
			    this.description 		= getStringValue(JSON_FIELD.description.toString(), currentRow);
	            this.testResultInMicroseconds = -1;
	            this.testResultInMiliseconds = -1;
	            this.location			= getStringValue(JSON_FIELD.location.toString(), currentRow);
	            this.IPversion 			= 4;
	            // Priority goes through getShortValue, which in fact reads a full int.
	            this.priority			= getShortValue(JSON_FIELD.priority.toString(), currentRow);
			} catch (JSONException e) {
				if(log.isDebugEnabled()) {
					log.warn("JSONException: " + e.getMessage(), e);
				} else {
					log.warn("JSONException: " + e.getMessage());
				}
			}
			break;
		default: break;
    	}
    }

	/**
	 * Recupera o valor do atributo JSON pelo campo <b>key</b>.
	 * 
	 * @param currentRow Instancia do objeto JSON
	 * 
	 * @return Valor do tipo string, contido no objeto JSON caso encontrado
	 */
	public final String getStringValue(String key, JSONObject currentRow) {
		String result = "";
		
		if (currentRow != null) {
			try {
				result = currentRow.getString(key);
			} catch (JSONException e) {
				if(log.isDebugEnabled()) {
					log.warn("JSONException: " + e.getMessage(), e);
				} else {
					log.warn("JSONException: " + e.getMessage());
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Recupera o valor do atributo JSON pelo campo <b>key</b>.
	 * 
	 * @param currentRow Instancia do objeto JSON
	 * 
	 * @return Valor do tipo short, contido no objeto JSON caso encontrado
	 */
	public final Integer getShortValue(String key, JSONObject currentRow) {
		Integer result = 0;
		
		if (currentRow != null) {
			try {
				result = currentRow.getInt(key);
			} catch (JSONException e) {
				if(log.isDebugEnabled()) {
					log.warn("JSONException: " + e.getMessage(), e);
				} else {
					log.warn("JSONException: " + e.getMessage());
				}
			} catch (NumberFormatException  e) {
				if(log.isDebugEnabled()) {
					log.warn("JSONException: " + e.getMessage(), e);
				} else {
					log.warn("JSONException: " + e.getMessage());
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Recupera o valor do atributo JSON pelo campo <b>key</b>.
	 * 
	 * @param currentRow Instancia do objeto JSON
	 * @return Valor do tipo inteiro, contido no objeto JSON caso encontrado
	 */
	public final Integer getIntegerValue(String key, JSONObject currentRow) {
		Integer result = 0;
		
		if (currentRow != null) {
			try {
				result = currentRow.getInt(key);
			} catch (JSONException e) {
				if(log.isDebugEnabled()) {
					log.warn("JSONException: " + e.getMessage(), e);
				} else {
					log.warn("JSONException: " + e.getMessage());
				}
			} catch (NumberFormatException  e) {
				if(log.isDebugEnabled()) {
					log.warn("JSONException: " + e.getMessage(), e);
				} else {
					log.warn("JSONException: " + e.getMessage());
				}
			}
		}
		
		return result;
	}
    
    public String getAddress() {
        return address;
    }

    public String getSymbol() {
        return symbol;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getAsOrigin() {
        return asOrigin;
    }

    public String getAsParticipant() {
        return asParticipant;
    }

    public String getDescription() {
        return description;
    }

	public void setTestResultInMicroseconds(long l) {
		this.testResultInMicroseconds = l;
	}
	
	public long getTestResultInMicroseconds() {
		return this.testResultInMicroseconds;
	}

	public long getTestResultInMiliseconds() {
		return testResultInMiliseconds;
	}
	
	/**
	 * Coloca o tempo de resposta do servidor em milisegundos
	 * 
	 * @param testResultInMiliseconds
	 */
	public void setTestResultInMiliseconds(long testResultInMiliseconds) {
		this.testResultInMiliseconds = testResultInMiliseconds;
	}
	
	@Override
	/**
	 * Implementar polytica comparativa de instancias da classe.
	 */
	public int compareTo(SimetServerInfo si) {
		if(Objects.equals(priority, si.getPriority())) {
			// The long difference is cast to int, so gaps larger than the int range wrap and can
			// invert the order; an unmeasured -1 sorts before any measured time.
			return (int)(testResultInMicroseconds - si.getTestResultInMicroseconds());
		} else {
			// Auto-unboxing throws NullPointerException if either priority was set to null.
			return priority - si.getPriority();
		}
	}
	
	/**
	 * Implementar polytica comparativa de instancias da classe.
	 * 
	 * @return Retorna o teste de tempo na casa de milisegundos
	 */
	public int compareToInMilis(SimetServerInfo si) {
		if(Objects.equals(priority, si.getPriority())) {
			// Same ordering as compareTo but on the millisecond timing, which is set separately
			// and may still be -1.
			return (int)(testResultInMiliseconds - si.getTestResultInMiliseconds());
		} else {
			return priority - si.getPriority();
		}
	}

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String string) {
        this.message = string;
    }

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAsOrigin(String asOrigin) {
		this.asOrigin = asOrigin;
	}

	public void setAsParticipant(String asParticipant) {
		this.asParticipant = asParticipant;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getIPversion() {
		return IPversion;
	}

	public void setIPversion(short IPversion) {
		this.IPversion = IPversion;
	}
	
	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	/**
	 * Coloca o id do servidor no sistema
	 * 
	 * @param idPoolServer Identificador do
	 * servidor
	 */
	public void setIdPoolServer(int idPoolServer) {
		this.idPoolServer = idPoolServer;
	}

	/**
	 * Recupera o valor do identificador do
	 * servidor no banco de dados
	 * 
	 * @return Identificador do servidor
	 */
	public int getIdPoolServer() {
		return idPoolServer;
	}

	/**
	 * Compara instancia atual com o objeto passado
	 * por parametro
	 * 
	 * @param o Objeto a ser comparado
	 * 
	 * @return Resultado da comparativa que será
	 * verdadeira caso os dois objetos tenham
	 * seu endereço equivalentes
	 */
	@Override
	public boolean equals(Object o) {
		// Casts before the null check, so a non-SimetServerInfo argument throws
		// ClassCastException; equality depends only on the address.
		SimetServerInfo ssi = (SimetServerInfo) o;
		
		if(ssi == null) {
			return false;
		} else {
			return ssi.getAddress().equals(this.getAddress());
		}
	}

	@Override
	public int hashCode() {
		int hash = 7;
		// Uses only the address, matching equals, so two entries for one address collapse in hash
		// sets.
		hash = 71 * hash + (this.address != null ? this.address.hashCode() : 0);
		return hash;
	}
	
}
