/*
 * Produces a SHA1withRSA signature over raw bytes, returned as Base64, using the private key read
 * from the PKCS#12 file and password held in a ParametroAssinatura. assinar reloads the key
 * through getPrivateKey on each call, and every failure surfaces as AssinaturaException.
 */
package br.com.alnevan.sign;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Enumeration;

import org.bouncycastle.util.encoders.Base64;

public class Sign {

    private ParametroAssinatura param = null;
    
    public Sign(ParametroAssinatura param) {
        this.param = param;
    }
    
    /**
     * Obtem a chave privada para assinatura
     *
     * @return chave privada para assinatura
     * @throws AssinaturaException
     */
    private synchronized PrivateKey getPrivateKey(String path, String password) throws AssinaturaException {

        try {
            // The store is always opened as PKCS12 from the path, whatever LocalChave the
            // parameter holds.
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(path)) {
                // The same password unlocks both the file and each key entry read below.
                ks.load(in, password.toCharArray());
            }

            // Returns the first alias whose entry is a private key; a store holding only
            // certificates reaches the final return null.
            for (Enumeration<String> en = ks.aliases(); en.hasMoreElements();) {
                String alias = en.nextElement();
                Key key = ks.getKey(alias, password.toCharArray());
                if (key instanceof PrivateKey) {
                    return (PrivateKey) key;
                }
            }
        } catch (KeyStoreException kse) {
            throw new AssinaturaException("Erro ao carregar o certificado." + kse.getMessage());
        } catch (FileNotFoundException fne) {
            throw new AssinaturaException("Arquivo não encontrado." + fne.getMessage());
        } catch (IOException | NoSuchAlgorithmException | UnrecoverableKeyException | CertificateException ioe) {
            throw new AssinaturaException("Erro." + ioe.getMessage());
        }
        return null;
    }

    /**
     * Assinar o texto passado
     *
     * @param text
     * @return assinatura digital codificado em base64
     * @throws AssinaturaException
     */
    public synchronized String assinar(byte[] text) throws AssinaturaException {
        try {
            Signature signature = Signature.getInstance("SHA1WithRSA");
            // The key file is read again for every signature; both methods are synchronized on
            // this instance, so concurrent calls on one Sign run one at a time.
            signature.initSign(getPrivateKey(this.param.getPathChave(), this.param.getSenhaCert()));
            signature.update(text);
            return Base64.toBase64String(signature.sign());
        } catch (AssinaturaException | InvalidKeyException | NoSuchAlgorithmException | SignatureException e) {
            throw new AssinaturaException("Ocorreu um erro ao assinar o texto." + e.getMessage());
        }
    }
}
