package unnamed;

/**
 * Every lifecycle callback reloads the owning list, whatever the event.
 */
final class PageListListener implements Lifecycle {

	private PageList owner;

	PageListListener(PageList owner) {this.owner = owner;}

	@Override
	public final void start() {owner.reload();}

	@Override
	public final void pause() {owner.reload();}

	@Override
	public final void destroy() {owner.reload();}
}
