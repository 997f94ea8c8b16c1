/*
 * Shows a side panel of four checkboxes that choose which kinds of internal directory entries a
 * search covers, and turns the ticked boxes into a bit mask: 2 users, 4 virtual users, 8 groups,
 * 16 UCD groups. init reads the stored mask from the client settings, ticks the matching boxes and
 * hands the mask to the InternalDirectoryModel. After that, each checkbox click rebuilds the mask,
 * writes it back under "searchInternalOptions" and passes it to the model. The constructor must
 * run first, because it creates the checkboxes that every other method reads.
 */
package com.evralio.ui.directories.internal;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeCheckbox;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

//----------------------------------------------------------------------------
// CLASS:		ScopePanelInternal
//
// DESCRIPTION: Creates a panel that holds the search options
//
// The selected scope is stored in the client settings and passed on to the
// directory model.
//----------------------------------------------------------------------------
public class ScopePanelInternal extends JPanel implements ActionListener
 {
	// --- Serial ---
	private static final long serialVersionUID = 1L;

	/**
	 * Each checkbox stands for one bit of the option mask; all four are created in the
	 * constructor.
	 */
	private ThemeCheckbox _chkInternalUsers;
	private ThemeCheckbox _chkInternalVirtualUsers;
	private ThemeCheckbox _chkInternalGroups;
	private ThemeCheckbox _chkInternalUCDGroups;
	
	/**
	 * Receives every mask this panel produces, from init and from each click.
	 */
	private InternalDirectoryModel model;
	
	//////////////////////////////////////////////////////////
	public int getInternalOptionVal()
	 {
		// The mask is a sum of distinct powers of two, so ticking users and groups gives 2 + 8 =
		// 10; bit 1 is never set here.
		int val = 0;
		
		if(_chkInternalUsers.isSelected())
		  val += 2;
		if(_chkInternalVirtualUsers.isSelected())
		  val += 4;
		if(_chkInternalGroups.isSelected())
		  val += 8;
		if(_chkInternalUCDGroups.isSelected())
		  val += 16;
		return val;
	 }//getInternalOptionVal()
	
	//////////////////////////////////////////////////////////
	public void setInternalOptionVal(int val)
	 {
		// Logs the raw value followed by the 16, 8, 4 and 2 bits as true or false, in that order.
		Controller.getInstance().getLogger().LogStandard(getClass(), "setInternalOptionVal",
			"val is:" + val + "," + ((val & 16) == 16) + "," + ((val & 8) == 8) + "," + ((val & 4) == 4) + "," + ((val & 2) == 2));
		_chkInternalUCDGroups.setSelected((val & 16) == 16);
		_chkInternalGroups.setSelected((val & 8) == 8);
		_chkInternalVirtualUsers.setSelected((val & 4) == 4);
		// Users is also ticked for any value of 2 or less, so a stored 0 still shows users; for
		// example 0 ticks only users, while 12 ticks groups and virtual users but leaves users
		// clear.
		_chkInternalUsers.setSelected(val <= 2 || (val & 2) == 2);
	 }//setInternalOptionVal()
	
	//----------------------------------------------------------------------------
	// FUNCTION:	ScopePanelInternal (Constructor)
	//----------------------------------------------------------------------------
	public ScopePanelInternal(InternalDirectoryModel model)
	{
		// Not opaque, so the parent's background shows through.
		setOpaque(false);
		
		// A one-pixel line on the right edge, in the theme border colour, separates the panel; the
		// empty border adds inner padding.
		setBorder(BorderFactory.createCompoundBorder(
									BorderFactory.createMatteBorder(0, 0, 0, 1, ThemeColors.getInstance().getAppBorderColor()),
									BorderFactory.createEmptyBorder(5, 10, 5, 5)));
		
		this.model = model;
		
		// All components
		ImageIcon				searchIcon				= ThemeIcons.getInstance().getThemeIcon("Search", 24);
		// The heading text comes from the dictionary, with a 24 px search icon on its left.
		JLabel					lblOption				= new JLabel(Controller.getInstance().getDictionary().getPhrase("directory_search_options"), searchIcon, SwingConstants.LEFT);
				
		lblOption.setFont(ThemeFonts.getFont12Bold());
		
		_chkInternalUsers = new ThemeCheckbox(Controller.getInstance().getDictionary().getPhrase("contacts_users"));
		_chkInternalVirtualUsers = new ThemeCheckbox(Controller.getInstance().getDictionary().getPhrase("contacts_virtual_users"));
		_chkInternalGroups = new ThemeCheckbox(Controller.getInstance().getDictionary().getPhrase("groups"));
		_chkInternalUCDGroups = new ThemeCheckbox(Controller.getInstance().getDictionary().getPhrase("contacts_ucd_groups"));

		// All four boxes report to actionPerformed, so any click recomputes and stores the mask.
		_chkInternalUsers.addActionListener(this);
		_chkInternalVirtualUsers.addActionListener(this);
		_chkInternalGroups.addActionListener(this);
		_chkInternalUCDGroups.addActionListener(this);
		
		// Panel (the constraints object is reused, so weightx carries over to the following rows)
		setLayout(new GridBagLayout());
		// Single column, rows 0 to 7; the heading row is added while weightx is still 0.
		GridBagConstraints			c	= new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill	= java.awt.GridBagConstraints.HORIZONTAL;
		add(lblOption, c);
		
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = .6;
		c.fill	= java.awt.GridBagConstraints.HORIZONTAL;
        // Blank label used as vertical space below the heading.
        add(new JLabel(" "), c);	
        
        c.gridx = 0;
        c.gridy = 2;
		c.fill	= java.awt.GridBagConstraints.HORIZONTAL;
        add(_chkInternalUsers, c);        
        
        c.gridx = 0;
        c.gridy = 3;
		c.fill	= java.awt.GridBagConstraints.HORIZONTAL;
        // Spacer that sets the users box apart from the other three.
        add(new JLabel("   "), c);       
        
        c.gridx = 0;
        c.gridy = 4;
		c.fill	= java.awt.GridBagConstraints.HORIZONTAL;
        add(_chkInternalVirtualUsers, c);        
        
        c.gridx = 0;
        c.gridy = 5;
		c.fill	= java.awt.GridBagConstraints.HORIZONTAL;
        add(_chkInternalGroups, c);        
        
        c.gridx = 0;
        c.gridy = 6;
		c.fill	= java.awt.GridBagConstraints.HORIZONTAL;
        add(_chkInternalUCDGroups, c);

        c.gridx = 0;
        c.gridy = 7;
		// Only this last filler row has weighty 1, so it takes all spare height and keeps the
		// checkboxes at the top.
		c.weighty = 1;
		c.fill	= java.awt.GridBagConstraints.HORIZONTAL;
        add(new JLabel(" "), c); 
        
		// Fixes the width at 220 while keeping the height the layout computed.
		setPreferredSize(new Dimension(220, (int) getPreferredSize().getHeight()));	
	}// ScopePanelInternal

	/**
	 * Any checkbox click ends up here; the steps run in order: keep at least one box ticked, build
	 * the mask, log it, store it, then pass it to the model.
	 */
	public void actionPerformed(ActionEvent e)
	 {
		// Unticking the last ticked box re-ticks users, so a click never produces a mask of 0.
		if(!_chkInternalUsers.isSelected() && !_chkInternalVirtualUsers.isSelected() && !_chkInternalGroups.isSelected() && !_chkInternalUCDGroups.isSelected())
		  _chkInternalUsers.setSelected(true);
		
		int internalVal = getInternalOptionVal();
		Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "getInternalOptionVal:" + internalVal);
		
		// Stored so that init can restore the same selection later.
		Application.getInstance().getClientSettings().setInt("searchInternalOptions", internalVal);
		
		model.setInternalSearchOptions(internalVal);
	 }//actionPerformed()

	/**
	 * Call after construction; the model gets the stored number as is, not the value recomputed
	 * from the boxes, and nothing is written back to the settings.
	 */
	public void init()
	 {
		int val = Application.getInstance().getClientSettings().getInt("searchInternalOptions");
		setInternalOptionVal(val);
		model.setInternalSearchOptions(val);
	 }//init()
 }
