/*
 * Builds the game window and turns user actions into calls on the board and the player actor. The
 * constructor wires the board, the actor and this interface to one another. showScreen must run
 * before updatePieces or updateScoreboard, because those methods use the frame and labels that it
 * creates. Each menu action delegates to AtorJogador and shows the returned message, and mouse
 * clicks are mapped to cells of an 8x8 grid and passed to Tabuleiro.processClick. All components
 * are placed by absolute bounds.
 */
package br.ufsc.ine5417.gui;

import br.ufsc.ine5417.jogo.Tabuleiro;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class InterfaceJogo {
	static {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private Tabuleiro table;
	private AtorJogador atorJogador;
	/**
	 * Holds the labels drawn by the last updatePieces call, so the next call can remove them from
	 * the pane.
	 */
	private PaintablePiece[] currentPieces;
	private final Action action_conectar = new SwingAction_conectar();
	private final Action action_desconectar = new SwingAction_desconectar();
	private final Action action_iniciar_partida = new SwingAction_iniciar_partida();
	private final Action action_sair = new SwingAction_sair();
	private JFrame frame;
	private JMenuBar menuBar;
	private JMenu gameMenu;
	private JMenuItem connectMenuItem;
	private JMenuItem disconnectMenuItem;
	private JMenuItem startMenuItem;
	private JMenuItem leaveMenuItem;
	private JLabel tableImage;
	private JLabel blackLifeBox;
	private JLabel whiteLifeBox;
	private JLabel blackLifePointsLabel;
	private JLabel whiteLifePointsLabel;
	private static final int SCREEN_WIDTH = 885;
	private static final int SCREEN_HEIGHT = 745;
	/**
	 * SHIFT is the cell size in pixels. The click margins are 9 and 10 pixels smaller than the
	 * drawing margins, so the clickable grid starts slightly up and to the left of where the
	 * pieces are drawn.
	 */
	private static final int SHIFT = 76;
	private static final int LEFT_MARGIN = 145;
	private static final int TOP_MARGIN = 70;
	private static final int LEFT_CLICK_MARGIN = 136;
	private static final int TOP_CLICK_MARGIN = 60;

	public InterfaceJogo() {
		this.table = new Tabuleiro(this);
		this.atorJogador = new AtorJogador(this, this.table);
		table.setAtorJogador(this.atorJogador);
	}

	private void addComponents(Container pane) {
		Font font;

		// With no layout manager, each component is shown only after an explicit setBounds.
		pane.setLayout(null);

		menuBar = new JMenuBar();

		gameMenu = new JMenu("Menu");
		menuBar.add(gameMenu);

		connectMenuItem = new JMenuItem();
		connectMenuItem.setAction(action_conectar);
		gameMenu.add(connectMenuItem);

		disconnectMenuItem = new JMenuItem();
		disconnectMenuItem.setAction(action_desconectar);
		gameMenu.add(disconnectMenuItem);

		startMenuItem = new JMenuItem();
		startMenuItem.setAction(action_iniciar_partida);
		gameMenu.add(startMenuItem);

		leaveMenuItem = new JMenuItem("Sair");
		leaveMenuItem.setAction(action_sair);
		gameMenu.add(leaveMenuItem);

		tableImage = new JLabel(new ImageIcon(getClass().getClassLoader().getResource("table.png")));
		blackLifeBox = new JLabel(new ImageIcon(getClass().getClassLoader().getResource("life_box.png")));
		whiteLifeBox = new JLabel(new ImageIcon(getClass().getClassLoader().getResource("life_box.png")));
		blackLifePointsLabel = new JLabel();
		whiteLifePointsLabel = new JLabel();

		font = new Font("SansSerif", Font.BOLD, 50);
		blackLifePointsLabel.setText("00");
		blackLifePointsLabel.setFont(font);
		whiteLifePointsLabel.setText("00");
		whiteLifePointsLabel.setFont(font);

		// Components added earlier are painted on top. The point labels are added before the life
		// boxes so their numbers appear over the box images.
		pane.add(menuBar);

		pane.add(tableImage);

		pane.add(blackLifePointsLabel);
		pane.add(whiteLifePointsLabel);

		pane.add(blackLifeBox);
		pane.add(whiteLifeBox);

		pane.addMouseListener(new Listener());

		Insets insets = pane.getInsets();
		Dimension size = menuBar.getPreferredSize();
		menuBar.setBounds(insets.left, insets.top, SCREEN_WIDTH - gameMenu.getSize().width, size.height);

		size = tableImage.getPreferredSize();
		// The menu bar already has its bounds from the step above, so getSize returns its height
		// and the table image sits directly below it.
		tableImage.setBounds(insets.left + 100, insets.top + menuBar.getSize().height, size.width, size.height);

		size = blackLifePointsLabel.getPreferredSize();
		blackLifePointsLabel.setBounds(insets.left + 17, insets.top + 595, size.width, size.height);

		size = whiteLifePointsLabel.getPreferredSize();
		whiteLifePointsLabel.setBounds(insets.left + 800, insets.top + 60, size.width, size.height);

		size = blackLifeBox.getPreferredSize();
		blackLifeBox.setBounds(insets.left, insets.top + 590, size.width, size.height);

		size = whiteLifeBox.getPreferredSize();
		whiteLifeBox.setBounds(insets.left + 783, insets.top + 55, size.width, size.height);
	}

	public void showScreen() {
		frame = new JFrame("23!");

		addComponents(frame.getContentPane());

		frame.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLocationRelativeTo(null);
		frame.setResizable(false);
		frame.setVisible(true);
	}

	public void updatePieces(PaintablePiece[] updatedPieces) {
		if (currentPieces != null) {
			for (PaintablePiece piece : currentPieces) {
				// Only labels from the previous call are removed. With a null currentPieces on the
				// first call, nothing is removed.
				frame.getContentPane().remove(piece.getImage());
			}
		}

		// The table image is removed and added again after the pieces, which keeps the pieces
		// ahead of it in painting order and drawn over it.
		frame.getContentPane().remove(tableImage);

		Insets insets = frame.getContentPane().getInsets();

		for (PaintablePiece updatedPiece : updatedPieces) {
			frame.add(updatedPiece.getImage());
			Dimension size = updatedPiece.getImage().getPreferredSize();
			// Example: a piece at column 2, row 3 is placed at x = 145 + 2*76 = 297 and y = 70 +
			// 3*76 = 298, plus the pane insets.
			updatedPiece.getImage().setBounds(insets.left + LEFT_MARGIN + updatedPiece.getHorizontalPosition() * SHIFT,
					insets.top + TOP_MARGIN + updatedPiece.getVerticalPosition() * SHIFT, size.width, size.height);
		}

		frame.getContentPane().add(tableImage);

		frame.getContentPane().repaint();

		currentPieces = Arrays.copyOf(updatedPieces, updatedPieces.length);
	}

	public void updateScoreboard(int blackLifePoints, int whiteLifePoints) {
		// The "00" placeholder is replaced with the plain number and no padding, so 5 shows as
		// "5".
		blackLifePointsLabel.setText(String.valueOf(blackLifePoints));
		whiteLifePointsLabel.setText(String.valueOf(whiteLifePoints));
		frame.getContentPane().repaint();
	}

	public void warnNotTurn() {
		JOptionPane.showMessageDialog(null, "Não é seu turno", "Aviso", JOptionPane.WARNING_MESSAGE);
	}

	public void warnNotRunning() {
		JOptionPane.showMessageDialog(null, "Não há uma partida em andamento", "Aviso", JOptionPane.WARNING_MESSAGE);
	}

	public void warnVictory() {
		JOptionPane.showMessageDialog(null, "Parabéns, você venceu", "Fim de jogo", JOptionPane.WARNING_MESSAGE);
	}

	public void warnLost() {
		JOptionPane.showMessageDialog(null, "Você perdeu", "Fim de jogo", JOptionPane.WARNING_MESSAGE);
	}

	public void warnOpponentDisconnected() {
		JOptionPane.showMessageDialog(null, "Seu oponente se desconectou", "Perda de conexão",
									  JOptionPane.WARNING_MESSAGE);
	}

	private class Listener implements MouseListener {
		@Override
		public void mouseClicked(MouseEvent e) {
			// floor division so clicks just left of / above the board don't map to column/row 0
			int x = Math.floorDiv(e.getX() - LEFT_CLICK_MARGIN, SHIFT);
			// Example: a click at x = 300 gives (300 - 136) floorDiv 76 = 2. A click at x = 130
			// gives -6 floorDiv 76 = -1, which the range check below rejects.
			int y = Math.floorDiv(e.getY() - TOP_CLICK_MARGIN, SHIFT);

			// Only cells 0 through 7 on both axes reach the board. Clicks beyond the grid are
			// ignored.
			if (x >= 0 && x <= 7 && y >= 0 && y <= 7) {
				table.processClick(x, y);
			}
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

	}

	public String obterIdJogador() {
		// showInputDialog returns null when the dialog is cancelled, and that value is passed on
		// to conectar unchanged.
		return JOptionPane.showInputDialog("Insira o nome do jogador", "");
	}

	public String obterIdServidor() {
		return JOptionPane.showInputDialog("Insira o endereço do servidor", "localhost");
	}

	/**
	 * Starts the board directly, without the network start handshake that tratarIniciarPartida
	 * performs.
	 */
	public void initialize(){
		this.table.startGame();
	}

	private class SwingAction_conectar extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public SwingAction_conectar() {
			putValue(NAME, "Conectar");
			putValue(SHORT_DESCRIPTION, "conectar a Netgames Server");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Java evaluates arguments left to right, so the server address dialog appears before
			// the player name dialog.
			String mensagem = atorJogador.conectar(obterIdServidor(), obterIdJogador());
			JOptionPane.showMessageDialog(null, mensagem);
		}
	}

	private class SwingAction_desconectar extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public SwingAction_desconectar() {
			putValue(NAME, "Desconectar");
			putValue(SHORT_DESCRIPTION, "desconectar de Netgames Server");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String mensagem = atorJogador.desconectar();
			// The board match is ended even when desconectar reports that there was no connection.
			table.terminarPartida();
			JOptionPane.showMessageDialog(null, mensagem);
		}
	}

	private class SwingAction_iniciar_partida extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public SwingAction_iniciar_partida() {
			putValue(NAME, "Iniciar partida");
			putValue(SHORT_DESCRIPTION, "iniciar partida do seu jogo");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String mensagem = atorJogador.iniciarPartida();
			JOptionPane.showMessageDialog(null, mensagem);
		}
	}

	private class SwingAction_sair extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public SwingAction_sair() {
			putValue(NAME, "Sair");
			putValue(SHORT_DESCRIPTION, "sair da interface do jogo");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String mensagem = atorJogador.sairJogo();
			int exit = JOptionPane.showConfirmDialog(null, mensagem, "ATENÇÃO", JOptionPane.YES_NO_OPTION);
			if (exit == JOptionPane.YES_OPTION) {
				// The disconnect message is never displayed, because the process exits immediately
				// afterwards.
				mensagem = atorJogador.desconectar();
				System.exit(0);
			}
		}
	}
}
