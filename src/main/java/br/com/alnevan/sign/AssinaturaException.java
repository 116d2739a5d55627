package br.com.alnevan.sign;

/**
 * Checked exception for failures while loading a signing key, signing, or validating a signature.
 */
public class AssinaturaException extends Exception {

    /**
     * Cria uma nova instancia de <code>AssinaturaException</code>
     */
    public AssinaturaException() {
    }

    
    
    /**
     * Cria uma nova instancia de <code>AssinaturaException</code> com uma
     * mensagem
     */
    public AssinaturaException(String msg) {
        super(msg);
    }
}
