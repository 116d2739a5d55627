/*
 * Two constants, DIREITA and ESQUERDA, with no extra data or behaviour.
 */
package br.com.alnevan.util;

public enum Orientacao {
    DIREITA, ESQUERDA
}
