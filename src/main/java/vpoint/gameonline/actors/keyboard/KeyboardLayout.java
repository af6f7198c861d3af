/*
 * Holds both on-screen keyboards and shows one at a time, starting with the letter page. Each
 * keyboard's hooks forward typed chars and return to this layout's own hooks. Each page key calls
 * the matching switch method here, which clears this table and adds the other keyboard.
 */
package vpoint.gameonline.actors.keyboard;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class KeyboardLayout extends Table {
    private Keyboard123 keyboard123;
    private KeyboardABC keyboardAbc;

    public KeyboardLayout(Skin skin) {
        keyboard123 = new Keyboard123(skin) {
            @Override
            protected void onKeyTyped(char character) {
                KeyboardLayout.this.onKeyTyped(character);
            }

            @Override
            protected void onReturn() {
                KeyboardLayout.this.onReturn();
            }

            @Override
            protected void toABCKeyBoard() {
                KeyboardLayout.this.toABCKeyBoard();
            }
        };
        keyboardAbc = new KeyboardABC(skin) {
            @Override
            protected void onKeyTyped(char character) {
                KeyboardLayout.this.onKeyTyped(character);
            }

            @Override
            protected void onReturn() {
                KeyboardLayout.this.onReturn();
            }

            @Override
            protected void toNumberKeyBoard() {
                KeyboardLayout.this.toNumberKeyBoard();
            }
        };
        // Puts both keyboards in the default case and shows the letter page.
        reset();
    }

    protected void toNumberKeyBoard() {
        // Clearing first leaves only the chosen keyboard in the table.
        clear();
        add(keyboard123);
    }

    protected void toABCKeyBoard() {
        clear();
        add(keyboardAbc);
    }

    protected void onReturn() {

    }

    protected void onKeyTyped(char character) {

    }

    public void reset(){
        clear();
        keyboard123.reset();
        keyboardAbc.reset();
        add(keyboardAbc);
        pack();
    }
}
