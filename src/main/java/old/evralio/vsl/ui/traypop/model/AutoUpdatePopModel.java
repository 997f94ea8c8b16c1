/*
 * Builds the model for the tray popup that offers an automatic upgrade. The constructor fills
 * header, title, message text and icon from the dictionary and theme, then appends an accept
 * button and a reject button in that order. The accept callback asks the application's auto-update
 * component to perform the upgrade. The reject callback asks the tray pop manager to remove the
 * auto-update popup. setButtonPos then lays out the panel and relies on its first two buttons
 * matching that order.
 */
package old.evralio.vsl.ui.traypop.model;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import old.evralio.vsl.ui.traypop.ITraypopView;
import old.evralio.vsl.ui.traypop.TrayPopPanel;

public class AutoUpdatePopModel extends TraypopModel {

    public AutoUpdatePopModel() {
        strHeader = Controller.getInstance().getDictionary().getPhrase("autoupdate");
        strTitle = Controller.getInstance().getDictionary().getPhrase("autoupdate");
        StringBuilder sb = new StringBuilder();
        // The message is stored in contactName and wrapped in html tags so the Swing label renders
        // it as HTML, which lets long text wrap across lines.
        sb.append("<html>");
        sb.append(Controller.getInstance().getDictionary().getPhrase("new_version_restart_message"));
        sb.append("</html>");
        contactName = sb.toString();
        headerIcon = ThemeIcons.getInstance().getThemeIcon("Refresh", 20, ThemeColors.getInstance()
                .getTextColor());
        TraypopButtonModel btnAccept = new TraypopButtonModel();
        btnAccept.setVisible(true);
        btnAccept.setEnabled(true);
        btnAccept.setIcon(ThemeIcons.getInstance().getThemeIcon("Accept", 20,
                ThemeColors.getInstance().getGreenColor()));
        btnAccept.setActionCallBack(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                Application.getInstance().getAutoUpdate().performUpgrade();
            }
        });
        TraypopButtonModel btnReject = new TraypopButtonModel();
        btnReject.setVisible(true);
        btnReject.setEnabled(true);
        btnReject.setIcon(ThemeIcons.getInstance().getThemeIcon("Reject", 20));
        btnReject.setActionCallBack(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                Application.getInstance().getMainWindow().getTrayPopManager()
                        .removeAutoupdateTraypop();
            }
        });
        getButtons().add(btnAccept);
        getButtons().add(btnReject);
    }

    @Override
	public void setView(ITraypopView view) {
        super.setView(view);
    }

    @Override
    public void setButtonPos(TrayPopPanel pnl) {
        // The icon label is hidden, so the heading starts at x 10 and the message at x 38, further
        // left than in the other popups.
        pnl.getLblIcon().setVisible(false);
        pnl.getLblHeading().setBounds(10, 5, POP_WIDTH - 50, 25);
        pnl.getLblContactName().setBounds(38, 25, POP_WIDTH - 80, 80);
        Font oldFont = pnl.getLblContactName().getFont();
        pnl.getLblContactName()
                .setFont(
                        new Font(oldFont.getFontName(), Font.PLAIN, oldFont.getSize()));
        // Index 0 is the accept button and index 1 the reject button, matching the order they were
        // added to the button list.
        pnl.getButtons().get(0).setToolTipText(null);
        pnl.getButtons().get(1).setToolTipText(null);

        pnl.getButtons().get(0).setBounds(110, 110, BUTTON_WIDTH, BUTTON_HEIGHT);
        pnl.getButtons().get(1).setBounds(150, 110, BUTTON_WIDTH, BUTTON_HEIGHT);

    }

    @Override
	public Object getEntry() {
        // No entry object backs this popup, so null is returned.
        return null;
    }

}
