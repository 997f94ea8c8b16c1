/*
 * Shows a modal details dialog for one fax spool job. The top holds four rows of details: spool
 * time, group, job state and a completion bar. Below them are a table of the job's documents and a
 * row of View, Report and Close buttons. The constructor builds everything through initComponents
 * and registers the dialog with the fax manager as a spool listener, and closing the window
 * removes it again. Mouse presses on the table enable the buttons and, for a job in status 7 or 8,
 * open a resend/forward menu for the selected document. jobStateChanged keeps the state label
 * current and closes the dialog when the job reaches status 8.
 */
package com.evralio.ui.faxes;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.faxes.models.ProgressBarRenderer;
import com.evralio.ui.faxes.models.SpoolDocumentsTableModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.ISpoolListener;
import evralio.vsl.backend.fax.SpoolDocument;
import evralio.vsl.backend.fax.SpoolJob;
import evralio.vsl.backend.jni.Browser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Base64;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import evralio.vsl.ui.tools.GraphicsTools;

/**
 * Acts as its own table mouse listener and spool listener, so both kinds of callback read the same
 * _job, model and buttons.
 */
public class SpoolJobDetailsDialog extends JDialog implements MouseListener, ISpoolListener
{

    private static final long serialVersionUID = 1L;

    /**
     * Set to this in the constructor so that the anonymous listeners can reach the dialog.
     */
    private JDialog _thisDialog = null;

    private JPanel _panSpoolDetails = null;

    private JPanel _panCommandButtons = null;

    private JPanel _panGrid = null;

    private CustomTable _grid = null;

    private JScrollPane _gridViewPort = null;

    private JProgressBar _pbarProgress = null;

    private JLabel _lblCompleted = null;

    private JLabel _lblFaxGroup = null;

    private JLabel _valFaxGroup = null;

    private JLabel _lblJobState = null;

    private JLabel _valJobState = null;

    private JLabel _lblSpooledAt = null;

    private JLabel _valSpooledAt = null;

    private ThemeButton _cmdClose = null;

    private ThemeButton _cmdView = null;

    private ThemeButton _cmdReport = null;

    /**
     * The job shown, fixed at construction; jobStateChanged compares incoming jobs against it by
     * identity.
     */
    private SpoolJob _job;

    /**
     * Loaded by job ID; its getData list is indexed by the table's selected row in the button
     * handlers and the context menu, and by row in the renderer.
     */
    private SpoolDocumentsTableModel model;

    public SpoolJobDetailsDialog(Frame parent, SpoolJob job)
    {
        super(parent);
        // Assigned before initComponents runs, because the Close handler and the title call rely
        // on it.
        _thisDialog = this;
        _job = job;
        setModal(true);
        // initComponents needs _job already set, since it reads the job's date, group, status,
        // percentage and ID.
        initComponents();

    }

    private void initComponents()
    {
        _lblSpooledAt = new JLabel(Controller.getInstance().getDictionary().getPhrase("spooling_spooledAt") + ":");

        // The date pattern is the dictionary's date format and time format joined by one space.
        String strDateFormat = Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE") + " " //$NON-NLS-1$ //$NON-NLS-2$
                + Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME"); //$NON-NLS-1$
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);

        // A missing job date gives an empty label instead of being passed to format.
        _valSpooledAt = new JLabel(_job.getJobDate() != null ? sdf.format(_job.getJobDate()) : "");

        _lblFaxGroup = new JLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_group") + ":");
        _valFaxGroup = new JLabel(_job.get_jobGroupName());

        _lblJobState = new JLabel(Controller.getInstance().getDictionary().getPhrase("spooling_jobState") + ":");
        _valJobState = new JLabel(SpoolJob.getStatusString(_job.get_jobStatus()));

        _lblCompleted = new JLabel(Controller.getInstance().getDictionary().getPhrase("spooling_entryState_completed")
                + ":");
        // The bar runs from 0 to 100, so getCompletePercent is read as a percentage; it is set
        // once here and the listener callbacks do not update it.
        _pbarProgress = new JProgressBar(0, 100);

        _pbarProgress.setValue(_job.getCompletePercent());

        // Four rows of label/value pairs, filled row by row in the add order below.
        _panSpoolDetails = new JPanel(new GridLayout(4, 2));
        _panSpoolDetails.setOpaque(false);

        _panSpoolDetails.add(_lblSpooledAt);
        _panSpoolDetails.add(_valSpooledAt);

