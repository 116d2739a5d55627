/*
 * Two states, NAO_IMPRESSO and IMPRESSO, with no extra data.
 */
package br.com.alnevan.util;

public enum StatusImpressao {
	NAO_IMPRESSO, IMPRESSO
}
