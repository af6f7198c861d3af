/*
 * Scrollable vertical list that turns each item into a view actor through the abstract getView and
 * stacks the views in a top-left table, one row each. items and views are parallel arrays, so
 * index i in one matches index i in the other. Selection is held as the last item and view: a
 * click or setSelectedIndex passes the previous and the new selection to onItemSelected, and an
 * out-of-range index passes the previous one to onNothingSelected and then clears it.
 */
package vpoint.gameonline.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

public abstract class ListView<T, V extends Actor> extends ScrollPane {

	/**
	 * Gap between rows, read as each row is added, so setSpace only affects rows added afterwards.
	 */
	private float	space;

	private Table	table;
	private T				lastSelectedItem	= null;
	private V				lastSelectedView	= null;

	private Array<T>		items;
	private Array<V>		views;

	public ListView() {
		super(null);
		this.table = new Table();
		this.table.top().left();
		this.setWidget(this.table);
		this.layout();
		this.items = new Array<T>();
		this.views = new Array<V>();
	}

	private synchronized void addViewToTable(Table table, V view, int size) {
		table.row();
		table.add(view).left().top().fill().space(space);
	}

	public int getSize() {
		return this.items.size;
	}

	public Actor view(T item) {
		// Matched with equals rather than identity, so with duplicates the first equal item's view
		// is returned.
		int index = this.items.indexOf(item, false);
		return index > -1 ? this.views.get(index) : null;
	}

	public synchronized void addItem(final T item) {
		this.items.add(item);
		final V view = getView(item);
		addViewToTable(this.table, view, this.items.size - 1);
		this.views.add(view);
		// Each listener captures its own item and view; clicking the selected view again still
		// calls onItemSelected with it as both old and new selection.
		view.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (ListView.this.lastSelectedItem != null) {
					onItemSelected(ListView.this.lastSelectedItem, ListView.this.lastSelectedView, item, view);
					ListView.this.lastSelectedItem = item;
					ListView.this.lastSelectedView = view;
				} else {
					onItemSelected(null, null, item, view);
					ListView.this.lastSelectedItem = item;
					ListView.this.lastSelectedView = view;
				}
			}
		});
	}

	@SuppressWarnings("unused")
	protected void onItemSelected(T lastSelectedItem, V lastSelectedView, T selectedItem, V selectedView) {
	}

	@SuppressWarnings("unused")
	protected void onNothingSelected(T lastSelectedItem, V lastSelectedView) {
	}

	public Array<T> getItems() {
		return this.items;
	}

	public void addItems(T[] items) {
		if (items != null) {
			for (T item : items) {
				addItem(item);
			}
		}
	}

	public Array<V> getViews() {
		return this.views;
	}

	/**
	 * setSelectedItem with an absent item gets index -1 and takes the else branch.
	 */
	public void setSelectedIndex(int index) {
		if (index >= 0 && index < this.items.size) {
			onItemSelected(this.lastSelectedItem, this.lastSelectedView, this.items.get(index), this.views.get(index));
			this.lastSelectedItem = this.items.get(index);
			this.lastSelectedView = this.views.get(index);
		} else {
			onNothingSelected(this.lastSelectedItem, this.lastSelectedView);
			this.lastSelectedItem = null;
			this.lastSelectedView = null;
		}
	}

	public void setSelectedItem(T item) {
		setSelectedIndex(this.items.indexOf(item, false));
	}

	public abstract V getView(T data);

	/**
	 * Returns this for chaining, typed as the raw ListView.
	 */
	public ListView padLeft(float padLeft) {
		this.table.padLeft(padLeft);
		return this;
	}

	public ListView padRight(float padRight) {
		this.table.padRight(padRight);
		return this;
	}

	public float getPadLeft() {
		return this.table.getPadLeft();
	}

	public float getPadRight() {
		return this.table.getPadRight();
	}

	public void setSpace(float space) {
		this.space = space;
	}
}
