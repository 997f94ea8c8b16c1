/*
 * Swing panel that renders a legacy TraypopModel as an icon, a bold heading, a contact name and
 * company, a date, and one ThemeButton per model button. The constructor builds the components
 * from the model and then hands the finished panel to the model's setButtonPos. updateView
 * refreshes text, icons and button state in place, rebinds each button to the model's current
 * callback, and decides which button gets focus. click(int) triggers a button by index.
 */
package old.evralio.vsl.ui.traypop;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeColors;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;

import old.evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;
import old.evralio.vsl.ui.traypop.model.TraypopModel;
import old.evralio.vsl.ui.traypop.model.VoiceMailTraypopModel;

public class TrayPopPanel extends ThemePanel
{

    protected SFGLabel _lblIcon;
    protected SFGLabel _lblHeading;
    protected SFGLabel _lblContactName;
    protected SFGLabel _lblContactCompany;
    protected SFGLabel _lblDate;

    /**
     * One button per model button, in the same order. These indices are the ones updateView and
     * click use.
     */
    protected Vector<ThemeButton> buttons = new Vector<ThemeButton>();

    private TraypopModel model;

    public TrayPopPanel(TraypopModel model)
    {
        this.model = model;
        // Width is POP_WIDTH less 4 and height is 156. The 1-pixel line border plus 7-pixel
        // padding on each side leaves an inner area of POP_WIDTH - 20 by 140.
        setSize(new Dimension(TraypopModel.POP_WIDTH - 4, 156));
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.gray, 1), BorderFactory.createEmptyBorder(7, 7, 7, 7)));

        _lblIcon = new SFGLabel();
        _lblIcon.setIcon(model.getMainIcon());
        _lblIcon.setHorizontalAlignment(SFGLabel.CENTER);
        _lblIcon.setVerticalAlignment(SFGLabel.CENTER);
        _lblIcon.setPreferredSize(new Dimension(60, 60));
        _lblIcon.setBounds(10, 58, 60, 60);


        _lblHeading = new SFGLabel(model.getStrHeader());
        _lblHeading.setIcon(model.getHeaderIcon());
        _lblHeading.setFont(GraphicsTools.default_font().deriveFont(Font.BOLD));
        _lblHeading.setForeground(ThemeColors.getInstance().getThemeColor("TrayPopLegacyForeground"));

        _lblContactName = new SFGLabel(model.getContactName());
        _lblContactName.setForeground(ThemeColors.getInstance().getThemeColor("TextBlockForeground"));
        if (model.getCompanyIcon() != null)
            _lblContactName.setIcon(model.getCompanyIcon());
        _lblContactName.setFont(GraphicsTools.default_font().deriveFont(Font.BOLD));

        _lblContactCompany = new SFGLabel(model.getContactCompany());

        _lblDate = new SFGLabel(model.getStrDate());
        _lblContactCompany.setForeground(_lblContactName.getForeground());
        _lblDate.setForeground(_lblContactName.getForeground());

        // The model button's text becomes only the tooltip, because the ThemeButton is created
        // without text and shows just its icon.
        for (int i = 0; i < model.getButtons().size(); i++)
        {
            ThemeButton btn = new ThemeButton();
            btn.setToolTipText(model.getButtons().get(i).getText());
            if (model.getButtons().get(i).getIcon() != null)
                btn.setIcon(model.getButtons().get(i).getIcon());
            btn.setEnabled(model.getButtons().get(i).isEnabled());
            btn.setVisible(model.getButtons().get(i).isVisible());
            btn.addActionListener(model.getButtons().get(i).getActionCallBack());
            btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
            btn.setFocusable(true);
            buttons.add(btn);
            add(btn);
        }
        add(_lblIcon);
        add(_lblHeading);

        add(_lblContactName);
        add(_lblContactCompany);
        add(_lblDate);

        // Runs after every component is added, so the model receives the complete panel.
        model.setButtonPos(this);
    }

    public void updateView(TraypopModel model)
    {

        // Locks the model passed in, which can differ from the model field stored at construction.
        synchronized (model)
        {
            _lblIcon.setIcon(model.getMainIcon());

            _lblHeading.setText(model.getStrHeader());
            _lblHeading.setIcon(model.getHeaderIcon());

            _lblContactName.setText(model.getContactName());
            _lblContactCompany.setText(model.getContactCompany());
            _lblDate.setText(model.getStrDate());

            // A null company icon leaves the previous icon on the label instead of clearing it.
            if (model.getCompanyIcon() != null)
                _lblContactName.setIcon(model.getCompanyIcon());

            for (int i = 0; i < buttons.size(); i++)
            {
                // Old listeners are removed first. Otherwise each update would add another
                // callback, and one click would fire several.
                clearActionListener(buttons.get(i));
                // Model buttons are read by the panel button's index, so the model must hold at
                // least as many buttons as this panel created or get throws.
                buttons.get(i).setToolTipText(model.getButtons().get(i).getText());
                // Unlike the constructor, this sets the icon even when it is null, which clears
                // it.
                buttons.get(i).setIcon(model.getButtons().get(i).getIcon());
                buttons.get(i).setEnabled(model.getButtons().get(i).isEnabled());
                buttons.get(i).setVisible(model.getButtons().get(i).isVisible());
                buttons.get(i).addActionListener(model.getButtons().get(i).getActionCallBack());
            }

            boolean focused = false;
            for (int i = 0; i < buttons.size(); i++)
                if (buttons.get(i).isFocusOwner())
                    focused = true;

            // A voice mail popup with no focused button gives focus to its second button, which
            // requires at least two buttons.
            if (!focused && model instanceof VoiceMailTraypopModel)
            {
                buttons.get(1).requestFocus();
                buttons.get(1).requestFocusInWindow();
            }
            else
            {
                // In every other case, including when a button already holds focus, focus moves to
                // the first enabled button. No focus is requested when the fasttransfer client
                // setting equals "1". For example, enabled states false, true, true with
                // fasttransfer "0" focus the button at index 1.
                for (int i = 0; i < buttons.size(); i++)
                {
                    if (buttons.get(i).isEnabled())
                        if (!Application.getInstance().getClientSettings().getString("fasttransfer").equals("1"))
                        {
                            buttons.get(i).requestFocus();
                            buttons.get(i).requestFocusInWindow();
                            break;
                        }
                }
                // setButtonPos is repeated only on this branch, so the voice mail branch keeps the
                // existing placement.
                model.setButtonPos(this);
            }
            updateUI();
        }
    }

    private void clearActionListener(ThemeButton btn)
    {
        // getActionListeners returns an array, so removing listeners while looping over it does
        // not disturb the iteration.
        ActionListener lis[] = btn.getActionListeners();
        for (int i = 0; i < lis.length; i++)
            btn.removeActionListener(lis[i]);
    }

    /**
     * Returns the field itself, so callers that change it change what updateView and click iterate
     * over.
     */
    public Vector<ThemeButton> getButtons()
    {
        return buttons;
    }

    public SFGLabel getLblHeading()
    {
        return _lblHeading;
    }

    public SFGLabel getLblIcon()
    {
        return _lblIcon;
    }

    public SFGLabel getLblContactName()
    {
        return _lblContactName;
    }

    public SFGLabel getLblContactCompany()
    {
        return _lblContactCompany;
    }

    public SFGLabel getLblDate()
    {
        return _lblDate;
    }

    public void click(int index)
    {
        // Indices at or past the button count are ignored, but a negative index throws from
        // Vector.get.
        if (index < buttons.size())
            buttons.get(index).doClick();
    }

    public TraypopModel getModel()
    {
        return model;
    }
}
