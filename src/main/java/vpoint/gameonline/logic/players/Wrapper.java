/*
 * Mutable box holding one value of type T in a public field.
 */
package vpoint.gameonline.logic.players;

public class Wrapper<T> {
	public Wrapper(T value) {
		this.value = value;
	}

	public T value;
}
