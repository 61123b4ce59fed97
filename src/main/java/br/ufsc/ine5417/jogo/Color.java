package br.ufsc.ine5417.jogo;

/**
 * Represents possible colors for the player. 
 *
 */
public enum Color {
	/**
	 * PaintablePiece gives white label text to BLACK only.
	 */
	BLACK,
	WHITE,
	BLACK_DOUBLE,
	WHITE_DOUBLE;
}
