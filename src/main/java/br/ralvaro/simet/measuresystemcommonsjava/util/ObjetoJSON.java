package br.ralvaro.simet.measuresystemcommonsjava.util;

import com.google.gson.JsonObject;

/**
 * A JSON object built attribute by attribute; toString gives its text, ready to be added to a
 * ListaObjetoJSON. Values are written as JSON strings, and a null value as null.
 */
public class ObjetoJSON {

    private final JsonObject jsonObject;

    public ObjetoJSON() {
        this.jsonObject = new JsonObject();
    }

    public void adicionarAtributoValor(String atributo, String valor) {
        // Adding an attribute that already exists replaces its value, and a null value is written
        // as JSON null.
        jsonObject.addProperty(atributo, valor);
    }

    @Override
    public String toString() {
        return jsonObject.toString();
    }
}
