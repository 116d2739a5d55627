package br.com.alnevan.util;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

import br.com.alnevan.cripto.CriptografiaSimetrica;

public class Util {

	/**
	 * Obter a chave DES fixa usada para guardar as senhas, a mesma em toda
	 * execução
	 *
	 * @return chave DES
	 */
	public static Key getKey() {
		// Eight ASCII characters give the eight bytes a DES key takes. Each call builds a new
		// spec.
		return new SecretKeySpec("alNeVan!".getBytes(StandardCharsets.US_ASCII), CriptografiaSimetrica.DES);
	}
}
