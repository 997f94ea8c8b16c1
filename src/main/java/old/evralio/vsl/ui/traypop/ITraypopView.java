package old.evralio.vsl.ui.traypop;

import java.awt.Container;

/**
 * View side of a popup that renders a model and triggers buttons by position.
 */
public interface ITraypopView
{
    void updateView(ITraypopModel model);

    ITraypopModel getModel();

    Container getRootPanel();

    void click(int pos);
}
