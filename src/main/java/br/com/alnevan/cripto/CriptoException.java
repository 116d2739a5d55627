/*
 * Checked error raised by the cripto classes, carrying only a message.
 */
package br.com.alnevan.cripto;

public class CriptoException extends Exception {
    
    public CriptoException(String message) {
        super(message);
    }
        
}
