/*
 * Checks XML digital signatures with the JDK XML DSig API: each method finds the first Signature
 * element in the XML DSig namespace, unmarshals it with a DOM XMLSignatureFactory and validates
 * it, with X509KeySelector choosing the key. One variant parses a stream itself, and the others
 * take an existing Document. The NF-e and CT-e variants first register the Id attribute of infNFe
 * or infCte so that references can resolve. Library errors are turned into AssinaturaException.
 */
package br.com.alnevan.sign;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.XMLValidateContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ValidarAssinatura {

    /**
     * Validar a assinatura digital
     *
     * @param is
     * @return True quando a assinatura é válida
     * @throws AssinaturaException
     */
    public static boolean validar(InputStream is) throws AssinaturaException
    {
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Namespace awareness is required for the getElementsByTagNameNS lookup below to match
            // the Signature element.
            dbf.setNamespaceAware(true);
            // Bloqueia DOCTYPE para impedir entidades externas
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

            DocumentBuilder builder = dbf.newDocumentBuilder();

            // Malformed content or a failing stream surfaces as SAXException or IOException, each
            // wrapped below as a parse failure.
            Document doc = builder.parse(is);

            Node element = doc.getDocumentElement().getFirstChild();

            if(element.getNodeType() != Node.ELEMENT_NODE)
            {
                element = element.getNextSibling();
            }

            // Only item(0) is validated, so in a document holding several signatures the later
            // ones are not checked.
            NodeList node = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");

            if(node.getLength() == 0)
            {
                // Thrown inside the try but matched by none of its handlers, so it reaches the
                // caller with this message unchanged.
                throw new AssinaturaException("Não foi encontrado o elemento de assinatura no XML informado.");
            }

            XMLValidateContext ctx = new DOMValidateContext(new X509KeySelector(), node.item(0));

            XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
            // unmarshalXMLSignature throws MarshalException when the element does not hold a
            // well-formed signature structure.
            XMLSignature sign = fac.unmarshalXMLSignature(ctx);

            // validate returns false when the signature value or a reference digest does not
            // match; processing errors throw XMLSignatureException instead.
            return sign.validate(ctx);

        }
        catch(XMLSignatureException ex)
        {
            throw new AssinaturaException("Falha ao validar a assinatura digital. Erro: " + ex.getMessage());
        }
        catch(MarshalException ex)
        {
            throw new AssinaturaException("Falha ao validar a assinatura digital. Erro: " + ex.getMessage());
        }
        catch(ParserConfigurationException ex)
        {
            throw new AssinaturaException("Falha no parse XML. Erro: " + ex.getMessage());
        }
        catch(SAXException ex)
        {
            throw new AssinaturaException("Falha no parse XML. Erro: " + ex.getMessage());
        }
        catch(IOException ex)
        {
            throw new AssinaturaException("Falha no parse XML. Erro: " + ex.getMessage());
        }
    }

    /**
     * Validar a assinatura digital
     *
     * @param doc
     * @return True quando a assinatura é válida
     * @throws AssinaturaException
     */
    public static boolean validar(Document doc) throws AssinaturaException
    {
        try
        {
            // The Document must come from a namespace-aware parser; otherwise its elements have no
            // local name, nothing matches and the method throws.
            NodeList node = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");

            if(node.getLength() == 0)
            {
                throw new AssinaturaException("Não foi encontrado o elemento de assinatura no XML informado.");
            }

            XMLValidateContext ctx = new DOMValidateContext(new X509KeySelector(), node.item(0));

            XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
            XMLSignature sign = fac.unmarshalXMLSignature(ctx);

            return sign.validate(ctx);
        }
        catch(XMLSignatureException ex)
        {
            throw new AssinaturaException("Falha ao validar a assinatura digital. Erro: " + ex.getMessage());
        }
        catch(MarshalException ex)
        {
            throw new AssinaturaException("Falha ao validar a assinatura digital. Erro: " + ex.getMessage());
        }
    }

    /**
     * Validar a assinatura digital de um arquivo XML da Nfe
     *
     * @param doc
     * @return True quando a assinatura é válida
     * @throws AssinaturaException
     */
    public static boolean validarXmlNfe(Document doc) throws AssinaturaException
    {
        try
        {
            // A DOM built without a schema does not treat Id as an ID, so a reference URI pointing
            // at infNFe would not resolve; marking it here lets the lookup find it. Only the first
            // infNFe is marked, and a document without one fails with a NullPointerException that
            // is not wrapped.
            Element e = (Element) doc.getDocumentElement().getElementsByTagName("infNFe").item(0);
            e.setIdAttribute("Id", true);

            NodeList node = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");

            if(node.getLength() == 0)
            {
                throw new AssinaturaException("Não foi encontrado o elemento de assinatura no XML informado.");
            }

            XMLValidateContext ctx = new DOMValidateContext(new X509KeySelector(), node.item(0));
            ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);

            XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
            XMLSignature sign = fac.unmarshalXMLSignature(ctx);

            return sign.validate(ctx);
        }
        catch(XMLSignatureException ex)
        {
            throw new AssinaturaException("Falha ao validar a assinatura digital. Erro: " + ex.getMessage());
        }
        catch(MarshalException ex)
        {
            throw new AssinaturaException("Falha ao validar a assinatura digital. Erro: " + ex.getMessage());
        }
    }

    /**
     * Validar a assinatura digital de um arquivo XML da Cte
     *
     * @param doc
     * @return True quando a assinatura é válida
     * @throws AssinaturaException
     */
    public static boolean validarXmlCte(Document doc) throws AssinaturaException
    {
        try
        {
            // Same ID registration as in validarXmlNfe, applied to the first infCte element; a
            // missing infCte likewise ends in an unwrapped NullPointerException.
            Element e = (Element) doc.getDocumentElement().getElementsByTagName("infCte").item(0);
            e.setIdAttribute("Id", true);

            NodeList node = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");

            if(node.getLength() == 0)
            {
                throw new AssinaturaException("Não foi encontrado o elemento de assinatura no XML informado.");
            }

            XMLValidateContext ctx = new DOMValidateContext(new X509KeySelector(), node.item(0));
            ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);

            XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
            XMLSignature sign = fac.unmarshalXMLSignature(ctx);

            return sign.validate(ctx);

        }
        catch(XMLSignatureException ex)
        {
            throw new AssinaturaException("Falha ao validar a assinatura digital. Erro: " + ex.getMessage());
        }
        catch(MarshalException ex)
        {
            throw new AssinaturaException("Falha ao validar a assinatura digital. Erro: " + ex.getMessage());
        }
    }
}
