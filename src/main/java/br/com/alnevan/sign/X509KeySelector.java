package br.com.alnevan.sign;

import java.security.Key;
import java.security.cert.X509Certificate;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;

/**
 * Seleciona a chave pública do certificado X509 contido na assinatura
 *
 */
public class X509KeySelector extends KeySelector {

    /**
     * Obter a chave pública do certificado informado em KeyInfo/X509Data
     *
     * @return chave pública do certificado
     * @throws KeySelectorException quando não há certificado na assinatura
     */
    @Override
    public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context)
            throws KeySelectorException {

        // A null KeyInfo, one without X509Data, or X509Data holding only non-certificate entries
        // all fall through to the exception.
        if (keyInfo != null) {
            for (Object info : keyInfo.getContent()) {
                if (!(info instanceof X509Data)) {
                    continue;
                }
                // The key of the first X509Certificate found is used. Purpose, method and context
                // are not consulted.
                for (Object obj : ((X509Data) info).getContent()) {
                    if (obj instanceof X509Certificate) {
                        // Declared final so the anonymous result can capture it.
                        final Key key = ((X509Certificate) obj).getPublicKey();
                        return new KeySelectorResult() {
                            public Key getKey() {
                                return key;
                            }
                        };
                    }
                }
            }
        }
        throw new KeySelectorException("Não foi encontrado o certificado X509 na assinatura.");
    }
}
