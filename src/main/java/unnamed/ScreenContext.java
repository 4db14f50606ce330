/*
 * Gives a screen the surface, font metrics and key layout of the wrapped app context, while
 * keeping its own component factory and property map. The factory is built with this context
 * before source and host are set, so both are still null during the factory's constructor.
 */
package unnamed;

import de.game.MainActivity;

import java.util.HashMap;
import java.util.Map;

public final class ScreenContext implements ViewContext {

    public ScreenContext(final AppContext appContext, final MainActivity activity) {
        factory = new ComponentFactory(this);
        properties = new HashMap();
        source = appContext;
        host = activity;
    }

    @Override
    public final Surface getSurface() {
        return source.getSurface();
    }

    @Override
    public final FontMetrics getFontMetrics() {
        return source.getFontMetrics();
    }

    @Override
    public final Layout getLayout() {
        return source.getLayout();
    }

    @Override
    public final ComponentFactory getFactory() {
        return factory;
    }

    @Override
    public final Map getProperties() {
        return properties;
    }
    private AppContext source;
    private ComponentFactory factory;
    private Map properties;
    public MainActivity host;
}
