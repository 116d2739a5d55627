/*
 * Encrypts and decrypts strings with DES under a caller-supplied key, turning text into UTF-8
 * bytes and ciphertext into Base64, and wraps every failure in CriptoException.
 */
package br.com.alnevan.cripto;

import java.security.InvalidKeyException;
import java.security.Key;
import java.util.Base64;

import javax.crypto.Cipher;

public class CriptografiaDES implements CriptografiaSimetrica {
    
    public String encriptar(String valor, Key secretKey) throws CriptoException {
        try {
            // A new Cipher is built per call and the class keeps no fields, so one instance can
            // serve concurrent callers.
            Cipher encriptador = Cipher.getInstance(DES);
            encriptador.init(Cipher.ENCRYPT_MODE, secretKey);
            
            byte [] valorCodificado = valor.getBytes(UTF8);
            byte [] valorCriptografado = encriptador.doFinal(valorCodificado);
            
            Base64.Encoder encoder = Base64.getEncoder();
            return encoder.encodeToString(valorCriptografado);
            
        } catch (InvalidKeyException e) {
            throw new CriptoException("Chave Inválida " + e.getMessage());
        } catch (Exception e) {
            throw new CriptoException("Ocorreu um erro na encriptação " + e.getMessage());
        }
    }

    
    public String decriptar(String valor, Key secretKey) throws CriptoException {
        try {
            Cipher decriptador = Cipher.getInstance(DES);
            decriptador.init(Cipher.DECRYPT_MODE, secretKey);
            
            // The MIME decoder ignores line breaks and other characters outside the Base64
            // alphabet, so both encriptar's output and Base64 wrapped across lines decode.
            Base64.Decoder decoder = Base64.getMimeDecoder();
            byte[] valor64Dec = decoder.decode(valor); 
            byte [] valorDecriptado = decriptador.doFinal(valor64Dec);
         
            // Bytes are read back as UTF-8, mirroring the encoding used in encriptar.
            return new String(valorDecriptado, UTF8);
        } catch (InvalidKeyException e) {
            throw new CriptoException("Chave Inválida " + e.getMessage());
        } catch (Exception e) {
            throw new CriptoException("Ocorreu um erro na encriptação " + e.getMessage());
        }
    }
}
