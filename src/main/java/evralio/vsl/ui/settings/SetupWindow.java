package evralio.vsl.ui.settings;

import com.evralio.application.Application;
import com.evralio.myattendant.MyAttendantMainWindow;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.myattendant.MyAttendantBackup;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.ui.settings.model.DefaultConfigChecker;
import evralio.vsl.ui.settings.model.Module;
import evralio.vsl.ui.settings.model.SetupMenuRoot;
import evralio.vsl.ui.settings.model.SubModule;
import evralio.vsl.ui.settings.model.attendant.MyAttendantGroupConfigItem;
import evralio.vsl.ui.settings.profile.Profile;
import evralio.vsl.ui.settings.view.VerifyDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import old.evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

public class SetupWindow extends JDialog implements TreeSelectionListener, ActionListener
{

	private static final long serialVersionUID = 1L;

	private JTree menuTree;

	private DefaultTreeModel model;

	private SetupTreeCellRenderer renderer = new SetupTreeCellRenderer();

	private SetupMenuRoot root;

	private JPanel pnlMain = new JPanel();

	private JPanel pnlButton = new JPanel();

	private JLabel lblCopyRight;

	private ThemeButton cmdOK;

	private ThemeButton cmdCancel;

	/**
	 * Set from user setting 116 in the constructor and from the database in reload; it is
	 * Profile(-1) when no ID is stored, and it stays null if reading or parsing the ID throws in
	 * the constructor.
	 */
	private Profile profile = null;

	/**
	 * The last SubModule picked in the tree, recorded even when it has no layout; reload checks
	 * its renderer and layout before calling updateMainPanel, which assumes both exist.
	 */
	private SubModule currentSub = null;

	/**
	 * Blocks a second save while the dialog is open; it is set at the very start of saveSetup, so
	 * it stays true even if a later save step throws, and it is cleared by setVisible(true) and by
	 * quitSetup.
	 */
	private boolean saved = false;

	public SetupWindow()
	{
		super(Application.getInstance().getMainWindow());

		if (Controller.systemBranding == 9)
		{
			lblCopyRight = new JLabel(Versions.app_version);
		}
		else
		{
			lblCopyRight = new JLabel("<html>© Example Vendor Ltd. All rights reserved. Powered by Example Corp. "
					+ Versions.app_version + "</html>");
		}
		lblCopyRight.setForeground(ThemeColors.getInstance().getTextColor());

		this.setModal(false);
		// first load all default config and add it to the config! if not already exist

		Controller.getInstance().getLogger().LogStandard(this.getClass(), "SetupWindow", "before load default value");

		// Runs before the profile and the SetupMenuRoot are created, so the defaults it adds
		// already exist when the tree's nodes are built.
		DefaultConfigChecker checker = new DefaultConfigChecker();
		checker.checkDefaultValues();
		
		
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "SetupWindow", "after load default value");

		setTitle(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_setup"));
		
		ThemePanel dsp = new ThemePanel();
		setContentPane(dsp);
		
		JSplitPane jsp = new JSplitPane();
		jsp.setOpaque(false);
		dsp.setLayout(new BorderLayout());
		dsp.add(jsp, BorderLayout.CENTER);
		jsp.setDividerLocation(250);
		jsp.setDividerSize(0);

		this.setSize(1000, 600);

		GraphicsTools.centerWindow(this);
		this.setResizable(false);

		try
		{
			// User setting 116 holds the profile ID as text; a non-numeric value makes parseInt
			// throw, which is logged and leaves profile null for the root and the renderer.
			if (Controller.getInstance().getUserManager().getUserSettings().hasKey(116))
			{
				System.out.println("profile loaded");
				int profileID = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getUserData(116));
				this.profile = new Profile(profileID);
				this.profile.load();
			}
			else
			{
				System.out.println("profile not loaded");
				this.profile = new Profile(-1);
			}
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
		}

		this.menuTree = new JTree();
		this.menuTree.setOpaque(false);
		root = new SetupMenuRoot(this.menuTree, this.profile);

		this.model = new DefaultTreeModel(root);

		this.menuTree.setRowHeight(22);

		this.menuTree.setModel(this.model);

		this.menuTree.setRootVisible(false);
		this.menuTree.setShowsRootHandles(true);