        _panSpoolDetails.add(_lblFaxGroup);
        _panSpoolDetails.add(_valFaxGroup);

        _panSpoolDetails.add(_lblJobState);
        _panSpoolDetails.add(_valJobState);

        _panSpoolDetails.add(_lblCompleted);
        _panSpoolDetails.add(_pbarProgress);

        _grid = new CustomTable(true);
        // Document rows come from the model built with the job ID alone, not from the job object.
        model = new SpoolDocumentsTableModel(_job.get_jobID());
        _grid.setModel(model);
        // Covers all Object-typed columns; column 6 gets its own progress-bar renderer further
        // down.
        _grid.setDefaultRenderer(Object.class, new SpoolTableRender());
        // Registration happens during construction, before the dialog is shown, so jobStateChanged
        // can arrive from this point on; it ends when the dialog is disposed.
        Controller.getInstance().getFaxManager().addSpoolListener(this);
        // DISPOSE_ON_CLOSE makes closing fire windowClosed, where the listener is removed. The
        // Close button and a status-8 change reach the same place through dispose.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {

            @Override
            public void windowClosed(WindowEvent e)
            {
                Controller.getInstance().getFaxManager().removeSpoolListener(SpoolJobDetailsDialog.this);
            }

        });

        int maxWidths[] = new int[_grid.getColumnCount()];
        int minWidths[] = new int[_grid.getColumnCount()];

        for (int i = 0; i < _grid.getColumnCount(); i++)
        {
            maxWidths[i] = 1500;
            minWidths[i] = 50;
        }

        // Column widths are shared out across all columns when the table is resized.
        _grid.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        _gridViewPort = new JScrollPane(_grid);
        _gridViewPort.getViewport().setOpaque(false);
        // The header is set explicitly as the scroll pane's column header view.
        _gridViewPort.setColumnHeaderView(_grid.getTableHeader());
        // One scroll step moves by exactly one row height.
        _gridViewPort.getVerticalScrollBar().setUnitIncrement(_grid.getRowHeight());

        // The model must have a column at index 6, or getColumn throws here.
        _grid.getColumnModel().getColumn(6).setCellRenderer(new ProgressBarRenderer());
        // Table presses are routed to mousePressed below, which drives the buttons and the context
        // menu.
        _grid.addMouseListener(this);

        _panGrid = new JPanel();
        _panGrid.setOpaque(false);
        _panGrid.setLayout(new BorderLayout());
        _panGrid.add(_gridViewPort, BorderLayout.CENTER);

        _cmdClose = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_close"));
        _cmdClose.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // dispose triggers windowClosed, which unregisters the spool listener.
                _thisDialog.dispose();
            }

        });

        _cmdView = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("windows_traypop_fax_view"));
        // View and Report stay disabled until a press on the table finds a selection.
        _cmdView.setEnabled(false);
        _cmdView.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // View acts only when exactly one row is selected; with none or several it does
                // nothing.
                if (_grid.getSelectedRowCount() == 1)
                {
                    SpoolDocument doc = model.getData().get(_grid.getSelectedRow());
                    // Opens the selected document's spool ID in outbound mode, with the job
                    // owner's ID.
                    FaxViewer viewer = new FaxViewer(doc.get_spoolID(), FaxViewer.FAX_VIEW_MODE_OUTBOUND, _job.getOwnID());
                    viewer.viewFax();
                }
            }

        });

        _cmdReport = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("transmission_report"));
        _cmdReport.setEnabled(false);
        _cmdReport.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // No count check here: getSelectedRow returns the lowest selected index, so with
                // several rows selected the first one is reported.
                SpoolDocument doc = model.getData().get(_grid.getSelectedRow());
                showReport(doc.get_spoolID());
            }

        });

        System.out.println("Content pane type is " + getContentPane().getClass());
        // View and Close take the shared default button size. Report keeps the default maximum and
        // size as well, but gets its own fixed 120x34 minimum and preferred size.
        GraphicsTools.setDefaultButtonSize(_cmdClose);
        GraphicsTools.setDefaultButtonSize(_cmdView);
        _cmdClose.setMaximumSize(GraphicsTools.defaultButtonSize);
        _cmdView.setMaximumSize(GraphicsTools.defaultButtonSize);
        _cmdReport.setMaximumSize(GraphicsTools.defaultButtonSize);

        _cmdClose.setSize(GraphicsTools.defaultButtonSize);
        _cmdView.setSize(GraphicsTools.defaultButtonSize);
        _cmdReport.setSize(GraphicsTools.defaultButtonSize);
        _cmdReport.setMinimumSize(new Dimension(120, 34));
        _cmdReport.setPreferredSize(new Dimension(120, 34));
        _panCommandButtons = new JPanel();
        _panCommandButtons.setOpaque(false);
        // Components line up left to right in add order (View, Report, spacer, Close), because
        // gridx stays RELATIVE. setConstraints copies the constraints, so changing the shared
        // object afterwards does not affect components already set.
        GridBagLayout gridLayout = new GridBagLayout();
        GridBagConstraints grid = new GridBagConstraints();

        _panCommandButtons.setLayout(gridLayout);
        grid.fill = GridBagConstraints.HORIZONTAL;
        grid.insets = new Insets(5, 5, 5, 5);
        grid.weighty = 0.0;
        grid.weightx = 0.1;
        grid.gridheight = 1;
        grid.gridwidth = 1;
        gridLayout.setConstraints(_cmdClose, grid);
        _panCommandButtons.add(_cmdView);

        grid.insets = new Insets(5, 5, 5, 5);
        grid.weighty = 0.0;
        grid.weightx = 0.1;
        grid.gridheight = 1;
        grid.gridwidth = 1;
        gridLayout.setConstraints(_cmdReport, grid);
        _panCommandButtons.add(_cmdReport);

        // Spacer that pushes the close button to the right
        JLabel lblDummy = new JLabel("  ");
        grid.weighty = 0.0;
        // The spacer's weight of 0.8 against 0.1 for each button gives it most of the spare width.
        grid.weightx = 0.8;
        grid.gridheight = 1;
        grid.gridwidth = 1;
        gridLayout.setConstraints(lblDummy, grid);
        _panCommandButtons.add(lblDummy);

        grid.weighty = 0.0;
        grid.weightx = 0.1;
        grid.gridheight = 1;
        grid.gridwidth = 1;
        gridLayout.setConstraints(_cmdView, grid);
        _panCommandButtons.add(_cmdClose);

        _panSpoolDetails.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 12));

        ThemePanel dsp = new ThemePanel();

        // The themed panel replaces the default content pane and then gets BorderLayout: details
        // north, table centre, buttons south.
        setContentPane(dsp);
        this.getContentPane().setLayout(new BorderLayout());

        _panCommandButtons.setOpaque(false);
        _panGrid.setOpaque(false);
        _panSpoolDetails.setOpaque(false);
        _grid.setOpaque(false);
        this.getContentPane().add(_panSpoolDetails, BorderLayout.NORTH);
        this.getContentPane().add(_panGrid, BorderLayout.CENTER);
        this.getContentPane().add(_panCommandButtons, BorderLayout.SOUTH);
        // Fixed 600x300 size, set before the window is centred.
        setSize(600, 300);
        GraphicsTools.centerWindow(this);
        setModal(true);
        // The title phrase takes the job ID as its argument.
        _thisDialog.setTitle(Controller.getInstance().getDictionary()
                .getPhrase("spooling_jobDetails", _job.get_jobID() + ""));
    }

    /**
     * Builds a report-viewer URL from the "server" client setting and port 8101, appends the
     * encoded report query and opens it in the browser. The query names the report design, PDF
     * output, the locale, the spool ID and the language LCID.
     */
    public void showReport(long id)
    {
        String url = "http://" + Application.getInstance().getClientSettings().getString("server") + ":8101/"
                + "myrptsch/viewer.jsp?q=";
        // The locale is rebuilt from the language short name: "-" becomes "_" and everything after
        // the third character is upper-cased. For example, "en-us" becomes "en_us", then "en_" +
        // "US" gives "en_US". Short names under three characters make substring throw, outside the
        // try.
        String shortName = Controller.getInstance().getDictionary().getCurrentLanguage().getShortname().replace("-", "_");
        String t = shortName.substring(3);
        t = t.toUpperCase();
        shortName = shortName.substring(0, 3) + t;
        int code = Controller.getInstance().getDictionary().getCurrentLanguage().getLcid();
        String params = "fax_transmission_report[7].rptdesign&__format=pdf&__overwrite=true&__locale=" + shortName;
        params += "&SpoolID=" + id;
        params += "&_lang=" + code;
        // Logs the readable, unencoded query before encoding.
        Controller.getInstance().getLogger().LogStandard(getClass(), "showReport", url + params);

        // Only the text after "q=" is encoded. Base64 output can contain '+', '/' and '=', which
        // URLEncoder turns into percent escapes so that the server receives the Base64 text
        // unchanged.
        try
        {
            // The report query is passed Base64-encoded, then URL-encoded
            String encodedParams = URLEncoder.encode(new String(Base64.getEncoder().encode(params.getBytes()), "UTF-8"),
                    "UTF-8");

            url += encodedParams;
            Controller.getInstance().getLogger().LogStandard(getClass(), "showReport", "REPORT ENCODED URL:" + url);

            Browser.showURL(url);
        }
        catch (Exception ex)
        {
            // A failure while encoding or opening the browser is only printed; the dialog stays
            // open.
            ex.printStackTrace();
        }
    }

    /**
     * The click, enter, exit and release callbacks are empty; only presses matter.
     */
    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // The menu needs the right button, exactly one selected row and a job status of 8 or 7. It
        // opens at the press point for that row's document.
        if (_grid.getSelectedRowCount() == 1 && e.getButton() == MouseEvent.BUTTON3
                && (_job.get_jobStatus() == 8 || _job.get_jobStatus() == 7))
        {

            SpoolDocument doc = this.model.getData().get(_grid.getSelectedRow());

            SpoolResendForwardMenu menu = new SpoolResendForwardMenu(this, doc);
            menu.show(_grid, e.getX(), e.getY());
        }

        // This is the only place the buttons are updated. It runs on every press with any button,
        // using the selection at that moment.
        if (_grid.getSelectedRowCount() > 0)
        {
            _cmdView.setEnabled(true);
            _cmdReport.setEnabled(true);
        }
        else
        {
            _cmdView.setEnabled(false);
            _cmdReport.setEnabled(false);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
    }

    /**
     * The remaining spool callbacks are empty; only job state changes affect this dialog.
     */
    @Override
    public void contactInfoUpdated(SpoolDocument doc)
    {
    }

    @Override
    public void contactInfoUpdated(SpoolJob job)
    {
    }

    @Override
    public void documentAdded(SpoolJob job, SpoolDocument doc)
    {
    }

    @Override
    public void documentDeleted(SpoolJob job, SpoolDocument doc)
    {
    }

    @Override
    public void documentStateChanged(SpoolJob job, SpoolDocument doc, int oldStatus, int status)
    {
    }

    @Override
    public void jobAdded(SpoolJob job)
    {
    }

    @Override
    public void jobDeleted(SpoolJob job)
    {
    }

    @Override
    public void jobStateChanged(SpoolJob job, int oldStatus, int status)
    {
        // Identity check: only the same SpoolJob instance given at construction matches, not an
        // equal copy.
        if (job == _job)
        {
            _valJobState.setText(SpoolJob.getStatusString(status));
        }

        // Status 8 closes the dialog; dispose then fires windowClosed, which unregisters this
        // listener.
        if (job == _job && status == 8)
        {
            this.dispose();
        }
    }

    /**
     * Renders every Object cell as padded text, coloured by the document's spool state.
     */
    private class SpoolTableRender extends DefaultTableCellRenderer
    {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                int column)
        {

            // Fetches the row's document straight from the model's data list by row index, to read
            // its spool state.
            SpoolDocumentsTableModel model = (SpoolDocumentsTableModel) table.getModel();
            SpoolDocument doc = model.getData().get(row);

            this.setText(" " + value);
            if (isSelected)
            {
                this.setBackground(table.getSelectionBackground());
                // A document in spool state 7 is drawn in red whether selected or not; selection
                // only changes the background.
                if (doc.get_spoolState() == 7)
                {
                    this.setForeground(Color.red);
                }
                else
                {
                    this.setForeground(UIManager.getColor("Table.foreground"));
                }
            }
            else
            {
                this.setBackground(table.getBackground());
                if (doc.get_spoolState() == 7)
                {
                    this.setForeground(Color.red);
                }
                else
                {
                    this.setForeground(UIManager.getColor("Table.foreground"));
                }

            }
            // The same renderer instance serves every cell, so each call sets both colours rather
            // than relying on the previous cell's.
            return this;
        }
    }

    /**
     * Answers the spool listener's user ID with the job owner's ID.
     */
    @Override
    public long getUserID()
    {
        return this._job.getOwnID();
    }

}
