/*
 * Supplies the services that Platform's static calls use: connections, resources, text, session
 * registration, reset and external requests.
 */
package unnamed;

import java.io.InputStream;

public interface Provider {
	Connection getConnection();
	InputStream openStream(Class owner, String name);
	String getText(String key);
	void registerSession(Session session);
	void reset();
	boolean platformRequest(String url) throws PlatformRequestException;
}
