/*
 * Contract for symmetric string encryption under a given Key, with shared charset and algorithm
 * names for implementations.
 */
package br.com.alnevan.cripto;

import java.security.Key;

public interface CriptografiaSimetrica {
    
    public static final String UTF8 = "UTF-8";
    public static final String DES = "DES";
    
    public String encriptar(String valor, Key secretKey) throws CriptoException;
    public String decriptar(String valor, Key secretKey) throws CriptoException;

}
