/*
 * Callback for a tapped row; NewsItemsAdapter passes null for its load-more row.
 */
package dalvilin.sportslib.common.ui.adapters.base;

public abstract class BaseItemClickListener<T> {
    public abstract void onItemClicked(T item);
}
