/*
 * Two constants, each holding a fixed string code ("1" or "2") returned by getValue.
 */
package br.com.alnevan.util;

public enum FormatoImpressao {
	RETRATO     ("1"),
	PAISAGEM    ("2");
	
	private String value;
	
	private FormatoImpressao(final String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
}
