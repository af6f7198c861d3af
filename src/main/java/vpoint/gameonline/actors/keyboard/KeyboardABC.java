/*
 * Builds an on-screen letter keyboard of four row tables, using the same shared press-and-repeat
 * listener as the number keyboard. Letter keys type their upper- or lower-case char according to
 * upperCaseMode, and changeCase sets each key's label to the char it would type. Shift toggles the
 * mode; the number-page key, return and typed chars go to protected hooks that are left empty for
 * a subclass.
 */
package vpoint.gameonline.actors.keyboard;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

public class KeyboardABC extends Table {
    /**
     * Shared by all keys: each accepted touchDown replaces it and touchUp cancels it.
     */
    Timer.Task task;
    private boolean upperCaseMode = true;
    /**
     * 0.4 s pass before a held key first repeats, then it repeats every 0.3 s.
     */
    float keyRepeatInitialTime = .4f;
    float keyRepeatTime = .3f;
    /**
     * Only letter keys are listed, so Shift, Del, space and the bottom keys keep their labels when
     * the case changes.
     */
    final Array<Key> keys = new Array<Key>();

    public KeyboardABC(Skin skin) {
        setBackground(skin.get("keyboard-background", NinePatchDrawable.class));
        top();
        Table rowTable = new Table();
        add(rowTable).fillX().expandX();
        ClickListener clickListener = new ClickListener() {
            Key key;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean result = super.touchDown(event, x, y, pointer, button);
                // A second finger finds the listener pressed and is refused, so key and task stay
                // those of the first key.
                if (!result) {
                    return false;
                }
                // Reads the key from the event because one listener serves every character key.
                key = (Key) event.getListenerActor();
                task = new Timer.Task() {
                    @Override
                    public void run() {
                        // isPressed belongs to the enclosing ClickListener, so repeats type only
                        // while the touch is held.
                        if (isPressed()) {
                            reportKeyTyped();
                        }
                    }
                };
                Timer.schedule(task, keyRepeatInitialTime, keyRepeatTime);
                return result;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Stopping the repeat first means a release adds just the one char from clicked,
                // and only when released over the key.
                if (task != null && task.isScheduled()) {
                    task.cancel();
                }
                super.touchUp(event, x, y, pointer, button);
            }

            private void reportKeyTyped() {
                onKeyTyped(key.getKeyTyped());
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                reportKeyTyped();
            }
        };
        String str = "QWERTYUIOP";
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // The lower-case char comes from Character.toLowerCase, so the 'Q' key types 'q' when
            // the mode is off.
            Key k = new Key(c + "", c, Character.toLowerCase(c), skin);
            k.addListener(clickListener);
            rowTable.add(k).width(64);
            keys.add(k);
        }
        row();
        rowTable = new Table();
        add(rowTable).fillX().expandX();
        str = "ASDFGHJKL";
        // Insets the nine-key middle row by 32 on each side.
        rowTable.padLeft(32).padRight(32);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            Key k = new Key(c + "", c, Character.toLowerCase(c), skin);
            k.addListener(clickListener);
            rowTable.add(k).width(64);
            keys.add(k);
        }
        row();
        rowTable = new Table();
        add(rowTable).fillX().expandX();

        // Shift uses the label-only constructor, so its chars are unset. It stays out of keys,
        // which would otherwise relabel it with its default char.
        Key shiftKey = new Key("Shift", skin);
        shiftKey.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                upperCaseMode = !upperCaseMode;
                changeCase();
            }
        });
        rowTable.add(shiftKey).width(82).padRight(14);
        str = "ZXCVBNM";
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            Key k = new Key(c + "", c, Character.toLowerCase(c), skin);
            k.addListener(clickListener);
            rowTable.add(k).width(64);
            keys.add(k);
        }
        // Del types a backspace char in both modes.
        Key delKey = new Key("Del", '\b', '\b', skin);
        delKey.addListener(clickListener);
        rowTable.add(delKey).width(82).padLeft(14);

        row();
        rowTable = new Table();
        add(rowTable).fillX().expandX();
        // This key only switches the page through toNumberKeyBoard; it types nothing.
        Key key123 = new Key(".?123", skin);
        key123.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toNumberKeyBoard();
            }
        });
        rowTable.add(key123).width(160f);
        Key keySpace = new Key("space", ' ', ' ', skin);
        keySpace.addListener(clickListener);
        rowTable.add(keySpace).fillX().expandX();
        Key keyReturn = new Key("return", skin);
        keyReturn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onReturn();
            }
        });
        rowTable.add(keyReturn).width(160f);
        pack();
    }

    /**
     * Sets each listed key's label to the char it now types.
     */
    private void changeCase() {
        for (Key k : keys) {
            k.changeCase();
        }
    }

    public void reset(){
        upperCaseMode = true;
        changeCase();
    }

    protected void toNumberKeyBoard() {

    }

    protected void onReturn() {

    }

    protected void onKeyTyped(char character) {

    }

    class Key extends TextButton {
        char upperCase, lowerCase;

        public Key(String text, char upperCase, char lowerCase, Skin skin) {
            super(text, skin);
            this.upperCase = upperCase;
            this.lowerCase = lowerCase;
        }

        public Key(String text, Skin skin) {
            super(text, skin);
        }

        public void changeCase() {
            // The label follows the typed char, so in the default mode a letter key shows its
            // upper-case letter.
            setText("" + getKeyTyped());
        }

        public char getKeyTyped() {
            return upperCaseMode ? upperCase : lowerCase;
        }
    }
}
