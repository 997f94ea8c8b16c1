/*
 * Callbacks for a single button change and for panel data changes.
 */
package evralio.vsl.ui.components.buttonpanel;

public interface IButtonPanelListener<T, S>
{
    public void buttonChangeded(int row, int column, ButtonModel<S> button);
    public void dataChanged(ButtonPanelModel<T, S> model);
}
