/*
 * Dialog with an empty title whose content table holds a blank cell for a caller-supplied title
 * above an inner table with the skin's "white_bg" background. Back and Escape presses are consumed
 * and routed to onBackKeyPressed, which does nothing unless a subclass overrides it.
 */
package vpoint.gameonline.actors;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class CommonDialog extends Dialog {
	private Table tbl;
	private Cell titleCell;

	public CommonDialog(Skin skin) {
		super("", skin);
		Table tblContent = getContentTable();
		// Left empty so callers can fill it through getTitleCell.
		titleCell = tblContent.add();

		tbl = new Table(skin);
		tbl.setBackground("white_bg");

		tblContent.row();
		tblContent.add(tbl);

		// Key events reach this listener only when the dialog or one of its children holds
		// keyboard focus.
		this.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
					onBackKeyPressed();
					return true;
				}
				return super.keyDown(event, keycode);
			};
		});
	}

	protected void onBackKeyPressed() {

	}

	public Cell getTitleCell() {
		return titleCell;
	}
	public Table getTable() {
		return tbl;
	}
}
