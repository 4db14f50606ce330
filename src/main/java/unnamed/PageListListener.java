package unnamed;

/**
 * Every change to the store reloads the owning list, whatever the change.
 */
final class PageListListener implements RecordListener {

	private PageList owner;

	PageListListener(PageList owner) {this.owner = owner;}

	@Override
	public final void recordAdded() {owner.reload();}

	@Override
	public final void recordChanged() {owner.reload();}

	@Override
	public final void recordDeleted() {owner.reload();}
}
