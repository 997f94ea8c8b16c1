/*
 * Shows a small non-modal, undecorated dialog owned by the main window, holding a progress bar
 * from 0 to 100 and centred on screen. The download thread creates it, shows it and pushes
 * percentages through setValue. UpdateFailed switches the label to a red failure text, shows an
 * error message box and disposes the dialog.
 */
package evralio.vsl.autoupdate;

import com.evralio.application.Application;

import evralio.vsl.backend.Controller;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

public class UpdateProgress extends JDialog
{
	private static final long serialVersionUID = 1L;
	private JProgressBar _pb;
	private JLabel _lblProgress;
	public UpdateProgress()
	{
		super(Application.getInstance().getMainWindow());
		setModal(false);
		// 300 by 24 pixels fits the 296 by 20 bar placed at (2,2), leaving a 2-pixel margin on
		// each side.
		setSize(300, 24);
		getContentPane().setLayout(null);
		_pb = new JProgressBar();
		_pb.setMinimum(0);
		_pb.setMaximum(100);
		_pb.setBounds(2, 2, 296, 20);
		_pb.setStringPainted(true);

		_lblProgress = new JLabel(Controller.getInstance().getDictionary().getPhrase("autoupdateing"));
		_lblProgress.setBounds(10, 0, 280, 35);
		Color bg = UIManager.getColor("Default.background");

		setUndecorated(true);
		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setOpaque(false);
		getContentPane().setBackground(bg);
		panel.add(_pb);
		panel.setBounds(0, 0, 300, 24);
		panel.setBorder(BorderFactory.createLineBorder(Color.black));
		getContentPane().add(panel);
		// A null argument centres the dialog on the screen.
		setLocationRelativeTo(null);
	}

	/**
	 * The bar's range is 0 to 100, and its model clamps values outside that range.
	 */
	public void setValue(int percent)
	{
		_pb.setValue(percent);
	}

	/**
	 * Blocks the calling thread for two seconds, ignoring interruption, then shows a modal error
	 * box before disposing the dialog.
	 */
	public void UpdateFailed()
	{
		_lblProgress.setText(Controller.getInstance().getDictionary().getPhrase("autoupdatefail"));
		_lblProgress.setForeground(Color.red);
		try
		{
			Thread.sleep(2000);
		}
		catch (Exception e)
		{
		}
		JOptionPane.showMessageDialog(null,Controller.getInstance().getDictionary().getPhrase("mediaprocessing_message_title_access_denied"), Controller.getInstance().getDictionary().getPhrase("generic_error"),JOptionPane.ERROR_MESSAGE);
		dispose();
	}
}
