/*
 * Shows a scrollable grid of model items, each drawn by a view that a subclass builds in getView
 * and laid out in a Table held inside this ScrollPane. The items and views arrays stay parallel,
 * index for index. The Table holds two cells per item, so item i's view always sits in cell i*2+1,
 * with a divider or empty slot just before it. Adding, inserting and removing keep that cell
 * pattern by moving actors between cells instead of rebuilding. A click on any view updates the
 * selection and reports it through onItemSelected; removing the selected item or choosing an
 * out-of-range index reports onNothingSelected.
 */
package vpoint.gameonline.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

/**
 * 表格视图抽象类
 */
public abstract class TableView<T, V extends Actor> extends ScrollPane {

    /**
     * Last item reported as selected, paired with its view in the next field; both are null when
     * nothing is selected.
     */
    private T lastSelectedItem = null;
    private V lastSelectedView = null;

    /**
     * Number of items per row; 1 gives a plain list with a horizontal divider slot before each
     * item.
     */
    private int columns;
    private Table table;

    /**
     * Kept parallel to views: items.get(i) is drawn by views.get(i).
     */
    private Array<T> items;
    private Array<V> views;
    private Drawable horizontalDivider, verticalDivider;

    /**
     * 创建一个表格视图
     *
     * @param columns          视图中列的数量
     * @param horizontalDivider 行的水平分割线
     * @param verticalDivider   列的垂直分割线
     */
    public TableView(int columns, Drawable horizontalDivider, Drawable verticalDivider) {
        // The pane is built without a widget and gets the table right after, aligned top-left so a
        // short list packs into the upper-left corner.
        super(null);
        this.columns = columns;
        this.table = new Table();
        table.top().left();
        setWidget(table);
        layout();
        items = new Array<T>();
        views = new Array<V>();
        this.horizontalDivider = horizontalDivider;
        this.verticalDivider = verticalDivider;
    }

    /**
     * 创建视图,这个方法应该被重写
     *
     * @param modelItem 模型对象
     * @return 对象的视图
     */
    public abstract V getView(T modelItem);

    /**
     * 向指定的表中添加一个视图
     *
     * @param table 指定的表
     * @param view  要添加的视图
     * @param size  指定位置
     */
    private synchronized void addViewToTable(Table table, V view, int size) {
        // Single column: each item takes two rows, a divider slot and then the view, so each item
        // adds exactly two cells. The slot holds the divider image only from the second item on;
        // otherwise it is an empty cell.
        if (columns == 1) {
            table.row();
            if (horizontalDivider != null && size > 0)
                table.add(new Image(horizontalDivider)).fill(true, false).expand(true, false);
            else
                table.add();
            table.row();
            table.add(view).left().top().fill();
        } else {
            // Multi-column: a new row starts when size is a multiple of columns. It begins with
            // one divider slot spanning the whole row of columns views and columns-1 vertical
            // dividers. With 3 columns, item 3 opens a row whose first cells are hdiv, view, vdiv.
            if (size % columns == 0) {
                table.row();
                if (horizontalDivider != null && size > 0)
                    table.add(new Image(horizontalDivider)).colspan(columns * 2 - 1).fill(true, false).expand(true, false);
                else
                    table.add();
                table.row().left();
            }
            table.add(view).left().top().fill();
            // Every view except the last in its row is followed by a vertical divider slot. A full
            // row therefore holds 1 + columns + (columns-1) = 2*columns cells, which keeps view i
            // at cell i*2+1.
            if (size % columns != columns - 1) {
                if (verticalDivider != null)
                    table.add(new Image(verticalDivider)).expand(false, false).fill(false, false);
                else
                    table.add();
            }
        }
    }

    /**
     * 获取视图中项目的数量
     */
    public int getSize() {
        return items.size;
    }

    /**
     * 获取指定模型元素的视图
     *
     * @param item 数据模型对象
     * @return 对象的视图
     */
    public Actor view(T item) {
        // Items are matched with equals rather than identity, so the first equal item wins; null
        // comes back when nothing matches.
        final int index = items.indexOf(item, false);
        return index > -1 ? views.get(index) : null;
    }

