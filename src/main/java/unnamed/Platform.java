/*
 * Static hub for the running app. It keeps one current Session, a Provider that supplies
 * connections, streams, text, session registration, reset and external requests, and a weak cache
 * of DisplayableState keyed by AbstractDisplayable. The provider field starts null, so setProvider
 * must run before openStream, getText, getConnection, platformRequest, reset, or registerSession
 * with a session.
 */
package unnamed;

import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

public final class Platform {

	private static Session session;
	private static Map cache;
	private static Provider provider;

	static {
		// WeakHashMap holds its keys weakly, so an entry disappears once its AbstractDisplayable
		// is otherwise unreachable.
		cache = new WeakHashMap();
		provider = null;
	}

	public static MediaPlayerWrapper newResource(InputStream stream, String mime) {
		return new MediaPlayerWrapper(stream, mime);
	}

	/**
	 * Ignores app and returns the current session's presenter, or null if no session has been set.
	 */
	public static Presenter getPresenterOf(App app) {
		return session == null ? null : session.presenter;
	}

	public static Session getSession() {return session;}

	public static InputStream openStream(Class owner, String name)
	{return provider.openStream(owner, name);}

	public static String getText(String key) {return provider.getText(key);}

	public static DisplayableState lookupCached(AbstractDisplayable abstractDisplayable)
	{return (DisplayableState) Platform.cache.get(abstractDisplayable);}

	public static void setPresenter(Presenter presenter) {
		// A Session is created on first use, so a presenter can be set before any session exists.
		if (session == null) session = new Session();
		session.presenter = presenter;
	}

	public static void setSession(Session session) {
		// A null argument leaves the current session in place.
		if (session != null) {
			Platform.session = session;
		}
	}

	public static void setProvider(Provider provider) {
		Platform.provider = provider;
	}

	/**
	 * Returns the same field as getSession.
	 */
	public static Session currentSession() {return session;}

	public static boolean platformRequest(String url) throws PlatformRequestException
	{return provider.platformRequest(url);}

	public static void registerSession(Session session) {
		if (session != null) {
			provider.registerSession(session);
		}
	}

	public static Presenter currentPresenter() {return session == null ? null : session.presenter;}

	public static Connection getConnection() {
		return provider.getConnection();
	}

	public static void reset() {
		Platform.provider.reset();
		// After the provider resets, the current session is registered again; if there is no
		// session, registerSession does nothing.
		Platform.registerSession(Platform.session);
	}
}
