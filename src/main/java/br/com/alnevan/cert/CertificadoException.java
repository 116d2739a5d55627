package br.com.alnevan.cert;

/**
 * Checked exception raised when certificate data cannot be read from a key store.
 */
public class CertificadoException extends Exception {

    /**
     * Cria uma nova instancia de <code>CertificadoException</code>
     */
    public CertificadoException() {
    }

    /**
     * Cria uma nova instancia de <code>CertificadoException</code> com
     * uma mensagem
     */
    public CertificadoException(String msg) {
        super(msg);
    }
}
