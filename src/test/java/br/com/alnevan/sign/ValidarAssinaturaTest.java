/*
 * Uses the JDK XML Digital Signature API to build enveloped signatures over test XML, then checks
 * ValidarAssinatura. A whole-document RSA-SHA256 signature must validate through both the stream
 * and Document overloads of validar. Changed content must make both return false, and a document
 * without a signature must raise AssinaturaException. NFe and CTe documents signed with RSA-SHA1
 * over their inf element, referenced by Id, must pass validarXmlNfe and validarXmlCte. They must
 * pass both on their own and inside a proc wrapper.
 */
package br.com.alnevan.sign;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import br.com.alnevan.GeradorCertificado;

public class ValidarAssinaturaTest {

    private static final String RSA_SHA256 = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
    /**
     * The leading space lets the default namespace attribute be pasted straight into a start tag,
     * as in "<NFe" + NS + ">".
     */
    private static final String NS = " xmlns=\"http://www.portalfiscal.inf.br/nfe\"";

    private static KeyPair par;
    private static X509Certificate cert;

    @BeforeClass
    public static void gerarCertificado() throws Exception {
        par = GeradorCertificado.novoPar();
        cert = GeradorCertificado.certificado(par, GeradorCertificado.DN, GeradorCertificado.dias(-1),
                GeradorCertificado.dias(30), null);
    }

    private static Document ler(String xml) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // The XML signature DOM API works on namespace-aware trees; without this, signing and
        // validating the parsed documents would not match element namespaces.
        dbf.setNamespaceAware(true);
        return dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * Assina o XML com a assinatura dentro da raiz: o documento todo, ou, quando
     * comId, o primeiro filho da raiz pelo seu atributo Id
     */
    private static String assinar(String xml, boolean comId, String metodo, String digest) throws Exception {
        Document doc = ler(xml);
        String uri = "";
        if (comId) {
            // Taking getFirstChild as an element works only because the test strings have no
            // whitespace before the root's first child.
            Element alvo = (Element) doc.getDocumentElement().getFirstChild();
            // Without a DTD the parser doesn't treat Id as an ID attribute. Marking it lets the
            // "#..." reference resolve to this element during signing.
            alvo.setIdAttribute("Id", true);
            uri = "#" + alvo.getAttribute("Id");
        }
        XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
        // The enveloped transform leaves the Signature element out of the digest, so adding it
        // under the root doesn't break the hash. Inclusive canonicalization follows.
        Reference ref = fac.newReference(uri, fac.newDigestMethod(digest, null),
                Arrays.asList(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
                        fac.newTransform(CanonicalizationMethod.INCLUSIVE, (TransformParameterSpec) null)),
                null, null);
        SignedInfo si = fac.newSignedInfo(
                fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
                fac.newSignatureMethod(metodo, null), Collections.singletonList(ref));
        KeyInfoFactory kif = fac.getKeyInfoFactory();
        // The certificate goes into KeyInfo as X509Data, so the checking key can be taken from the
        // document itself, as X509KeySelector does.
        fac.newXMLSignature(si, kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(cert)))))
                .sign(new DOMSignContext(par.getPrivate(), doc.getDocumentElement()));

        StringWriter out = new StringWriter();
        // The identity transformer serializes the signed tree, including an XML declaration at the
        // start.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }

    @Test
    public void validaXmlAssinadoEAcusaAlteracao() throws Exception {
        String xml = assinar("<pedido><item>caneta</item><valor>10.00</valor></pedido>", false,
                RSA_SHA256, DigestMethod.SHA256);

        assertTrue(ValidarAssinatura.validar(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
        assertTrue(ValidarAssinatura.validar(ler(xml)));

        // Changing the signed value breaks the reference digest, and validation is expected to
        // return false rather than throw.
        String alterado = xml.replace("10.00", "99.00");
        assertFalse(ValidarAssinatura.validar(new ByteArrayInputStream(alterado.getBytes("UTF-8"))));
        assertFalse(ValidarAssinatura.validar(ler(alterado)));
    }

    @Test(expected = AssinaturaException.class)
    public void xmlSemAssinatura() throws Exception {
        // There is no Signature element here, so an exception is expected instead of false.
        ValidarAssinatura.validar(new ByteArrayInputStream("<pedido><item>caneta</item></pedido>".getBytes("UTF-8")));
    }

    @Test
    public void validaNfeECteAssinadasComRsaSha1() throws Exception {
        String nfe = assinar("<NFe" + NS + "><infNFe Id=\"NFe35190000000000000000550010000000011000000010\" versao=\"4.00\">"
                + "<ide><cUF>35</cUF></ide></infNFe></NFe>", true, SignatureMethod.RSA_SHA1, DigestMethod.SHA1);
        // The XML declaration is cut off so the signed NFe can be embedded inside nfeProc below.
        nfe = nfe.substring(nfe.indexOf("<NFe"));
        assertTrue(ValidarAssinatura.validarXmlNfe(ler(nfe)));
        // Wrapped in nfeProc next to an empty protNFe, the same signed NFe must still validate.
        assertTrue(ValidarAssinatura.validarXmlNfe(ler("<nfeProc" + NS + ">" + nfe + "<protNFe/></nfeProc>")));

        String cte = assinar("<CTe" + NS + "><infCte Id=\"CTe35190000000000000000570010000000011000000010\" versao=\"3.00\">"
                + "<ide><cUF>35</cUF></ide></infCte></CTe>", true, SignatureMethod.RSA_SHA1, DigestMethod.SHA1);
        cte = cte.substring(cte.indexOf("<CTe"));
        assertTrue(ValidarAssinatura.validarXmlCte(ler(cte)));
        // The CTe follows the same pattern inside cteProc with an empty protCTe.
        assertTrue(ValidarAssinatura.validarXmlCte(ler("<cteProc" + NS + ">" + cte + "<protCTe/></cteProc>")));
    }
}
