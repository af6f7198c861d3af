/*
 * A node of a linked undo/redo list that holds four int values and previous, next and
 * alternatenext links.
 */
package vpoint.gameonline.actors;

/**
 * 撤销/恢复的列表实现
 */
public class UndoMove {
    int wm, bm;
    int wk, bk;
    //列表导航的引用
    UndoMove previous = null;
    UndoMove next = null;
    UndoMove alternatenext = null;
}
