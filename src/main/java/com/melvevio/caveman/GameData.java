/*
 * A plain holder for a single public, mutable stone count.
 */
package com.melvevio.caveman;

public class GameData {
	public int stones;
}
