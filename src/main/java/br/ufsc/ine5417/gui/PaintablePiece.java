/*
 * Holds what the board view needs to draw one piece: its column and row and the JLabel that shows
 * it. The constructor taking a Piece and a value also restyles that label in place. It writes the
 * value as bold 35-point SansSerif text centred over the icon.
 */
package br.ufsc.ine5417.gui;

import br.ufsc.ine5417.jogo.Piece;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class PaintablePiece {
	private int horizontalPosition;
	private int verticalPosition;
	private JLabel image;
	/**
	 * Only the two constructors that take a value set this; the other two leave it at 0.
	 */
	private int points = 0;
	
	public PaintablePiece(Color color, int value, int horizontalPosition, int verticalPosition, JLabel image) {
		this.horizontalPosition = horizontalPosition;
		this.verticalPosition = verticalPosition;
		this.image = image;
		this.points = value;
	}
	/**
	 * The label is the Piece's own JLabel object, so the text, colour and font set here also show
	 * through the Piece's getImage.
	 */
	public PaintablePiece(Piece piece, int pieceValue) {
		this.points = pieceValue;
		this.horizontalPosition = piece.getHorizontalPosition();
		this.verticalPosition = piece.getVerticalPosition();
		this.image = piece.getImage();
		Font f = new Font("SansSerif", Font.BOLD, 35);
		image.setText(String.valueOf(points));
		// Only BLACK gets white text; WHITE and both DOUBLE constants get black. A null colour
		// makes the enum switch throw a NullPointerException.
		switch (piece.getColor()) {
		case BLACK:	
			image.setForeground(Color.white);
			break;
		case WHITE:
			image.setForeground(Color.black);
			break;
		case BLACK_DOUBLE:
			image.setForeground(Color.black);
			break;
		case WHITE_DOUBLE:
			image.setForeground(Color.black);
			break;
		}
		image.setHorizontalTextPosition(JLabel.CENTER);
		image.setFont(f);
	}

	public PaintablePiece(int horizontalPosition, int verticalPosition, JLabel image) {
		this.horizontalPosition = horizontalPosition;
		this.verticalPosition = verticalPosition;
		this.image = image;
	}

	public PaintablePiece(Piece piece) {
		this.horizontalPosition = piece.getHorizontalPosition();
		this.verticalPosition = piece.getVerticalPosition();
		this.image = piece.getImage();
	}

	public int getHorizontalPosition() {
		return horizontalPosition;
	}

	public void setHorizontalPosition(int horizontalPosition) {
		this.horizontalPosition = horizontalPosition;
	}
	
	public int getVerticalPosition() {
		return verticalPosition;
	}

	public void setVerticalPosition(int verticalPosition) {
		this.verticalPosition = verticalPosition;
	}

	public JLabel getImage() {
		return image;
	}

	public void setImage(JLabel image) {
		this.image = image;
	}
}
