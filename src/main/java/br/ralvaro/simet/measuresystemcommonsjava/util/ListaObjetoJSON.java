/*
 * Builds JSON array text by appending the string form of each added object, optionally wrapped as
 * the single member of an object keyed by listObjectName. adicionarObjetoJSON opens the text on
 * the first call, and toString closes it on a copy, so objects can still be added after printing.
 * A null or empty name means no wrapping object.
 */
package br.ralvaro.simet.measuresystemcommonsjava.util;

public class ListaObjetoJSON {

    private final StringBuilder stringBuilder;
    private final String listObjectName;

    public ListaObjetoJSON() {
        this.stringBuilder = new StringBuilder();
        listObjectName = "";
    }

    public ListaObjetoJSON(String listObjectName) {
        this.stringBuilder = new StringBuilder();
        this.listObjectName = listObjectName;
    }

    /**
     * The first object writes the opening prefix and later ones a leading comma, so with name
     * "items" and objects A then B the result is {"items":[A,B]}.
     */
    public void adicionarObjetoJSON(ObjetoJSON objetoJSON) {

        if (stringBuilder.length() == 0) {
            if (listObjectName != null && !listObjectName.equals("")) {
                stringBuilder.append("{");
                stringBuilder.append("\"").append(listObjectName).append("\":");
            }
            stringBuilder.append("[");
        } else {
            stringBuilder.append(",");
        }

        stringBuilder.append(objetoJSON.toString());

    }

    @Override
    public String toString() {
        StringBuilder finalString = new StringBuilder(stringBuilder);
        // With no elements the result is "[]", or {"name":[]} when a name is set; the name
        // prefix is only written with the first element, so it is written here as well.
        if (finalString.length() == 0) {
            if (listObjectName != null && !listObjectName.equals("")) {
                finalString.append("{");
                finalString.append("\"").append(listObjectName).append("\":");
            }
            finalString.append("[");
        }
        finalString.append("]");
        if (listObjectName != null && !listObjectName.equals("")) {
            finalString.append("}");
        }
        return finalString.toString();
    }

}
