/*
 * Adapts the Apache HTTP client's SSL socket factory so that sockets come from its own TLS
 * SSLContext instead of the superclass's. The context is initialised with null key managers, trust
 * managers and random source, which selects the platform defaults. Layered sockets are checked
 * with the superclass's hostname verifier before being returned. The trust store is passed only to
 * the superclass constructor.
 */
package httpRequester;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MySSLSocketFactory extends SSLSocketFactory {
	SSLContext sslContext;

	@Override
	public Socket createSocket( ) throws IOException {
		return (this.sslContext.getSocketFactory( ).createSocket( ));
	}

	@Override
	public Socket createSocket( Socket socket, String host, int port, boolean autoClose ) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory( ).createSocket( socket, host, port, autoClose );
		// Whatever verifier the superclass holds decides here; if it rejects the host, its
		// exception propagates and the socket is never returned.
		getHostnameVerifier( ).verify( host, sslSocket );
		return (sslSocket);
	}

	public MySSLSocketFactory( KeyStore truststore ) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
			UnrecoverableKeyException {
		super( truststore );

		this.sslContext = SSLContext.getInstance( "TLS" );
		this.sslContext.init( null, null, null );
	}
}
