/*
 * Saves a PKCS12 file to a temporary folder once per class. It then checks that Sign, reading that
 * file via LocalChave.ARQUIVO_PFX, returns a Base64 signature that the certificate verifies. A
 * wrong password must raise AssinaturaException.
 */
package br.com.alnevan.sign;

import static br.com.alnevan.GeradorCertificado.DN;
import static br.com.alnevan.GeradorCertificado.SENHA;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import br.com.alnevan.GeradorCertificado;

public class SignTest {

    /**
     * As a ClassRule, the folder exists before the BeforeClass method runs and is removed after
     * all tests.
     */
    @ClassRule
    public static TemporaryFolder pasta = new TemporaryFolder();

    private static X509Certificate cert;
    private static String pfx;

    @BeforeClass
    public static void gerarPfx() throws Exception {
        KeyPair par = GeradorCertificado.novoPar();
        cert = GeradorCertificado.certificado(par, DN, GeradorCertificado.dias(-1), GeradorCertificado.dias(30), null);
        File arquivo = pasta.newFile("teste.pfx");
        try (OutputStream out = new FileOutputStream(arquivo)) {
            // The file is saved with SENHA, the same password that protects the key entry, so one
            // password opens both.
            GeradorCertificado.repositorio("teste", par, cert).store(out, SENHA.toCharArray());
        }
        pfx = arquivo.getPath();
    }

    @Test
    public void assinaturaConfereComOCertificado() throws Exception {
        byte[] texto = "texto a assinar".getBytes("UTF-8");
        String assinatura = new Sign(new ParametroAssinatura(LocalChave.ARQUIVO_PFX, pfx, SENHA)).assinar(texto);

        // Verifying with SHA1withRSA over the raw bytes fixes the algorithm and Base64 output that
        // assinar must use.
        Signature verificador = Signature.getInstance("SHA1withRSA");
        verificador.initVerify(cert);
        verificador.update(texto);
        assertTrue(verificador.verify(Base64.getDecoder().decode(assinatura)));
    }

    @Test(expected = AssinaturaException.class)
    public void senhaErradaNaoAssina() throws Exception {
        // The store password is wrong, so the key can't be read and no signature is made.
        new Sign(new ParametroAssinatura(LocalChave.ARQUIVO_PFX, pfx, "errada")).assinar(new byte[] { 1 });
    }
}
