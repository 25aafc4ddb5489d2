/*
 * Holds a RecyclerView's rows as Items in one list that subclasses fill, and reads each row's view
 * type and the row count straight from that list. Subclasses create and bind the views, and reach
 * a row's content through getItem(position).getContent(), casting it by the view type.
 */
package dalvilin.sportslib.common.ui.adapters.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of Items, each pairing a view type with its content.
 */
public abstract class BaseHeaderFooterAdapter extends RecyclerView.Adapter<BaseHeaderFooterAdapter.ViewHolder> {
    /**
     * Subclasses change this list and must notify the adapter afterwards, as nothing here does.
     */
    protected List<Item> items = new ArrayList<>();

    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * viewType has no getter; the adapter reads it directly.
     */
    public static class Item {
        private final int viewType;
        private final Object content;

        public Item(int viewType, Object content) {
            this.viewType = viewType;
            this.content = content;
        }

        public Object getContent() {
            return content;
        }
    }

    /**
     * A plain holder; subclasses find their views through itemView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
