/*
 * Builds an on-screen number and symbol keyboard as a Table of four row tables. Character keys
 * share one ClickListener that types the key's current char on click and repeats it while held,
 * through a Timer task kept in the task field. The shift key flips upperCaseMode and relabels each
 * Key in keys. Key.getKeyTyped reads the same flag, so label and typed char switch together. Typed
 * chars, return and the ABC key go to empty protected hooks that a subclass overrides.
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

public class Keyboard123 extends Table {
    /**
     * One task slot is shared by all keys. Each accepted touchDown replaces it and touchUp
     * cancels whichever is current.
     */
    private Timer.Task task;
    private boolean upperCaseMode = true;
    /**
     * Seconds before a held key first repeats and between later repeats. A key held for 0.8 s
     * repeats at 0.4 and 0.7 s, and clicked adds one more char if it is released over the key.
     */
    float keyRepeatInitialTime = .4f;
    float keyRepeatTime = .3f;
    /**
     * Keys that follow the case mode; only keys with both label strings set belong here, since
     * changeCase sets the label from them.
     */
    final Array<Key> keys = new Array<Key>();

    public Keyboard123(Skin skin) {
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
                // The cast holds because this listener is only added to Key instances; the pressed
                // key comes from the event because one listener serves them all.
                key = (Key) event.getListenerActor();
                task = new Timer.Task() {
                    @Override
                    public void run() {
                        // isPressed is the enclosing ClickListener's, so repeats stop once the
                        // touch is released.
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
                // Cancelling before super.touchUp keeps a pending repeat from adding a char after
                // release, while super still fires clicked for the single char of a short tap.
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
        // Each key types the char at its position in upper or lower, depending on the mode, so
        // lower must be at least as long as upper.
        String upper = "1234567890";
        String lower = "[]{}#%^*+=";
        for (int i = 0; i < upper.length(); i++) {
            char c = upper.charAt(i);
            Key k = new Key(c + "", c, lower.charAt(i), skin);
            k.addListener(clickListener);
            rowTable.add(k).width(64);
            keys.add(k);
        }
        row();
        rowTable = new Table();
        add(rowTable).fillX().expandX();
        upper = "-/:;()$&@\"";
        lower = "_\\|~<>\u00e2\u201a\u00ac\u00c2\u00a3\u00c2\u00a5\u00c2\u00a4";
        for (int i = 0; i < upper.length(); i++) {
            char c = upper.charAt(i);
            Key k = new Key(c + "", c, lower.charAt(i), skin);
            k.addListener(clickListener);
            rowTable.add(k).width(64);
            keys.add(k);
        }

        row();

        rowTable = new Table();
        add(rowTable).fillX().expandX();

        // The shift key shows "+=" in the default mode and "123" in the other, and types nothing.
        // It sits in keys so changeCase relabels it, and it uses its own listener instead of the
        // shared one.
        Key shiftKey = new Key("+=", "123", ' ', ' ', skin);
        shiftKey.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                upperCaseMode = !upperCaseMode;
                changeCase();
            }
        });
        keys.add(shiftKey);
        rowTable.add(shiftKey).width(82).padRight(14);
        upper = ".,?!'";
        for (int i = 0; i < upper.length(); i++) {
            char c = upper.charAt(i);
            // Punctuation keys type the same char in both modes and stretch to share the row
            // width.
            Key k = new Key(c + "", c, c, skin);
            k.addListener(clickListener);
            rowTable.add(k).expandX().fillX();
            keys.add(k);
        }
        // Del types a backspace char in both modes. Like space, it is left out of keys, so its
        // label never changes.
        Key delKey = new Key("Del", '\b', '\b', skin);
        delKey.addListener(clickListener);
        rowTable.add(delKey).width(82).padLeft(14);

        row();
        rowTable = new Table();
        add(rowTable).fillX().expandX();

        // Built with the label-only constructor, so its chars and label strings stay unset and it
        // must stay out of keys.
        Key keyABC = new Key("ABC", skin);
        keyABC.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toABCKeyBoard();
            }
        });
        rowTable.add(keyABC).width(160f);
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
     * Relabels each key in keys from the current upperCaseMode; call it after changing the flag.
     */
    private void changeCase() {
        for (Key k : keys) {
            k.changeCase();
        }
    }

    /**
     * Returns to the default mode and relabels, whatever mode was showing.
     */
    public void reset(){
        upperCaseMode = true;
        changeCase();
    }

    protected void toABCKeyBoard() {

    }

    protected void onReturn() {

    }

    protected void onKeyTyped(char character) {

    }

    class Key extends TextButton {
        char upperCase, lowerCase;
        String textLowerCase, textUpperCase;

        public Key(String text, char upperCase, char lowerCase, Skin skin) {
            super(text, skin);
            this.upperCase = upperCase;
            this.lowerCase = lowerCase;
            this.textLowerCase = lowerCase + "";
            this.textUpperCase = upperCase + "";
        }

        public Key(String textUpperCase, String textLowerCase, char upperCase, char lowerCase, Skin skin) {
            super(textUpperCase, skin);
            this.upperCase = upperCase;
            this.lowerCase = lowerCase;
            this.textLowerCase = textLowerCase;
            this.textUpperCase = textUpperCase;
        }

        /**
         * Leaves both chars at their default values and both label strings null.
         */
        public Key(String text, Skin skin) {
            super(text, skin);
        }

        public void changeCase() {
            setText(upperCaseMode ? textUpperCase : textLowerCase);
        }

        public char getKeyTyped() {
            return upperCaseMode ? upperCase : lowerCase;
        }
    }
}