		this.menuTree.setCellRenderer(this.renderer);

		this.menuTree.addTreeSelectionListener(this);

		this.expandAll(this.menuTree, new TreePath(root), true);
		// The listener is already registered, so this selection fires valueChanged; with the root
		// hidden and every node expanded, row 1 is the second visible row.
		this.menuTree.setSelectionRow(1);

		// The title-bar close does nothing by itself; the WindowAdapter added at the end routes it
		// to quitSetup, so the bounds are stored and the layout backup can be restored.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		JScrollPane sp = new JScrollPane(this.menuTree);
		sp.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray));
		sp.getViewport().setBorder(null);
		sp.setOpaque(false);
		this.menuTree.setBorder(null);
		sp.getViewport().setOpaque(false);
		jsp.setLeftComponent(sp);

		this.pnlMain.setLayout(null);
		this.pnlMain.setOpaque(false);

		this.pnlButton.setOpaque(false);
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.RIGHT);
		this.pnlButton.setLayout(fl);
		this.cmdOK = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_save"));
		this.cmdOK.setPreferredSize(new Dimension(100, 42));
		this.cmdCancel = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_close"));
		this.cmdCancel.setPreferredSize(new Dimension(100, 42));

		this.cmdOK.addActionListener(this);
		this.cmdCancel.addActionListener(this);

		this.pnlButton.add(this.cmdOK);

		this.pnlButton.add(this.cmdCancel);

		// Positions come from the fixed 1000x600 size: the label and the buttons both sit at y =
		// 600 - 92 = 508, with the buttons starting at x = 513.
		this.lblCopyRight.setBounds(new Rectangle(10, this.getHeight() - 92, 500, 50));
		this.pnlButton.setBounds(new Rectangle(513, this.getHeight() - 92, 210, 50));

		this.pnlMain.add(this.pnlButton);
		this.pnlMain.add(this.lblCopyRight);
		jsp.setRightComponent(pnlMain);

		// If row 1 is a Module, no config panel is shown until the user selects a SubModule.
		if (this.menuTree.getPathForRow(1).getLastPathComponent() instanceof SubModule)
		{
			SubModule sub = (SubModule) this.menuTree.getPathForRow(1).getLastPathComponent();
			JPanel pnl = sub.getRenderer().getConfigLayout();
			pnl.setBounds(10, 10, this.getWidth() - 290, this.getHeight() - 100);
			this.pnlMain.add(pnl);
		}

		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				quitSetup();
			}
		});

	}

	@Override
	public void setVisible(boolean vis)
	{
		// Each showing clears saved and the shared MyAttendantGroupConfigItem.changed flag, so a
		// reopened dialog can save again and quitSetup restores the backup only for group changes
		// made since then.
		if (vis)
		{
			saved = false;
			MyAttendantGroupConfigItem.changed = false;
		}
		super.setVisible(vis);
	}

	/**
	 * Builds a new transparent panel for each cell: the space-padded node name on the left, an
	 * error or warning icon in the centre, and a lock icon on the right.
	 */
	private class SetupTreeCellRenderer extends DefaultTreeCellRenderer
	{
		private Font boldFont = null;

		private Font defaultFont = null;

		public SetupTreeCellRenderer()
		{
			boldFont = ThemeFonts.getFont11Bold();
			defaultFont = ThemeFonts.getFont11();

		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
				int row, boolean hasFocus)
		{

			JPanel pnl = new JPanel();
			pnl.setLayout(new BorderLayout());
			pnl.setOpaque(false);

			SFGLabel lbl = new SFGLabel("     " + value.toString());

			if (sel)
			{
				if (Application.getInstance().getClientSettings().getClientSkin().toLowerCase().contains("mini"))
				{
					lbl.setForeground(new Color(118, 182, 0));
				}
				else
				{
					lbl.setForeground(ThemeColors.getInstance().getErrorColor());
				}
			}
			else
			{
				Color col = Color.black;
				if (UIManager.getColor("Label.foreground") != null)
				{
					col = UIManager.getColor("Label.foreground");
				}
				lbl.setForeground(ThemeColors.getInstance().getTextColor());
			}
			// Modules are bold and SubModules normal; any other node keeps the label's default
			// font.
			if (value instanceof Module)
			{

				lbl.setFont(boldFont);
			}
			else if (value instanceof SubModule)
			{
				lbl.setFont(defaultFont);
			}

			lbl.setOpaque(false);

			pnl.add(lbl, BorderLayout.WEST);

			SFGLabel lblWarning = new SFGLabel();
			lblWarning.setIcon(ThemeIcons.getInstance().getThemeIcon("Exclamation", 16));

			SFGLabel lblLocked = new SFGLabel();
			lblLocked.setIcon(ThemeIcons.getInstance().getLockedIcon());

			SFGLabel lblError = new SFGLabel(ThemeIcons.getInstance().getThemeIcon("Error", 16));

			if (value instanceof Module)
			{
				Module mValue = (Module) value;

				if (mValue.isError())
				{
					pnl.add(lblError, BorderLayout.CENTER);
				}
				else if (mValue.isWarning())
				{
					pnl.add(lblWarning, BorderLayout.CENTER);
				}
			}
			else if (value instanceof SubModule)
			{
				SubModule mValue = (SubModule) value;

				if (mValue.isError())
				{
					pnl.add(lblError, BorderLayout.CENTER);
				}
				else if (mValue.isWarning())
				{
					pnl.add(lblWarning, BorderLayout.CENTER);
				}
			}

			if (value instanceof SubModule)
			{
				SubModule mValue = (SubModule) value;
				// Reads the window's profile field, so after reload replaces the profile, the lock
				// icons follow the next time cells are rendered.
				if (mValue.isLocked(profile))
				{
					pnl.add(lblLocked, BorderLayout.EAST);
				}
			}

			return pnl;
		}
	}

	@Override
	public void valueChanged(TreeSelectionEvent e)
	{
		// Only a SubModule selection changes the right side; choosing a Module or clearing the
		// selection leaves the shown panel as it is.
		if (e.getNewLeadSelectionPath() != null && e.getNewLeadSelectionPath().getLastPathComponent() instanceof SubModule)
		{
			SubModule sub = (SubModule) e.getNewLeadSelectionPath().getLastPathComponent();

			currentSub = sub;

			if (sub.getRenderer() == null || sub.getRenderer().getConfigLayout() == null)
			{
				return;
			}

			this.updateMainPanel();

		}
	}

	/**
	 * Recurses into every child before acting on the node itself, passing a path extended with
	 * pathByAddingChild, so each call holds the full path from the root.
	 */
	private void expandAll(JTree tree, TreePath parent, boolean expand)
	{
		// Traverse children
		TreeNode node = (TreeNode) parent.getLastPathComponent();

		if (node.getChildCount() >= 0)
		{
			if (node.children() == null)
			{
				return;
			}

			for (Enumeration<?> e = node.children(); e.hasMoreElements();)
			{
				TreeNode n = (TreeNode) e.nextElement();

				TreePath path = parent.pathByAddingChild(n);
				expandAll(tree, path, expand);
			}
		}

		// Expansion or collapse must be done bottom-up
		if (expand)
		{
			tree.expandPath(parent);
		}
		else
		{
			tree.collapsePath(parent);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == this.cmdOK)
		{
			// Once saved is set, further Save clicks are only logged until the dialog is shown
			// again.
			if (saved)
			{
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "actionPerformed", "Setup already saved!");
				return;
			}

			try
			{
				if (this.root.checkValid())
				{
					this.saveSetup();
				}
				else
				{
					// The modal VerifyDialog lists the root's modules; setVisible blocks until it
					// closes, and isStillSave then decides whether to save despite the failed
					// check.
					VerifyDialog dlg = new VerifyDialog(this, this.root.getModules());
					dlg.setModal(true);
					dlg.setVisible(true);

					if (dlg.isStillSave())
					{
						this.saveSetup();
					}

				}
			}
			catch (Exception ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
		else if (e.getSource() == this.cmdCancel)
		{
			this.quitSetup();
		}

	}

	/**
	 * Persists the tree, then, for an attendant main window, reloads the key bar before the key
	 * mapping, sends a user-reload request and stores the bounds and language. If any step throws,
	 * it is logged and the final setVisible(false) is skipped, so the dialog stays open with saved
	 * still true.
	 */
	private void saveSetup()
	{

		try
		{
			this.saved = true;

			this.root.save();

			if (Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow)
			{
				MyAttendantMainWindow mw = (MyAttendantMainWindow) Application.getInstance().getMainWindow();
				mw.getKeyBar().load();
				mw.getKeyListener().loadMapping();
			}

			HM550Message msg = Controller.getInstance().getConnection().Request_User_ReloadUser(Controller.getInstance().getUserManager().getLocalUser().getUserID());
			Controller.getInstance().getConnection().SendData(msg);

			Controller.getInstance().getJNIManager().reloadSynchronizedStatus();

			Application.getInstance().getClientSettings().setRect("setwindow", this.getBounds());

			// User config entry 2 is read as a language short name and stored in client settings
			// as that language's display name, and then the client settings are written out.
			String strLang = Controller.getInstance().getDatabase().getUserConfig(
					(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), 2);
			String lanName = Controller.getInstance().getDictionary().getLanguageByShortName(strLang).getDisplayname();
			Application.getInstance().getClientSettings().setString("language", lanName);
			Application.getInstance().getClientSettings().save();

			this.setVisible(false);

		}
		catch (Exception e)
		{
			Controller.getInstance().getLogger().LogException(e);
		}
	}

	/**
	 * Stores the bounds under setwindow like saveSetup does, then, for a non-zero logintype,
	 * restores the attendant layout from the file SetupKeyAction writes, but only if a group
	 * config item changed during this showing. A failed restore is printed and the dialog is
	 * disposed regardless.
	 */
	private void quitSetup()
	{
		saved = false;

		Application.getInstance().getClientSettings().setRect("setwindow", this.getBounds());
		if (Application.getInstance().getClientSettings().getInt("logintype") != 0)
		{
			// restore the attendant layout from the backup made when setup was opened
			if (MyAttendantGroupConfigItem.changed)
			{
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "quitSetup", "MyAttendantGroupConfigItem.changed! restore layout");
				MyAttendantBackup backup = new MyAttendantBackup();

				// Backup directory
				String tmpDir = System.getProperty("java.io.tmpdir");
				if (tmpDir == null)
					tmpDir = Tools.getHomeDirectory() + "/Hoo Logs/myPortal";
				if (!tmpDir.endsWith("/") && !tmpDir.endsWith("\\"))
					tmpDir += "/";

				try
				{
					FileInputStream fis1 = new FileInputStream(tmpDir + "SFGMyAttendantBackup.bak");
					backup.Restore(fis1, (int) Controller.getInstance().getUserManager().getLocalUser().getUserID());
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		this.dispose();
	}

	/**
	 * Re-reads the profile ID straight from tbluserconfig (entry type 116 for the local user),
	 * hands the profile to the root, reloads the tree and redraws the current SubModule's panel.
	 * If there is no row the profile is Profile(-1); if the query throws, the previous profile is
	 * passed on unchanged.
	 */
	public void reload()
	{
		try
		{
			String sql = "SELECT * FROM tbluserconfig WHERE uc_entry_type=116 AND uc_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);

			if (rs.next())
			{
				System.out.println("profile loaded");
				int profileID = rs.getInt("uc_value");
				this.profile = new Profile(profileID);
				this.profile.load();
			}
			else
			{
				System.out.println("profile not loaded");
				this.profile = new Profile(-1);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		this.root.setProfile(this.profile);
		this.root.reload();

		if (this.currentSub != null && this.currentSub.getRenderer() != null && this.currentSub.getRenderer().getConfigLayout() != null)
		{
			this.updateMainPanel();
		}
	}

	private void updateMainPanel()
	{

		this.pnlMain.removeAll();

		JPanel pnl = this.currentSub.getRenderer().getConfigLayout();
		pnl.setBounds(10, 10, this.getWidth() - 290, this.getHeight() - 100);

		this.lblCopyRight.setBounds(new Rectangle(10, this.getHeight() - 92, 500, 50));
		this.pnlButton.setBounds(new Rectangle(513, this.getHeight() - 92, 210, 50));

		this.pnlMain.add(pnl);
		this.pnlMain.add(this.lblCopyRight);
		this.pnlMain.add(this.pnlButton);

		// updateUI resets the panel's UI delegate, which also revalidates and repaints it so that
		// the swapped children appear.
		this.pnlMain.updateUI();

	}

}
