/*
 * Maximized traypop panel that declares protected widgets for subclasses; its update and click
 * methods do nothing and it reports no model.
 */
package old.evralio.vsl.ui.traypop;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TraypopPanelMax extends JPanel implements ITraypopView{
  protected JPanel pnlTop;
  protected JLabel lblTitle;
  protected ImageIcon imgMin;
  protected JLabel upperLabel1;
  protected JLabel upperLabel2;
  protected ImageIcon imgContact;
  protected JLabel lowerLabelRight;
  protected JLabel lowerLabelLeft;

  public TraypopPanelMax() {   
  }

  public void updateView(ITraypopModel model) {    
  }
  public ITraypopModel getModel() {
    return null;
  }

  /**
   * The panel serves as its own root container.
   */
  public Container getRootPanel() {
    return this;
  }

  public void click(int row) {
  }
}
