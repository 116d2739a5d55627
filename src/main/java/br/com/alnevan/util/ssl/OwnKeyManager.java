/*
 * Implements X509KeyManager so that the client side of a TLS handshake always uses one fixed alias
 * from the given KeyStore, while each server-side call is handed to the parent manager. Client
 * alias queries answer the fixed alias whatever key type or issuers are asked for. The certificate
 * chain and private key are read from the keystore under the alias passed in; assertAlias only
 * prints a notice when that alias differs from the fixed one. Caught keystore exceptions are
 * printed and end in a null result.
 */
package br.com.alnevan.util.ssl;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

public class OwnKeyManager implements X509KeyManager {

	// Parent key manager, used for the server-side calls
	private final X509KeyManager mManager;
	private final KeyStore mKeyStore;
	private final String mKeyAlias;
	private final String mKeyPassword;

	/**
	 * parent is used only by the server-side methods. keyPassword must be non-null, or
	 * getPrivateKey fails on toCharArray.
	 */
	public OwnKeyManager(X509KeyManager parent,
			KeyStore keystore, String keyAlias, String keyPassword) {
		mManager = parent;
		mKeyStore = keystore;
		mKeyAlias = keyAlias;
		mKeyPassword = keyPassword;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.net.ssl.X509KeyManager#getClientAliases(java.lang.String,
	 *      java.security.Principal[])
	 */
	public String[] getClientAliases(String keyType, Principal[] issuers) {
		return new String[] { mKeyAlias };
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.net.ssl.X509KeyManager#getServerAliases(java.lang.String,
	 *      java.security.Principal[])
	 */
	public String[] getServerAliases(String keyType, Principal[] issuers) {
		return mManager.getServerAliases(keyType, issuers);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.net.ssl.X509KeyManager#getCertificateChain(java.lang.String)
	 */
	public X509Certificate[] getCertificateChain(String alias) {
		
		// alias must be non-null, because assertAlias calls equals on it.
		assertAlias(alias);
		Certificate[] chain = null;
		try {
			chain = mKeyStore.getCertificateChain( alias );
		}
		catch ( KeyStoreException kse ) { kse.printStackTrace(); }
		catch ( Exception kse ) { kse.printStackTrace(); }
		
		// chain is null both when the keystore has no chain for the alias and when an exception
		// was caught above.
		if ( chain == null ) {
			return null;
		}
		// Each entry is cast, so a chain holding a non-X.509 certificate throws ClassCastException
		// here.
		X509Certificate[] certChain = new X509Certificate[ chain.length ];
		for ( int i = 0; i < chain.length; i++ ) {
			certChain[i] = (X509Certificate)chain[i];
		}
		return certChain;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.net.ssl.X509KeyManager#getPrivateKey(java.lang.String)
	 */
	public PrivateKey getPrivateKey(String alias) {

		assertAlias(alias);
		try {
			// KeyStore.getKey returns null for an unknown alias, which is passed straight back to
			// the caller.
			return (PrivateKey) mKeyStore.getKey(alias, mKeyPassword.toCharArray());
		}
		catch (GeneralSecurityException gse) { gse.printStackTrace(); }
		return null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.net.ssl.X509KeyManager#chooseClientAlias(java.lang.String[],
	 *      java.security.Principal[], java.net.Socket)
	 */
	public String chooseClientAlias(String[] keyType, Principal[] issuers,
			Socket socket) {
		
		return mKeyAlias;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.net.ssl.X509KeyManager#chooseServerAlias(java.lang.String,
	 *      java.security.Principal[], java.net.Socket)
	 */
	public String chooseServerAlias(String keyType, Principal[] issuers,
			Socket socket) {
		
		return mManager.chooseServerAlias(keyType, issuers, socket);
	}

	/** Look out for alias mismatch */
	private void assertAlias(String alias) {
		
		// A mismatch is only logged, and the lookup still goes on with the alias that was passed
		// in.
		if (!alias.equals(mKeyAlias))
			System.out.println("Unexpected alias <" + alias + ">");
	}
}
