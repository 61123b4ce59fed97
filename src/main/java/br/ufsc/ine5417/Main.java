/*
 * Starts the program by creating the game window and calling showScreen on it.
 */
package br.ufsc.ine5417;

import br.ufsc.ine5417.gui.InterfaceJogo;

public class Main {
	public static void main(String[] args) {
		new InterfaceJogo().showScreen();
	}
}
