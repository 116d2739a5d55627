/*
 * Checks CriptografiaDES through CriptografiaSimetrica. Text encrypted with an 8-byte DES key must
 * come back unchanged. Another DES key must fail to decrypt, and a non-DES key must be rejected.
 */
package br.com.alnevan.cripto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CriptografiaDESTest {

    private final CriptografiaSimetrica cripto = new CriptografiaDES();
    /**
     * "chave-01" is 8 bytes, the DES key length.
     */
    private final Key chave = new SecretKeySpec("chave-01".getBytes(), "DES");

    @Test
    public void encriptaEDecriptaDeVolta() throws Exception {
        // The accented characters check that non-ASCII text survives the round trip.
        String cifrado = cripto.encriptar("segredo ação", chave);
        assertNotEquals("segredo ação", cifrado);
        assertEquals("segredo ação", cripto.decriptar(cifrado, chave));
    }

    @Test(expected = CriptoException.class)
    public void outraChaveDesNaoDecripta() throws Exception {
        String cifrado = cripto.encriptar("segredo ação", chave);
        // A wrong key is expected to raise CriptoException rather than return garbled text.
        cripto.decriptar(cifrado, new SecretKeySpec("outra-02".getBytes(), "DES"));
    }

    @Test
    public void chaveQueNaoEDesEInvalida() throws Exception {
        try {
            // A 16-byte AES key; the failure message must begin with "Chave Inválida".
            cripto.encriptar("segredo", new SecretKeySpec(new byte[16], "AES"));
            fail();
        } catch (CriptoException e) {
            assertTrue(e.getMessage().startsWith("Chave Inválida"));
        }
    }
}
