/*
 * Runs a TLS handshake over loopback between a server that requires client authentication and a
 * client whose store holds two keys, a and b. It checks that OwnKeyManager makes the client
 * present b. The server trusts both certificates, so only the chosen alias decides which one is
 * sent.
 */
package br.com.alnevan.util.ssl;

import static br.com.alnevan.GeradorCertificado.SENHA;
import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;

import org.junit.Test;

import br.com.alnevan.GeradorCertificado;

public class OwnKeyManagerTest {

	/**
	 * Self-signed certificate with the given CN, valid from yesterday to 30 days ahead.
	 */
	private static X509Certificate certificado(KeyPair par, String cn) throws Exception {
		return GeradorCertificado.certificado(par, "CN=" + cn + ", C=BR", GeradorCertificado.dias(-1),
				GeradorCertificado.dias(30), null);
	}

	/**
	 * Builds an in-memory trust store with each certificate under alias c0, c1 and so on, and
	 * trust managers from it.
	 */
	private static TrustManagerFactory confiar(Certificate... certs) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		for (int i = 0; i < certs.length; i++) {
			ks.setCertificateEntry("c" + i, certs[i]);
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		return tmf;
	}

	@Test
	public void clienteApresentaOCertificadoEscolhido() throws Exception {
		KeyPair parServidor = GeradorCertificado.novoPar(), parA = GeradorCertificado.novoPar(), parB = GeradorCertificado.novoPar();
		X509Certificate servidor = certificado(parServidor, "servidor"), a = certificado(parA, "a"), b = certificado(parB, "b");

		KeyManagerFactory kmfServidor = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmfServidor.init(GeradorCertificado.repositorio("servidor", parServidor, servidor), SENHA.toCharArray());
		SSLContext ctxServidor = SSLContext.getInstance("TLS");
		ctxServidor.init(kmfServidor.getKeyManagers(), confiar(a, b).getTrustManagers(), null);

		KeyStore cliente = GeradorCertificado.repositorio("a", parA, a);
		// Key b is stored with the same password as a, so one password in kmfCliente.init can read
		// both entries.
		cliente.setKeyEntry("b", parB.getPrivate(), SENHA.toCharArray(), new Certificate[] { b });
		KeyManagerFactory kmfCliente = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmfCliente.init(cliente, SENHA.toCharArray());
		// Wraps the default key manager and names alias b and its password.
		OwnKeyManager km = new OwnKeyManager((X509KeyManager) kmfCliente.getKeyManagers()[0], cliente, "b", SENHA);
		SSLContext ctxCliente = SSLContext.getInstance("TLS");
		ctxCliente.init(new KeyManager[] { km }, confiar(servidor).getTrustManagers(), null);

		InetAddress loopback = InetAddress.getLoopbackAddress();
		ExecutorService executor = Executors.newSingleThreadExecutor();
		// Port 0 lets the system pick a free port; the backlog is 1 and the socket binds only to
		// loopback.
		try (SSLServerSocket ss = (SSLServerSocket) ctxServidor.getServerSocketFactory().createServerSocket(0, 1, loopback)) {
			// Without this, the client might send no certificate and the peer certificate check
			// would fail.
			ss.setNeedClientAuth(true);
			// accept gives up after 10 seconds with a timeout instead of hanging the test.
			ss.setSoTimeout(10000);
			// The server side runs on another thread, because the client's startHandshake blocks
			// until the server takes part.
			Future<Certificate> visto = executor.submit(() -> {
				try (SSLSocket s = (SSLSocket) ss.accept()) {
					// Index 0 of the peer chain is the certificate the client presented.
					return s.getSession().getPeerCertificates()[0];
				}
			});
			try (SSLSocket s = (SSLSocket) ctxCliente.getSocketFactory().createSocket(loopback, ss.getLocalPort())) {
				s.startHandshake();
				// Waits up to 10 seconds for the server thread and compares its result with
				// certificate b.
				assertEquals(b, visto.get(10, TimeUnit.SECONDS));
			}
		} finally {
			// shutdownNow interrupts the server thread if the test ends early.
			executor.shutdownNow();
		}
	}
}
