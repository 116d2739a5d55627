/*
 * Loads the PKCS12 file named by the first argument, opening it with the second, and prints the
 * certificate data read from it. It then signs a fixed text with the same file and round-trips the
 * password through PasswordAdapter. When a third argument is given, it checks the XML signature in
 * that file.
 */
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import br.com.alnevan.cert.Certificado;
import br.com.alnevan.cert.VerificaCertificado;
import br.com.alnevan.sign.LocalChave;
import br.com.alnevan.sign.ParametroAssinatura;
import br.com.alnevan.sign.Sign;
import br.com.alnevan.sign.ValidarAssinatura;
import br.com.alnevan.util.PasswordAdapter;

/**
 * Exemplo de uso da biblioteca: Exemplo arquivo.pfx senha [assinado.xml]
 */
public class Exemplo {

    public static void main(String[] args) throws Exception {
        // Both arguments are required; with fewer than two, this line throws
        // ArrayIndexOutOfBoundsException.
        String pfx = args[0], senha = args[1];

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(pfx)) {
            // The same password opens the store; a wrong one makes load throw and main stops
            // before printing anything.
            ks.load(in, senha.toCharArray());
        }
        Certificado c = VerificaCertificado.obterDadosCertficado(ks);
        System.out.println("Emissor:    " + c.getEmissor());
        System.out.println("Requerente: " + c.getRequerente());
        System.out.println("Validade:   " + c.getDataInicio() + " a " + c.getDataTermino());
        System.out.println("Alias:      " + c.getAlias());
        System.out.println("Status:     " + c.getStatus());
        System.out.println("Cadeia:     " + c.getCadeia().length + " certificado(s)");
        System.out.println("CNPJ:       " + c.getCnpj());

        // Sign gets the file path and password, not the loaded store.
        Sign sign = new Sign(new ParametroAssinatura(LocalChave.ARQUIVO_PFX, pfx, senha));
        System.out.println("Assinatura de \"texto\": " + sign.assinar("texto".getBytes("UTF-8")));

        PasswordAdapter adapter = new PasswordAdapter();
        String guardada = adapter.marshal(senha);
        System.out.println("Senha guardada: " + guardada + " -> " + adapter.unmarshal(guardada));

        // The XML check runs only when a third argument is present.
        if (args.length > 2) {
            try (InputStream xml = new FileInputStream(args[2])) {
                System.out.println("Assinatura do XML válida: " + ValidarAssinatura.validar(xml));
            }
        }
    }
}
