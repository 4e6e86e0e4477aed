/*
 * Wraps the socket factory of a fresh TLS SSLContext and limits the SSL sockets made by its
 * createSocket overloads to TLS 1.1 and 1.2. Each overload forwards its arguments unchanged to the
 * delegate and passes the result through enableProtocols. Cipher-suite queries go straight to the
 * delegate. The delegate is fixed in the constructor, so an instance can be given to any API that
 * accepts a javax.net.ssl.SSLSocketFactory.
 */
package httpRequester;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSSocketFactory extends SSLSocketFactory {
	/**
	 * setEnabledProtocols replaces the entire enabled list, so every other protocol is off for
	 * these sockets. A name the platform does not support makes that call throw
	 * IllegalArgumentException.
	 */
	private static final String[ ] ENABLED_PROTOCOLS = new String[ ] { "TLSv1.1", "TLSv1.2" };
	final SSLSocketFactory delegate;

	@Override
	public Socket createSocket( String host, int port ) throws IOException, UnknownHostException {
		return enableProtocols( delegate.createSocket( host, port ) );
	}

	@Override
	public Socket createSocket( String host, int port, InetAddress localHost, int localPort ) throws IOException,
			UnknownHostException {
		return enableProtocols( delegate.createSocket( host, port, localHost, localPort ) );
	}

	@Override
	public Socket createSocket( InetAddress host, int port ) throws IOException {
		return enableProtocols( delegate.createSocket( host, port ) );
	}

	@Override
	public Socket createSocket( InetAddress address, int port, InetAddress localAddress, int localPort ) throws IOException {
		return enableProtocols( delegate.createSocket( address, port, localAddress, localPort ) );
	}

	@Override
	public Socket createSocket( Socket s, String host, int port, boolean autoClose ) throws IOException {
		return enableProtocols( delegate.createSocket( s, host, port, autoClose ) );
	}

	public TLSSocketFactory( ) throws KeyManagementException, NoSuchAlgorithmException {
		SSLContext context = SSLContext.getInstance( "TLS" );
		// Null arguments select the platform's default key managers, trust managers and secure
		// random source.
		context.init( null, null, null );
		delegate = context.getSocketFactory( );
	}

	/**
	 * Sockets that are not SSLSocket instances pass through untouched; only SSL sockets receive
	 * the protocol list.
	 */
	private Socket enableProtocols( Socket socket ) {
		if (socket instanceof SSLSocket) {
			((SSLSocket) socket).setEnabledProtocols( ENABLED_PROTOCOLS );
		}

		return (socket);
	}

	@Override
	public String[ ] getDefaultCipherSuites( ) {
		return (delegate.getDefaultCipherSuites( ));
	}

	@Override
	public String[ ] getSupportedCipherSuites( ) {
		return (delegate.getSupportedCipherSuites( ));
	}
}
