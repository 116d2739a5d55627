/*
 * Implements PropertiesAdapter on strings by passing each value and Util.getKey() to a new
 * CriptografiaDES, calling encriptar on marshal and decriptar on unmarshal.
 */
package br.com.alnevan.util;

import br.com.alnevan.cripto.CriptografiaDES;
import br.com.alnevan.cripto.CriptografiaSimetrica;

public class PasswordAdapter implements PropertiesAdapter<String, String> {

	@Override
	public String marshal(String v) throws Exception {
		try {
			// A new cipher object is made on each call, so calls share no cipher state.
			CriptografiaSimetrica cripto = new CriptografiaDES();
		    return cripto.encriptar(v, Util.getKey());
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public String unmarshal(String v) throws Exception {
		try {
			CriptografiaSimetrica cripto = new CriptografiaDES();
			return cripto.decriptar(v, Util.getKey());
		} catch (Exception e) {
			throw e;
		}
	}

}
