/*
 * Checks that a password marshalled by one PasswordAdapter differs from the input and that a
 * separate adapter unmarshals it back unchanged.
 */
package br.com.alnevan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class PasswordAdapterTest {

	@Test
	public void senhaGuardadaVoltaIgual() throws Exception {
		PasswordAdapter adapter = new PasswordAdapter();
		String guardada = adapter.marshal("minhaSenha123");
		assertNotEquals("minhaSenha123", guardada);
		assertEquals("minhaSenha123", new PasswordAdapter().unmarshal(guardada));
	}
}
