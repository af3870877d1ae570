/*
 * Holds a measure hash string, empty by default, plus an enum naming the "hashMeasure" parameter
 * key.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

public class Measure {
	private String hashMeasure="";

	public String getHashMeasure() {
		return hashMeasure;
	}

	public void setHashMeasure(String hashMeasure) {
		this.hashMeasure = hashMeasure;
	}

	/**
	 * Maps each constant to its parameter text, read through getParameter.
	 */
	public enum measureConectionParameter {
		hashMeasure("hashMeasure"),
		
		;

		private final String parameter;

		measureConectionParameter(String parameter) {
			this.parameter = parameter;
		}

		public String getParameter() {
			return parameter;
		}
	}
	
	
	
}
