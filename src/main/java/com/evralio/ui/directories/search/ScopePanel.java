/*
 * A Swing side panel of checkboxes that picks which directories a directory search covers and
 * whether it must match full words. The top-level sources and the internal sub-types are packed
 * into two bit-mask integers. These are stored in client settings under "searchOptions" and
 * "searchInternalOptions", with "searchFullWord" as 1 or 0, and init reads them back into the
 * boxes. Each click reaches actionPerformed, which saves the settings and asks the owning
 * ComponentDirectories to refresh its filter. checkSearchScope separately turns the current ticks
 * into a scope code of its own.
 */
package com.evralio.ui.directories.search;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeCheckbox;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.directories.ComponentDirectories;

import evralio.vsl.backend.Controller;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ScopePanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private ThemeCheckbox _chkFullWord;

	private ThemeCheckbox _chkInternal;
	private ThemeCheckbox _chkInternalUsers;
	private ThemeCheckbox _chkInternalVirtualUsers;
	private ThemeCheckbox _chkInternalGroups;
	private ThemeCheckbox _chkInternalUCDGroups;

	private ThemeCheckbox _chkSystem;
	private ThemeCheckbox _chkPersonal;
	private ThemeCheckbox _chkExternal;
	private ThemeCheckbox _chkExternalOffline;

	private JPanel internalOptions;
	private ComponentDirectories componentDirectories;

	public boolean isFullWord() {
		return _chkFullWord.isSelected();
	}

	/**
	 * Packs the top-level sources into bits 2, 4, 8, 16 and 32; bit 1 is never set. Example:
	 * internal and external ticked give 2 + 8 = 10.
	 */
	public int getOptionVal() {
		int val = 0;
		if (_chkInternal.isSelected())
			val += 2;
		if (_chkPersonal.isSelected())
			val += 4;
		if (_chkExternal.isSelected())
			val += 8;
		if (_chkExternalOffline.isSelected())
			val += 16;
		if (_chkSystem.isSelected())
			val += 32;
		return val;
	}

	/**
	 * Returns 0 whenever internal is unticked, whatever the sub-boxes show, so the saved internal
	 * mask is cleared along with it. Example: users and groups give 2 + 8 = 10.
	 */
	public int getInternalOptionVal() {
		if (!_chkInternal.isSelected()) return 0;
		
		int val = 0;

		if (_chkInternalUsers.isSelected())
			val += 2;
		if (_chkInternalVirtualUsers.isSelected())
			val += 4;
		if (_chkInternalGroups.isSelected())
			val += 8;
		if (_chkInternalUCDGroups.isSelected())
			val += 16;
		return val;
	}

	/**
	 * Decodes the same bit layout that getOptionVal builds, so the two must change together.
	 */
	public void setOptionVal(int val) {
		Controller.getInstance().getLogger().LogStandard(
				this.getClass(),
				"setOptionVal",
				"val is:" + val + "," + ((val & 32) == 32) + "," + ((val & 16) == 16) + "," + ((val & 8) == 8) + "," + ((val & 4) == 4) + "," + ((val & 2) == 2));

		this._chkSystem.setSelected((val & 32) == 32);
		this._chkExternalOffline.setSelected((val & 16) == 16);
		this._chkExternal.setSelected((val & 8) == 8);
		this._chkPersonal.setSelected((val & 4) == 4);
		
		this._chkInternal.setSelected((val & 2) == 2);
		// Shows the sub-option panel only when the restored internal tick is on, matching what a
		// click does.
		internalOptions.setVisible(_chkInternal.isSelected());		
	}
	/**
	 * Example: 0 or 2 ticks users only, 8 ticks groups without users, and 10 ticks users and
	 * groups.
	 */
	public void setInternalOptionVal(int val) {

		Controller.getInstance().getLogger().LogStandard(
				this.getClass(),
				"setInternalOptionVal",
				"val is:" + val + "," + ((val & 16) == 16) + "," + ((val & 8) == 8) + "," + ((val & 4) == 4)+ "," + ((val & 2) == 2));
		
		this._chkInternalUCDGroups.setSelected((val & 16) == 16);
		this._chkInternalGroups.setSelected((val & 8) == 8);
		this._chkInternalVirtualUsers.setSelected((val & 4) == 4);
		// users are selected by default when no other internal option is stored
		this._chkInternalUsers.setSelected(val <= 2 || (val & 2) == 2);
	}

	/**
	 * Registers this panel as listener on all ten checkboxes and stacks every row in one column.
	 */
	public ScopePanel(ComponentDirectories componentDirectories) {
		this.setOpaque(false);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, ThemeColors.getInstance().getAppBorderColor()), BorderFactory.createEmptyBorder(5, 10, 5, 5)));
		this.componentDirectories = componentDirectories;

		ImageIcon searchIcon = ThemeIcons.getInstance().getThemeIcon("Search", 20);
		JLabel lblOption = new JLabel(Controller.getInstance().getDictionary().getPhrase("directory_search_options"), searchIcon, SwingConstants.LEFT);
		lblOption.setFont(ThemeFonts.getFont12Bold());

		_chkFullWord = new ThemeCheckbox(Controller.getInstance().getDictionary().getPhrase("directory_search_match_full"));

		_chkInternal = new ThemeCheckbox(Controller.getInstance().getDictionary().getPhrase("components_internal_directory"));
		_chkSystem = new ThemeCheckbox(Controller.getInstance().getDictionary().getPhrase("contacts_speed_dials"));
		_chkPersonal = new ThemeCheckbox(Controller.getInstance().getDictionary().getPhrase("components_personal_directory"));
		_chkExternal = new ThemeCheckbox(Controller.getInstance().getDictionary().getPhrase("components_company_directory"));
		_chkExternalOffline = new ThemeCheckbox(Controller.getInstance().getDictionary().getPhrase("external_offline"));

		_chkFullWord.addActionListener(this);
		_chkInternal.addActionListener(this);
		_chkSystem.addActionListener(this);
		_chkPersonal.addActionListener(this);
		_chkExternal.addActionListener(this);
		_chkExternalOffline.addActionListener(this);

		_chkInternalUsers = new ThemeCheckbox(Controller.getInstance().getDictionary().getPhrase("contacts_users"));
		_chkInternalVirtualUsers = new ThemeCheckbox(Controller.getInstance().getDictionary().getPhrase("contacts_virtual_users"));
		_chkInternalGroups = new ThemeCheckbox(Controller.getInstance().getDictionary().getPhrase("groups"));
		_chkInternalUCDGroups = new ThemeCheckbox(Controller.getInstance().getDictionary().getPhrase("contacts_ucd_groups"));

		_chkInternalUsers.addActionListener(this);
		_chkInternalVirtualUsers.addActionListener(this);
		_chkInternalGroups.addActionListener(this);
		_chkInternalUCDGroups.addActionListener(this);

		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(2, 0, 2, 10);
		c.fill = GridBagConstraints.HORIZONTAL;
		this.add(lblOption, c);

		c.gridy++;
		// Because c is reused, this weight also applies to every later row.
		c.weightx = .6;
		this.add(new JLabel(" "), c);

		c.gridy++;
		this.add(_chkFullWord, c);

		c.gridy++;
		this.add(new JLabel("   "), c);

		c.gridy++;
		this.add(_chkInternal, c);

		// A nested panel lets the four internal sub-options be indented by 15 pixels and hidden or
		// shown as one block.
		internalOptions = new JPanel(new GridBagLayout());
		internalOptions.setOpaque(false);

		GridBagConstraints ic = new GridBagConstraints();

		ic.insets = new Insets(0, 15, 0, 0);
		ic.weightx = 1;
		ic.gridy = 0;
		ic.fill = GridBagConstraints.HORIZONTAL;

		internalOptions.add(_chkInternalUsers, ic);
		ic.gridy++;
		internalOptions.add(_chkInternalVirtualUsers, ic);
		ic.gridy++;
		internalOptions.add(_chkInternalGroups, ic);
		ic.gridy++;
		// Only the last sub-option gets a bottom gap, separating the block from the next source.
		ic.insets = new Insets(0, 15, 5, 0);
		internalOptions.add(_chkInternalUCDGroups, ic);

		c.gridy++;
		this.add(internalOptions, c);

		c.gridy++;
		this.add(_chkSystem, c);
		c.gridy++;
		this.add(_chkExternal, c);
		c.gridy++;
		this.add(_chkExternalOffline, c);
		c.gridy++;
		this.add(_chkPersonal, c);

		c.gridy++;
		// This filler row takes all spare height, so the boxes stay packed at the top.
		c.weighty = 1;
		this.add(new JLabel(" "), c);

		// A zero minimum size lets the parent shrink this panel freely.
		this.setMinimumSize(new Dimension(0, 0));
		// Runs last because init touches every checkbox and internalOptions, which would still be
		// null any earlier.
		init();

	}

	/**
	 * Uses a different encoding from getOptionVal. Example: personal alone gives 2 + 16 + 64 = 82,
	 * internal with users gives 1, and internal with groups gives 512. System alone also gives
	 * 512, while the internal sub-boxes count toward 512 only when internal is ticked.
	 */
	public int checkSearchScope() {
		int scope = 0;
		if (_chkInternal.isSelected() && _chkInternalUsers.isSelected()) {
			scope++;
		}
		if (_chkPersonal.isSelected()) {
			scope += 2;
			scope += 16;
			scope += 64;
		}
		if (_chkExternal.isSelected())
			scope += 4;

		if (_chkExternalOffline.isSelected())
			scope += 8;
		if ((_chkInternal.isSelected() || _chkSystem.isSelected()) && (_chkSystem.isSelected()
				|| _chkInternalVirtualUsers.isSelected() || _chkInternalGroups.isSelected()
						|| _chkInternalUCDGroups.isSelected())) {
			scope += 512;
		}

		// -1 marks a search with no source, so it is not mistaken for a real code.
		if (scope == 0) {
			scope = -1;
		}
		return scope;
	}

	public void actionPerformed(ActionEvent e) {
		// A full-word click saves only its own setting, leaving both masks as they are.
		if (e.getSource() == _chkFullWord) {
			Application.getInstance().getClientSettings().setInt("searchFullWord", _chkFullWord.isSelected() ? 1 : 0);
			componentDirectories.updateRawFilter(false);
		} else {
			internalOptions.setVisible(_chkInternal.isSelected());
			// Keeps at least one internal sub-option ticked by re-ticking users when the last one
			// is cleared, even while internal itself is off.
			if (!_chkInternalUsers.isSelected() && !_chkInternalVirtualUsers.isSelected() && !_chkInternalGroups.isSelected() && !_chkInternalUCDGroups.isSelected()) {
				_chkInternalUsers.setSelected(true);
			}
			
			int val = getOptionVal();
			int internalVal = getInternalOptionVal();
			Controller.getInstance().getLogger().LogStandard(
					this.getClass(),
					"actionPerformed",
					"getOptionVal:" + val + ", getInternalOptionVal:" + internalVal);
			// Both masks are written on every scope click, and only then is the filter refreshed,
			// so it sees the saved values.
			Application.getInstance().getClientSettings().setInt("searchOptions", val);
			Application.getInstance().getClientSettings().setInt("searchInternalOptions", internalVal);			
			componentDirectories.updateRawFilter(false);
		}
	}
	
	/**
	 * Applies the two masks first, then the full-word flag from its own setting.
	 */
	public void init() {
		int val = Application.getInstance().getClientSettings().getInt("searchOptions");
		setOptionVal(val);
		int internalVal = Application.getInstance().getClientSettings().getInt("searchInternalOptions");
		setInternalOptionVal(internalVal);
		val = Application.getInstance().getClientSettings().getInt("searchFullWord");
		_chkFullWord.setSelected(val == 1);
	}
	/**
	 * Re-reads the settings each time the panel is shown, before it becomes visible, so values
	 * saved elsewhere appear.
	 */
	public void setVisible(boolean isVisible) {
		if(isVisible) 
			init();
		super.setVisible(isVisible);
	}
	
	/**
	 * Reloads only the internal mask; the top-level sources and the full-word flag keep their
	 * current ticks.
	 */
	public void reloadInternalSearchOptions() {
		int internalVal = Application.getInstance().getClientSettings().getInt("searchInternalOptions");
		setInternalOptionVal(internalVal);
	}
}
