/*
 * Builds test fixtures in three steps. novoPar makes an RSA 2048-bit key pair. certificado makes a
 * self-signed X.509 v3 certificate for it, signed with SHA256withRSA. repositorio puts the private
 * key and certificate into an in-memory PKCS12 store. Tests call them in that order, and some save
 * the store to a file with SENHA.
 */
package br.com.alnevan;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Gera chaves, certificados autoassinados e repositórios PKCS12 para os testes
 */
public class GeradorCertificado {

    /**
     * SENHA protects the key entry in repositorio, so tests reuse it to open the store or a file
     * saved from it.
     */
    public static final String SENHA = "senha";
    public static final String DN = "CN=EMPRESA TESTE LTDA:11222333000181, OU=Teste, O=ICP-Brasil, C=BR";

    public static KeyPair novoPar() throws Exception {
        KeyPairGenerator gerador = KeyPairGenerator.getInstance("RSA");
        gerador.initialize(2048);
        return gerador.generateKeyPair();
    }

    /** Data a tantos dias de hoje */
    public static Date dias(int dias) {
        // 86400000 is the number of milliseconds in a day. The L suffix makes the product long, so
        // large day counts can't overflow int. For example, dias(-1) is 24 hours before now.
        return new Date(System.currentTimeMillis() + dias * 86400000L);
    }

    /** Certificado autoassinado; o CNPJ, quando informado, vai no otherName 2.16.76.1.3.3 */
    public static X509Certificate certificado(KeyPair par, String dn, Date inicio, Date fim, String cnpj) throws Exception {
        // The same name is used as issuer and subject, so the certificate's issuer equals its
        // subject DN.
        X500Principal nome = new X500Principal(dn);
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(nome,
                BigInteger.valueOf(System.nanoTime()), inicio, fim, nome, par.getPublic());
        // With a null cnpj, the certificate has no subjectAlternativeName extension at all.
        if (cnpj != null) {
            // The otherName value is a sequence of the OID and an explicitly tagged [0] octet
            // string holding the CNPJ's ASCII bytes.
            DERSequence outroNome = new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier("2.16.76.1.3.3"),
                    new DERTaggedObject(true, 0, new DEROctetString(cnpj.getBytes("US-ASCII"))) });
            // The extension is added as non-critical.
            builder.addExtension(Extension.subjectAlternativeName, false,
                    new GeneralNames(new GeneralName(GeneralName.otherName, outroNome)));
        }
        return new JcaX509CertificateConverter()
                .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(par.getPrivate())));
    }

    /** Repositório PKCS12 com a chave e o certificado no alias, protegidos por SENHA */
    public static KeyStore repositorio(String alias, KeyPair par, X509Certificate cert) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // load(null, null) initializes an empty store; setKeyEntry on an unloaded store would
        // throw.
        ks.load(null, null);
        // The chain holds only the certificate itself.
        ks.setKeyEntry(alias, par.getPrivate(), SENHA.toCharArray(), new Certificate[] { cert });
        return ks;
    }
}
