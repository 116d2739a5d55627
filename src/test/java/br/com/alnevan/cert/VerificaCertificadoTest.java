/*
 * Checks what VerificaCertificado.obterDadosCertficado reads from a PKCS12 store: issuer, subject,
 * validity, alias, chain, CNPJ and status. It also checks the status outside the validity window
 * and the failure on an unloaded store.
 */
package br.com.alnevan.cert;

import static br.com.alnevan.GeradorCertificado.DN;
import static br.com.alnevan.GeradorCertificado.certificado;
import static br.com.alnevan.GeradorCertificado.dias;
import static br.com.alnevan.GeradorCertificado.repositorio;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Test;

import br.com.alnevan.GeradorCertificado;

public class VerificaCertificadoTest {

    /**
     * The key pair is made once per class and shared by every test.
     */
    private static KeyPair par;

    @BeforeClass
    public static void gerarPar() throws Exception {
        par = GeradorCertificado.novoPar();
    }

    @Test
    public void obtemOsDadosDoCertificado() throws Exception {
        // Valid from yesterday to 30 days ahead, and carries the CNPJ in the otherName extension.
        X509Certificate cert = certificado(par, DN, dias(-1), dias(30), "11222333000181");
        Certificado c = VerificaCertificado.obterDadosCertficado(repositorio("empresa", par, cert));

        // The issuer comes back as the full DN, while the requester keeps only the CN part.
        assertEquals(DN, c.getEmissor());
        assertEquals("CN=EMPRESA TESTE LTDA:11222333000181", c.getRequerente());
        assertEquals(cert.getNotBefore(), c.getDataInicio());
        assertEquals(cert.getNotAfter(), c.getDataTermino());
        assertEquals("empresa", c.getAlias());
        assertArrayEquals(new Certificate[] { cert }, c.getCadeia());
        assertEquals("11222333000181", c.getCnpj());
        assertEquals(StatusCertificado.VALIDO, c.getStatus());
    }

    @Test
    public void statusForaDaValidade() throws Exception {
        // The validity ended yesterday, so the status is expected to be VENCIDO.
        KeyStore vencido = repositorio("a", par, certificado(par, DN, dias(-30), dias(-1), null));
        assertEquals(StatusCertificado.VENCIDO, VerificaCertificado.obterDadosCertficado(vencido).getStatus());

        // The validity starts tomorrow, so the status is expected to be NAO_VALIDO, not VENCIDO.
        KeyStore futuro = repositorio("a", par, certificado(par, DN, dias(1), dias(30), null));
        assertEquals(StatusCertificado.NAO_VALIDO, VerificaCertificado.obterDadosCertficado(futuro).getStatus());
    }

    @Test(expected = CertificadoException.class)
    public void repositorioNaoCarregado() throws Exception {
        // The store is never loaded; the test expects the library's CertificadoException rather
        // than a KeyStoreException.
        VerificaCertificado.obterDadosCertficado(KeyStore.getInstance("PKCS12"));
    }
}
