/*
 * Carries one move as four int board coordinates; being a Jogada makes it Serializable, so these
 * four fields are what the other copy receives, and the fixed serialVersionUID of 1 keeps both
 * copies able to read each other's objects.
 */
package br.ufsc.ine5417.jogo;

import netgames.Jogada;

/**
 * A move from an origin square to a destination square; it travels to the other copy through
 * the Netgames server.
 */
public class Play implements Jogada {
	private static final long serialVersionUID = 1L;
	private int originX;
	private int originY;
	private int destinationX;
	private int destinationY;

	/**
	 * Stores the coordinates as given; no range check is made here.
	 */
	public Play(int originX, int originY, int destinationX, int destinationY) {
		this.originX = originX;
		this.originY = originY;
		this.destinationX = destinationX;
		this.destinationY = destinationY;
	}

	public int getOriginX() {
		return originX;
	}

	public void setOriginX(int originX) {
		this.originX = originX;
	}

	public int getOriginY() {
		return originY;
	}

	public void setOriginY(int originY) {
		this.originY = originY;
	}

	public int getDestinationX() {
		return destinationX;
	}

	public void setDestinationX(int destinationX) {
		this.destinationX = destinationX;
	}

	public int getDestinationY() {
		return destinationY;
	}

	public void setDestinationY(int destinationY) {
		this.destinationY = destinationY;
	}
}