    /**
     * 添加一个新的模型对象到列表
     *
     * @param item 要添加的数据模型对象
     */
    public synchronized void addItem(final T item) {
        // 将项目添加到项列表中
        items.add(item);// Create the view for this item

        // The view is appended at the end position and stored after that, so views stays aligned
        // with items.
        final V view = getView(item); // 添加视图到表
        addViewToTable(table, view, items.size - 1);
        // 添加视图到视图列表中
        views.add(view);
        // 添加视图单击监听器
        view.addListener(new ClickListener() {
            // The previous selection is passed on (nulls when there is none) before being
            // replaced; clicking the selected view again still reports it, with old and new the
            // same.
            public void clicked(InputEvent event, float x, float y) {
                if (lastSelectedItem != null) {
                    onItemSelected(lastSelectedItem, lastSelectedView, item, view);
                    lastSelectedItem = item;
                    lastSelectedView = view;
                } else {
                    onItemSelected(null, null, item, view);
                    lastSelectedItem = item;
                    lastSelectedView = view;
                }
            }
        });
    }

    /**
     * 在场景的指定索引处添加一个模型对象
     *
     * @param item  要添加的模型对象
     * @param index 最终索引位置
     */
    public synchronized void addItem(final T item, int index) {

        // 将项目添加到项列表中
        items.insert(index, item);// Create the view for this item
        final V view = getView(item);// 添加视图到表
        // The new view is first laid out at the last position so the divider pattern fits the
        // grown list; the loop below then shifts actors into order.
        addViewToTable(table, view, items.size - 1);
        // 添加视图到视图列表中
        views.insert(index, view);
        // 添加视图单击监听器
        view.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (lastSelectedItem != null) {
                    onItemSelected(lastSelectedItem, lastSelectedView, item, view);
                    lastSelectedItem = item;
                    lastSelectedView = view;
                } else {
                    onItemSelected(null, null, item, view);
                    lastSelectedItem = item;
                    lastSelectedView = view;
                }
            }
        });
        // 移动表格单元格内容
        Array<Cell> cells = table.getCells();
        // Get last cell content
        Actor newWidget = cells.get((items.size - 1) * 2 + 1).getActor();
        // Walks from the end down to index, moving each view one view cell later. For items [A,B]
        // plus C at 0: C starts in cell 5, B moves from 3 to 5, A from 1 to 3, and C then goes to
        // cell 1.
        for (int i = items.size - 1; i > index; i--) {
            // Get the last cell
            Cell cLast = cells.get(i * 2 + 1);
            // Get the cell with index smaller by 1
            Cell cFirst = cells.get(i * 2 - 1);
            // Retrieve its actor content
            Actor widget1 = cFirst.getActor();
            // Set null to both
            cLast.setActor(null);
            // Both cells are emptied before the actor is placed in its new cell, so no actor is
            // held by two cells at once.
            cFirst.setActor(null);
            // Give the last the reference from the first one
            cLast.setActor(widget1);
        }
        // Do not forget to point the new widget
        cells.get(index * 2 + 1).setActor(newWidget);
    }

    /**
     * 在列表中移除指定的模型对象
     *
     * @param item 移除的模型对象
     */
    public synchronized void removeItem(T item) {
        // Nothing happens when the item is not found.
        int index = items.indexOf(item, false);
        if (index > -1) {
            // Destroy actor reference from the last cell and recall from the first
            if (columns > 1) {
                Array<Cell> cells = table.getCells();
                // Views after the removed one move one view cell earlier, overwriting it. The last
                // view cell ends up empty, or still holds the removed view when that view was
                // last, and the trimming below drops it.
                for (int i = index; i < items.size - 1; i++) {
                    Cell c1 = cells.get(i * 2 + 1);
                    Cell c2 = cells.get(i * 2 + 3);
                    Actor widget2 = c2.getActor();
                    c1.setActor(null);
                    c2.setActor(null);
                    c1.setActor(widget2);
                }
                // items.size is still the old count here. A remainder of 1 means the last item
                // opened its own row with a divider, its view and a vertical divider, so three
                // cells go; 3 columns with 4 items is such a case.
                if (items.size % columns == 1) {// Means last row must be wiped
                    cells.get(cells.size - 1).setActor(null);
                    cells.removeIndex(cells.size - 1);
                    cells.get(cells.size - 1).setActor(null);
                    cells.removeIndex(cells.size - 1);
                    cells.get(cells.size - 1).setActor(null);
                    cells.removeIndex(cells.size - 1);
                } else {// If we had to make a new row previous items must collapse 1 col to fill the last row
                    // With a remainder of 0 the last item sat in the last column and added only
                    // its view cell, so one cell goes. Otherwise it added a view and a vertical
                    // divider slot, so two go.
                    if (items.size % columns == 0) {
                        // This means last cell content and the previous separator are superfluous
                        cells.get(cells.size - 1).setActor(null);
                        cells.removeIndex(cells.size - 1);
                    } else {
                        // This can only mean last column must be decollapsed
                        cells.get(cells.size - 1).setActor(null);
                        cells.removeIndex(cells.size - 1);
                        cells.get(cells.size - 1).setActor(null);
                        cells.removeIndex(cells.size - 1);
                    }
                }
            } else {
                Array<Cell> cells = table.getCells();
                for (int i = index; i < items.size - 1; i++) {
                    Cell c1 = cells.get(i * 2 + 1);
                    Cell c2 = cells.get(i * 2 + 3);
                    Actor widget2 = c2.getActor();
                    c1.setActor(null);
                    c2.setActor(null);
                    c1.setActor(widget2);
                }
                // Single column: drops the last item's view cell and its divider slot.
                cells.get(cells.size - 1).setActor(null);
                cells.removeIndex(cells.size - 1);
                cells.get(cells.size - 1).setActor(null);
                cells.removeIndex(cells.size - 1);
            }
            // The arrays shrink only after the cell work, which needs the old size.
            items.removeIndex(index);
            views.removeIndex(index);
            // Removing the selected item reports it and then clears the selection.
            if (lastSelectedItem != null && lastSelectedItem.equals(item)) {
                onNothingSelected(lastSelectedItem, lastSelectedView);
                lastSelectedItem = null;
                lastSelectedView = null;
            }
        }
    }

    /**
     * 通知此视图中的项目已被更改用户选择
     *
     * @param lastSelectedItem 最后一次选定的项
     * @param lastSelectedView 最近选择的视图
     * @param selectedItem     选择的项
     * @param selectedView     选定的视图
     */
    protected void onItemSelected(T lastSelectedItem, V lastSelectedView, T selectedItem, V selectedView) {
    }

    /**
     * 通知选中项已清除,正在选择nothing.
     *
     * @param lastSelectedItem 上个被选择的项目
     * @param lastSelectedView 最近选择的视图
     */
    protected void onNothingSelected(T lastSelectedItem, V lastSelectedView) {
    }

    /**
     * 获取此表格视图中的所有项目
     */
    public Array<T> getItems() {
        // Returns the live array; changing it directly puts it out of step with the views and the
        // table.
        return items;
    }

    /**
     * 清除所有项目
     */
    public void clearAll() {
        // Empties the table cells and both arrays without calling onNothingSelected.
        table.clearChildren();
        views.clear();
        items.clear();
        lastSelectedItem = null;
        lastSelectedView = null;
    }

    /**
     * 重新创建UI
     */
    public synchronized void rebuild() {
        // Lays out the kept views again in an empty table, using the same divider rules as adding.
        table.clearChildren();
        for (int i = 0; i < views.size; i++) {
            addViewToTable(table, views.get(i), i);
        }
    }

    /**
     * 向这个表格视图添加多个模型对象。
     *
     * @param items 要添加的项目
     */
    public void addItems(T[] items) {
        if (items != null) {
            for (T item : items) {
                addItem(item);
            }
        }
    }

    /**
     * 获取此表格视图中的所有视图
     */
    public Array<V> getViews() {
        return views;
    }

    /**
     * 将列表选中的模型对象设置为一个指定的索引
     *
     * @param index 要设置的指标模型对象
     */
    public void setSelectedIndex(int index) {
        // Any index outside the list clears the selection and calls onNothingSelected, even when
        // nothing was selected. That includes -1 from setSelectedItem when the item is missing.
        if (index >= 0 && index < items.size) {
            onItemSelected(lastSelectedItem, lastSelectedView, items.get(index), views.get(index));
            lastSelectedItem = items.get(index);
            lastSelectedView = views.get(index);
        } else {
            onNothingSelected(lastSelectedItem, lastSelectedView);
            lastSelectedItem = null;
            lastSelectedView = null;
        }
    }

    /**
     * 将指定元素设置为选定项目
     */
    public void setSelectedItem(T item) {
        setSelectedIndex(items.indexOf(item, false));
    }

    /**
     * 使此表视图适应其容器,添加空白区域
     */
    public TableView padLeft(float padLeft) {
        this.table.padLeft(padLeft);
        return this;
    }

    /**
     * 添加右侧空白适合它的容器
     */
    public TableView padRight(float padRight) {
        this.table.padRight(padRight);
        return this;
    }

    /**
     * 获取左侧填充区域
     */
    public float getPadLeft() {
        return table.getPadLeft();
    }

    /**
     * 获取右侧填充区域
     */
    public float getPadRight() {
        return table.getPadRight();
    }

    /**
     * 自定义背景函数
     */
    public void setBackground(Drawable background) {
        // Changes the background on the current style object and sets it back so the pane picks up
        // the change.
        ScrollPane.ScrollPaneStyle ss = getStyle();
        ss.background = background;
        setStyle(ss);
    }
}
