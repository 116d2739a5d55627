/*
 * Reads the first key entry of a loaded KeyStore into a Certificado: issuer, subject CN taken from
 * the certificate text, validity dates, alias and chain. It also sets a status from checkValidity
 * against the current time and a CNPJ drawn from the subject alternative names.
 * obterDadosCertficado drives the work and calls obterCN for the subject, while OID_PJ_CNPJ
 * selects which alternative name fills the CNPJ. Keystore and parsing errors come back as
 * CertificadoException with the library message appended.
 */
package br.com.alnevan.cert;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

public class VerificaCertificado {
    
     /**
     * Obter as propriedades do certificado
     *
     * @param keyStore  - Repositório do certificado
     * @return Certificado
     * @throws CertificadoException
     */
    public static Certificado obterDadosCertficado(KeyStore keyStore) throws CertificadoException {

        try {
            Certificado c = null;
            Enumeration e = keyStore.aliases();

            while (e.hasMoreElements()) {
                String alias = (String) e.nextElement();
                // Certificate-only entries are skipped, so only aliases that hold a key are read.
                if (!keyStore.isKeyEntry(alias)) {
                    continue;
                }

                Certificate certificado = keyStore.getCertificate(alias);
                // The cast assumes the key entry's certificate is X.509; any other type fails with
                // a ClassCastException that is not caught here.
                X509Certificate cert = (X509Certificate) certificado;

                c = new Certificado();
                c.setEmissor(cert.getIssuerDN().toString());
                c.setRequerente(obterCN(certificado));
                c.setDataInicio(cert.getNotBefore());
                c.setDataTermino(cert.getNotAfter());
                c.setAlias(alias);

                // checkValidity compares against the current clock, so the same store can give
                // VALIDO now and VENCIDO later; each failure exception maps to its own status.
                try {
                    cert.checkValidity();
                    c.setStatus(StatusCertificado.VALIDO);

                } catch (CertificateExpiredException cee) {
                    System.out.println("Certificado vencido.");
                    c.setStatus(StatusCertificado.VENCIDO);
                } catch (CertificateNotYetValidException cnyv) {
                    c.setStatus(StatusCertificado.NAO_VALIDO);
                }

                c.setCadeia(keyStore.getCertificateChain(alias));
                // Each element is a list whose index 1 holds the name value; only values that are
                // ASN.1 sequences, an OID followed by a tagged value, are inspected below.
                Collection col = X509ExtensionUtil.getSubjectAlternativeNames(cert);
            
                    for(Object obj: col) {
                    if (obj instanceof ArrayList) {
                        ArrayList lst = (ArrayList) obj;
                        Object value = lst.get(1);
                        if( value instanceof DLSequence) {
                            DLSequence seq = (DLSequence) value;
                            ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) seq.getObjectAt(0);
                            DERTaggedObject tagged = (DERTaggedObject) seq.getObjectAt(1);

                            String info = null;
                            ASN1Primitive derObj = tagged.getObject();
                            // Octet and printable strings are decoded with the platform default
                            // charset, while UTF8 strings decode themselves.
                            if (derObj instanceof DEROctetString) {
                                DEROctetString octet = (DEROctetString) derObj;
                                info = new String(octet.getOctets());
                            } else if (derObj instanceof DERPrintableString) {
                                DERPrintableString printable = (DERPrintableString) derObj;
                                info = new String(printable.getOctets());
                            } else if (derObj instanceof DERUTF8String){
                                DERUTF8String str = (DERUTF8String) derObj;
                                info = str.getString();
                            }
                            // Only a non-empty value under OID_PJ_CNPJ sets the CNPJ; if several
                            // match, the last one read wins.
                            if( info != null && !info.isEmpty() && oid.equals(OID_PJ_CNPJ))  {
                                c.setCnpj(info);
                            }
                        }
                    }
                }

                // Returning inside the loop means only the first key entry is read, even when the
                // store holds more.
                return c;

            }
            // Reached only when no alias is a key entry, so the result is then null.
            return c;

        } catch (CertificateParsingException ex) {
            throw new CertificadoException("Ocorreu um erro ao extrair os atributos do certificado. " + ex.getMessage());
        } catch (KeyStoreException ex) {
            throw new CertificadoException("Repositório informado nulo. " + ex.getMessage());
        }

    }

    /**
     * Obter o Common Name(CN)
     *
     * @param certificado
     * @return Common Name do Certificado
     */
    private static String obterCN(Certificate certificado) {
        // Slices the certificate's toString text from "CN=" up to the next comma, keeping the
        // prefix; text "...CN=Foo, OU=..." yields "CN=Foo".
        String cert = certificado.toString();
        int idx = cert.indexOf("CN=");
        return cert.substring(idx, cert.indexOf(",", idx));
    }
    
    public static final DERObjectIdentifier OID_PJ_CNPJ = new DERObjectIdentifier("2.16.76.1.3.3");

}
