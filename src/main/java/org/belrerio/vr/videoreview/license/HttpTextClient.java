/*
 * Sends a text body to one URL and reads back the text reply, over a single URLConnection that
 * post and fetch share. Whichever method runs first opens the connection lazily and applies the
 * connect and read timeouts. post then enables output and writes the body, and fetch reads the
 * reply line by line. Call post before fetch when a body is needed, because output can only be
 * enabled before the connection is established. Failures never propagate: post logs them through
 * the application logger, and fetch returns them as an "Error: " string.
 */
package org.belrerio.vr.videoreview.license;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.belrerio.vr.app.startup.MainApp;

public final class HttpTextClient {
    
	/**
	 * Writes the given parameters as the request body (HTTP POST).
	 */
    public void post(String parameters) {
        OutputStream out = null;

        try {
            if (connection == null) {
                connection = url.openConnection();

                connection.setAllowUserInteraction(true);
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
            }

            // setDoOutput throws IllegalStateException once the connection is established, so it
            // must run before any read from this connection.
            if (!connection.getDoOutput()) {
                connection.setDoOutput(true);
            }

            out = connection.getOutputStream();
			// getBytes with no argument encodes with the platform default charset, so non-ASCII
			// parameters depend on the machine's settings.
			out.write(parameters.getBytes());
            out.flush();
        } catch (Exception e) {
            MainApp.getInstance().getLogger().warning(e.getMessage());
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
                MainApp.getInstance().getLogger().warning(e.getMessage());
            }
        }
    }

    /**
     * Reads the response body, or returns "Error: ..." on failure.
     */
    public String fetch() {
        InputStream in = null;

        try {
            if (connection == null) {
                connection = url.openConnection();

                connection.setAllowUserInteraction(true);
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
            }

            in = connection.getInputStream();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader((connection.getInputStream())));
			StringBuffer stringBuffer = new StringBuffer();

			String string = null;
			// readLine drops line terminators, so a multi-line reply comes back joined with no
			// separator. For example, "12\n34" is returned as "1234".
			while ((string = bufferedReader.readLine()) != null) {
	        	stringBuffer.append(string);
			}

        	return (stringBuffer.toString());
        } catch (Exception e) {
            // A failure is returned as ordinary text, so callers must test for the "Error: "
            // prefix to tell it from a real reply.
            return ("Error: " + e.getMessage());
        } finally {
   
           try {
                if (in != null) {
                	in.close();
                }

            } catch (Exception e) {    
            }
            
            
        }
    }

    public HttpTextClient() {
    }

    public HttpTextClient(URL url) {
        this.url = url;
    }

    /**
     * Timeouts are in milliseconds (30 s to connect, 60 s to read). They are applied only when the
     * connection is first opened, so changing them afterwards has no effect on that connection.
     */
    private int    connectTimeout = 30000;
    private int    readTimeout    = 60000;
    private int    writeTimeout    = 60000;
    
    private URL           url;
    /**
     * Opened on the first post or fetch and then reused by later calls on the same client, which
     * ties post and fetch to one request.
     */
    private URLConnection connection;
}
//EOF
