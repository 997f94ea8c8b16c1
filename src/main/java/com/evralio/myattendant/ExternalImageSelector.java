/*
 * Shows a modal dialog in which the user picks or uploads a small image for a contact, using a
 * fixed image folder under the home directory. The constructor loads each .jpg there into a
 * 50-pixel icon and an open stream, sorts the icons by the number in their file names, and fills a
 * 5 by 9 grid of 45 labels. Pressing a label stores its index in selectedIndex and outlines it in
 * red. Add writes a chosen picture into that slot or the next free one, and OK passes the stream
 * at selectedIndex with the name "<index>.jpg" to the external image manager and saves.
 */
package com.evralio.myattendant;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.ui.settings.model.ImageFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evralio.vsl.ui.tools.GraphicsTools;

public class ExternalImageSelector extends JDialog
		implements MouseListener, ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Scaled icons, sorted by number after loading; icon i is shown on label i.
	 */
	private Vector<ImageIcon> icons = new Vector<ImageIcon>();
	/**
	 * One open stream per loaded .jpg, appended in the order listFiles returns the files.
	 */
	private Vector<InputStream> iconStreams = new Vector<InputStream>();
	/**
	 * Always holds 45 labels, one per grid cell.
	 */
	private Vector<JLabel> labels = new Vector<JLabel>();

	private ThemePanel dsp;
	private ThemeButton btnAdd;
	private ThemeButton btnOk;
	private ThemeButton btnClose;

	private ContactItem ci;

	/**
	 * -1 until a label is pressed; afterwards an index into labels from 0 to 44.
	 */
	private int selectedIndex = -1;

	public ExternalImageSelector(ContactItem ci) {
		super(Application.getInstance().getMainWindow());
		this.ci = ci;

		setModal(true);

		String path = Tools.getHomeDirectory() + "/CC-logs/attendant_images/";
		File imageDir = new File(path);
		// If the folder is missing it is created instead, so the grid starts empty and a later Add
		// has a place to write.
		if (imageDir.exists() && imageDir.isDirectory()) {
			File[] files = imageDir.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().toLowerCase().endsWith(".jpg")) {
					// getName holds no separator, so lastIndexOf gives -1 and substring(0) keeps
					// the whole name, e.g. "3.jpg".
					String shortName = files[i].getName().substring(files[i].getName().lastIndexOf('/') + 1);

					ImageIcon image = ThemeTools.scaleImageSimple(new ImageIcon(files[i].getAbsolutePath()), 50);

					image.setDescription(shortName);
					icons.add(image);
					try {
						iconStreams.add(new FileInputStream(files[i].getAbsolutePath()));
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			}
		} else {
			imageDir.mkdirs();
		}
		// The text before ".jpg" is parsed as an integer, so "2.jpg" sorts before "10.jpg"; a name
		// whose rest is not an integer makes parseInt throw out of the constructor.
		Collections.sort(icons, new Comparator<ImageIcon>() {

			@Override
			public int compare(ImageIcon icon1, ImageIcon icon2) {
				if (icon1 == null || icon2 == null || icon1.getDescription() == null || icon2.getDescription() == null) {
					return 0;
				}
				Integer n1 = Integer.parseInt(icon1.getDescription().replace(".jpg", ""));
				Integer n2 = Integer.parseInt(icon2.getDescription().replace(".jpg", ""));
				
				return n1.compareTo(n2);
			}
			
		});

		Dimension lblDimension = new Dimension(50, 50);

		// Every cell gets a label, so cells beyond icons.size() stay blank but can still be
		// pressed and selected.
		for (int i = 0; i < 45; i++) {
			JLabel lbl = new JLabel();
			lbl.setBackground(Color.white);
			lbl.setBorder(BorderFactory.createLineBorder(Color.black, 1));
			try {
				if (i < icons.size()) {
					lbl.setIcon(icons.get(i));
				}
			} catch (Exception e) {

			}
			lbl.setCursor(ThemeTools.getHandCursor());
			// The dialog itself listens, so mousePressed can find the pressed label by identity.
			lbl.addMouseListener(this);
			lbl.setPreferredSize(lblDimension);
			labels.add(lbl);
		}

		// Setup GUI elements
		dsp = new ThemePanel();
		dsp.setLayout(new BorderLayout());
		dsp.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		btnAdd = new ThemeButton(
				Controller.getInstance().getDictionary().getPhrase("generic_add"));

		btnOk = new ThemeButton(
				Controller.getInstance().getDictionary().getPhrase("generic_ok"));

		btnClose = new ThemeButton(
				Controller.getInstance().getDictionary().getPhrase("generic_close"));

		JPanel grid = new JPanel(new GridLayout(5, 9, 10, 10));
		grid.setOpaque(false);

		for (int i = 0; i < 45; i++) {
			grid.add(labels.get(i));
		}

		btnAdd.setPreferredSize(new Dimension(90, 30));
		btnOk.setPreferredSize(btnAdd.getPreferredSize());
		btnClose.setPreferredSize(btnAdd.getPreferredSize());

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
		buttonsPanel.setOpaque(false);
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
		buttonsPanel.add(btnAdd);
		buttonsPanel.add(btnOk);
		buttonsPanel.add(btnClose);

		dsp.add(grid, BorderLayout.CENTER);
		dsp.add(buttonsPanel, BorderLayout.SOUTH);
		setContentPane(dsp);
		// pack sizes the dialog to the grid and buttons before it is centred on screen below.
		pack();
		setResizable(false);

		btnAdd.addActionListener(this);
		btnOk.addActionListener(this);
		btnClose.addActionListener(this);

		setLocationRelativeTo(null);

		setTitle(Controller.getInstance().getDictionary().getPhrase("change_image"));
	}

	@Override
	public void mouseClicked(MouseEvent evt) {

	}

	@Override
	public void mouseEntered(MouseEvent evt) {

	}

	@Override
	public void mouseExited(MouseEvent evt) {

	}

	@Override
	public void mousePressed(MouseEvent evt) {
		// Gives the red border to the pressed label and resets every other label to black, so only
		// one cell looks selected.
		for (int i = 0; i < labels.size(); i++) {
			if (labels.get(i) == evt.getSource()) {
				selectedIndex = i;
				labels.get(i).setBorder(BorderFactory.createLineBorder(Color.red, 1));
			} else {
				labels.get(i).setBorder(BorderFactory.createLineBorder(Color.black, 1));
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent evt) {

	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == btnAdd) {
			JFileChooser fc = new JFileChooser();
			fc.setAcceptAllFileFilterUsed(false);
			fc.setFileFilter(new ImageFileFilter(
					Application.getPhrase("picture_files", "Picture Files"),
					new String[] { "bmp", "jfif", "jpeg", "jpg", "png" }));
			fc.addChoosableFileFilter(new ImageFileFilter(
					Application.getPhrase("jpeg_files", "JPEG Files"), new String[] { "jfif", "jpg", "jpeg" }));
			fc.addChoosableFileFilter(
					new ImageFileFilter(Application.getPhrase("bmp_files", "BMP Files"), "bmp"));
			fc.addChoosableFileFilter(
					new ImageFileFilter(Application.getPhrase("png_files", "PNG Files"), "png"));

			int returnVal = fc.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				String MyPicture = fc.getSelectedFile().getPath();
				// The chosen picture is loaded and scaled to 200 before it is written.
				ImageIcon displayedImage = ThemeTools.scaleImage2(GraphicsTools.loadImage(this, MyPicture), 200);

				String path = Tools.getHomeDirectory() + "/CC-logs/attendant_images/";
				String fileName = "";

				System.out.println("Selected index:" + selectedIndex + ", icons:" + icons.size());

				int last = selectedIndex;
				// Keeps the selected slot only when it already holds an icon; otherwise appends.
				// Example: with 3 icons, selection 7 becomes 3 and writes "3.jpg", while selection
				// 1 overwrites "1.jpg".
				if (last < 0 || last > 44 || last >= icons.size()) {
					last = icons.size();
				}

				fileName = path + last + ".jpg";

				try {
					// ImageIO encodes the image in PNG format under the .jpg file name.
					ImageIO.write(ThemeTools.toBufferedImage(displayedImage.getImage()), "png", new File(fileName));

					displayedImage.setDescription(Integer.toString(last) + ".jpg");
					displayedImage = ThemeTools.scaleImageSimple(displayedImage, 50);
					if (last > -1 && last < icons.size()) {
						// Replacing keeps every other icon at its position, matching the labels.
						icons.set(last, displayedImage);
					} else {
						icons.add(displayedImage);
					}
					// Label and icon share the index, so the grid cell updates without rebuilding
					// the grid.
					labels.get(last).setIcon(displayedImage);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

			// Runs whether or not a file was approved, appending a fresh stream to iconStreams for
			// each .jpg in the folder.
			String path = Tools.getHomeDirectory() + "/CC-logs/attendant_images/";
			File imageDir = new File(path);
			if (imageDir.exists() && imageDir.isDirectory()) {
				File[] files = imageDir.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (files[i].getName().toLowerCase().endsWith(".jpg")) {
						String shortName = files[i].getName().substring(files[i].getName().lastIndexOf('/') + 1);
						ImageIcon image = GraphicsTools.ScaleImage(new ImageIcon(files[i].getAbsolutePath()), 200);

						image.setDescription(shortName);
						try {
							iconStreams.add(new FileInputStream(files[i].getAbsolutePath()));
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
				}
			} else {
				imageDir.mkdirs();
			}
		} else if (evt.getSource() == btnOk) {
			// OK does nothing until a label has been pressed.
			if (selectedIndex >= 0) {
				InputStream is = null;
				// The stream stays null when the index has no matching stream; the file name is
				// still built from the index, e.g. 4 gives "4.jpg".
				if (selectedIndex < iconStreams.size()) {
					is = iconStreams.get(selectedIndex);
				}

				Controller.getInstance().getExternalImageManager().setIcon(ci, is, selectedIndex + ".jpg");
				Controller.getInstance().getExternalImageManager().save();

				dispose();
			}
		} else if (evt.getSource() == btnClose) {
			// Closes without touching the contact's image.
			dispose();
		}
	}

}
