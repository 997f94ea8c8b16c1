/*
 * Sets the preferred size of a traypop's view panel from the traypop's display mode and returns
 * that panel for a component list. Every size is 339 pixels wide. The height depends on the mode
 * (maximized, balloon or minimized) and, for call traypops, on the call state and on the local
 * user's ONS number and active device, read from the Controller singleton. A model whose view is
 * not a JPanel yields null and nothing is resized.
 */
package old.evralio.vsl.ui.traypop;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

import old.evralio.vsl.ui.traypop.newmodels.NewCallTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.TraypopPanelMinimized;

public class TraypopNewRenderer {

  public Component getListCellRendererComponent(ComponentList list, NewTraypopModel value, int index, boolean isSelected, boolean cellHasFocus)
  {
    JPanel pnl = null;

    // Only a JPanel view can be sized; otherwise pnl stays null and is returned as is.
    if ((value).getView() instanceof JPanel)
      pnl = (JPanel) value.getView();

    if (pnl != null)
    {
      // mode 2: maximized view
      if (value.getMode() == NewTraypopModel.MODE_MAX)
      {
      	if (value instanceof NewCallTraypopModel ) 
      	{
      		NewCallTraypopModel ncm = (NewCallTraypopModel) value;
            // A call that is not yet established or conferenced keeps the base height. The taller
            // 537 applies only to an established or conferenced call when the local user has no
            // ONS number (null or empty) and the active device equals the user's own extension.
            if (((CallEntry) ((ncm).getEntry())).getCallState() != CallEntry.CALL_STATE.ESTABLISHED && ((CallEntry) ((ncm).getEntry())).getCallState() != CallEntry.CALL_STATE.CONFERENCED) {
              pnl.setPreferredSize(new Dimension(339, 497));
            } else if ((Controller.getInstance().getUserManager().getLocalUser().getONS() != null && Controller.getInstance().getUserManager().getLocalUser().getONS().getCanonicalNumber().length() > 0) || !Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber()))
              pnl.setPreferredSize(new Dimension(339, 497));
            else {
              pnl.setPreferredSize(new Dimension(339, 537));
            }
		  } 
		  else 
		  {
			pnl.setPreferredSize(new Dimension(339, 497));
		  }
          
          
      }
      // mode 1: balloon view
      else if (value.getMode() == NewTraypopModel.MODE_SMALL) {
    		if (value instanceof NewCallTraypopModel ) 
			{
	      		NewCallTraypopModel ncm = (NewCallTraypopModel) value;
	            // Same rule as the maximized case, with 212 as the base height and 252 (40 pixels
	            // more) when the active device is the user's own extension.
	            if (((CallEntry) ((ncm).getEntry())).getCallState() != CallEntry.CALL_STATE.ESTABLISHED && ((CallEntry) ((ncm).getEntry())).getCallState() != CallEntry.CALL_STATE.CONFERENCED) {
	              pnl.setPreferredSize(new Dimension(339, 212));
	            } else if ((Controller.getInstance().getUserManager().getLocalUser().getONS() != null && Controller.getInstance().getUserManager().getLocalUser().getONS().getCanonicalNumber().length() > 0) || !Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber()))
	              pnl.setPreferredSize(new Dimension(339, 212));
	            else {
	              pnl.setPreferredSize(new Dimension(339, 252));
	            }
			} 
			else 
			{
				pnl.setPreferredSize(new Dimension(339, 212));
			}
		}
        // mode 0: minimized view
        else if (value.getMode() == NewTraypopModel.MODE_MIN)
        {
          ((TraypopPanelMinimized)pnl).setSeperatorVisible(index != list.getModel().getSize());
          // Minimized rows are a fixed 38 pixels high whatever the model type; the cast above
          // assumes every minimized view is a TraypopPanelMinimized.
          pnl.setPreferredSize(new Dimension(339, 38));
        }
      }
      return pnl;
    }
  }
