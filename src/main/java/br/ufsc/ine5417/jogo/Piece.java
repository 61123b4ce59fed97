/*
 * Keeps the state of one piece: its colour, its points, its board column and row, and whether it
 * is alive or special. Its points act both as the value shown on it and as its remaining health.
 * Its image is a JLabel built from an image on the classpath.
 */
package br.ufsc.ine5417.jogo;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class Piece {
	private Color color;
	private int points;
	private int horizontalPosition;
	private int verticalPosition;
	private JLabel image;
	private boolean alive;
	private boolean special;
	
	public Piece(Color color, int points, int horizontalPosition, int verticalPosition, String imagePath) {
		this.color = color;
		this.points = points;
		this.horizontalPosition = horizontalPosition;
		this.verticalPosition = verticalPosition;
		this.image = new JLabel(new ImageIcon(getClass().getClassLoader().getResource(imagePath)));
		this.alive = true;
		this.special = false;
	}
	/**
	 * @return the color
	 */
	public Color getColor() {
		return color;
	}

	
	/**
	 * @return the points
	 */
	public int getValue() {
		return points;
	}
	
	/**
	 * @return the points
	 */
	public int getPoints() {
		return points;
	}
	/**
	 * @return the horizontalPosition
	 */
	public int getHorizontalPosition() {
		return horizontalPosition;
	}
	
	
	/**
	 * @param horizontalPosition the horizontalPosition to set
	 */
	public void setHorizontalPosition(int horizontalPosition) {
		this.horizontalPosition = horizontalPosition;
	}
	/**
	 * @return the verticalPosition
	 */
	public int getVerticalPosition() {
		return verticalPosition;
	}
	/**
	 * @param verticalPosition the verticalPosition to set
	 */
	public void setVerticalPosition(int verticalPosition) {
		this.verticalPosition = verticalPosition;
	}
	/**
	 * @return the image
	 */
	public JLabel getImage() {
		return image;
	}
	/**
	 * @return the alive
	 */
	public boolean isAlive() {
		return alive;
	}
	
	/**
	 * @return the special
	 */
	public boolean isSpecial() {
		return special;
	}
	
	/**
	 * Doubles the points, so 5 becomes 10, and builds a new label, so code still holding the old
	 * getImage result keeps the old picture. Any colour other than BLACK gets the white double
	 * image. The colour itself does not change. Each call doubles the points again, so Tabuleiro's
	 * move checks isSpecial first.
	 */
	public void makeSpecial() {
		special = true;
		points *= 2;
		if (color == Color.BLACK) {
			image = new JLabel(new ImageIcon(getClass().getClassLoader().getResource("doubleBlack.png")));
		}
		else {
			image = new JLabel(new ImageIcon(getClass().getClassLoader().getResource("doubleWhite.png")));
		}
	}
	
	/**
	 * Subtracting 5 from 3 leaves -2 and marks the piece dead. Nothing here sets alive back to
	 * true.
	 */
	public void removePoints(int points) {
		this.points -= points;
		if (this.points <= 0) {
			alive = false;
		}
	}
}
