/*
 * Shows active calls in a table beneath a colored header label. The table reads an
 * ActiveCallsModel, allows single selection and dragging through CallDNDHandle, and paints rows
 * via ColoredRowRender and the status column via SFGCallStatusRenderer. A right-click selects the
 * row under the pointer and opens a CallMenu for that call entry. Hovering sets the table tooltip
 * to the call's comment, refreshed at most once per second for the same row.
 */
package com.evralio.myattendant;

import com.evralio.application.Application;
import com.evralio.myattendant.model.ActiveCallsModel;
import com.evralio.myattendant.model.CallDNDHandle;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableCellRenderer;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ActiveCallPanel extends JPanel
{
  private static final long serialVersionUID = 1L;
  
  private CustomTable tblActiveCalls;
  private JScrollPane sp;
  private CallsPanel callsPanel;
  private JLabel lblName;
  /**
   * borderColor becomes the header label's background.
   */
  ActiveCallPanel(Color borderColor, CallsPanel callsPanel)
  {
    super();
    setOpaque(false);
    this.callsPanel = callsPanel;
    setLayout(new BorderLayout());

    lblName = new JLabel("  " + Controller.getInstance().getDictionary().getPhrase("cativecalls"));
    lblName.setOpaque(true);
    lblName.setBackground(borderColor);
    lblName.setForeground(ThemeColors.getInstance().getCallsPanelHeaderForeground());
    lblName.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    add(lblName, BorderLayout.NORTH);

    final ActiveCallsModel activeModel = new ActiveCallsModel();

    tblActiveCalls = new CustomTable();
    tblActiveCalls.setDefaultRenderer(Object.class, new CustomTableCellRenderer());

    tblActiveCalls.setKeepWidth(true);
    tblActiveCalls.setKeepOrder(true);
    tblActiveCalls.setName("TBLActiveCalls");
    tblActiveCalls.setModel(activeModel);
    tblActiveCalls.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);   

    tblActiveCalls.setTransferHandler(new CallDNDHandle());
    tblActiveCalls.setDragEnabled(true);


    // Rows whose value is a CallEntry flagged as a recall are reported as colored; every other
    // value is not.
    final ColoredRowRender.ColorJudge judge = new ColoredRowRender.ColorJudge()
    {
      public boolean isColored(Object value)
      {
        if(value instanceof CallEntry)
        {
          CallEntry call = (CallEntry)value;
          if(call.isRecall())
            return true;
        }
        return false;
      }
    };
    ColoredRowRender renender = new ColoredRowRender(Color.black, Color.red, judge);

    SFGCallStatusRenderer sfgRenderer = new SFGCallStatusRenderer();

    // Locate the status column (model index 7) in the saved column order
    final Vector<String> vctOrder = Application.getInstance().getClientSettings().getVector("ORDER" + tblActiveCalls.getName());
    // The saved order lists model column indexes as strings in view order, so the position of "7"
    // is the status column's view index. For example, ["0","7","1"] gives 1. An empty list keeps
    // 7, and a non-numeric entry makes Integer.parseInt throw NumberFormatException.
    int statusIndex = 7;
    if(vctOrder.size() > 0)
    {
      for(int i = 0; i < vctOrder.size(); i++)
      {
        final String num = vctOrder.get(i);
        if(Integer.parseInt(num) == 7)
        {
          statusIndex = i;
          break;
        }
      }

    }
    // getColumn takes a view index and throws if the table has fewer columns than statusIndex+1.
    tblActiveCalls.getColumnModel().getColumn(statusIndex).setCellRenderer(sfgRenderer);
    tblActiveCalls.setDefaultRenderer(Object.class, renender);

    tblActiveCalls.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        if(e.getButton() == MouseEvent.BUTTON3)
        {
          // The row is computed as y divided by the row height, which assumes every row has the
          // same height. A click below the last row selects nothing.
          int row = e.getY() / tblActiveCalls.getRowHeight();
          if(row >= 0 && row < tblActiveCalls.getRowCount())
          {
            tblActiveCalls.setRowSelectionInterval(row, row);
          }
        }

        if(tblActiveCalls.getSelectedRowCount() > 0 && e.getButton() == MouseEvent.BUTTON3)
        {
          // The selected view row is used directly as an index into the model's data vector.
          CallEntry entry = activeModel.getDataVector().get(tblActiveCalls.getSelectedRow());
          CallMenu menu = new CallMenu(entry, callsPanel);
          menu.show(tblActiveCalls, e.getX(), e.getY());
        }
        super.mousePressed(e);
      }
    });

    tblActiveCalls.addMouseMotionListener(new MouseAdapter()
    {
      private int oldRow = -1;

      private long lastMoved = -1;

      public void mouseMoved(MouseEvent e)
      {
        int row = tblActiveCalls.findRowAt(e.getX(), e.getY());
        // Skipping the same row within 1000 ms avoids resetting the tooltip on every mouse move.
        // Rows outside the data leave the previous tooltip and tracking state untouched.
        if(row == oldRow && (System.currentTimeMillis() - lastMoved) < 1000)
        {
          return;
        }
        else
        {
          if((row >= 0) && (row < activeModel.getDataVector().size()))
          {
            CallEntry entry = activeModel.getDataVector().get(row);
            tblActiveCalls.setToolTipText(entry.getStrComment());
            oldRow = row;
            lastMoved = System.currentTimeMillis();
          }
        }
      }
    });

    // The table, scroll pane and viewport are all non-opaque so the panel's parent shows through
    // behind the rows.
    tblActiveCalls.setOpaque(false);
    sp = new JScrollPane(tblActiveCalls);
    sp.setOpaque(false);
    sp.getViewport().setOpaque(false);
    sp.setBorder(BorderFactory.createEmptyBorder());
    add(sp, BorderLayout.CENTER);
  }

  public JScrollPane getScrollPane()
  {
    return sp;
  }

  public CustomTable getTable()
  {
    return tblActiveCalls;
  }
}
