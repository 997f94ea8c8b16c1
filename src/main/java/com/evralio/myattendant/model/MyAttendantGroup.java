/*
 * Keeps the attendant buttons of one group as a list sized by
 * MyAttendantGroupModel.getNumberBLF(), each wrapping a button model stamped with its slot index
 * and group ID, so every slot has a model even when the group defines fewer buttons.
 */
package com.evralio.myattendant.model;

import evralio.vsl.backend.myattendant.MyAttendantButtonModel;
import evralio.vsl.backend.myattendant.MyAttendantGroupModel;
import evralio.vsl.ui.components.buttonpanel.ButtonModel;
import evralio.vsl.ui.components.buttonpanel.ButtonPanelModel;

import java.util.Vector;

public class MyAttendantGroup extends ButtonPanelModel<MyAttendantGroupModel, MyAttendantButtonModel> {
	/**
	 * A new group has empty button models in every slot with group ID -1 until a group model is
	 * set.
	 */
	public MyAttendantGroup() {
		int numberBlf = MyAttendantGroupModel.getNumberBLF();
		for (int i = 0; i < numberBlf; i++) {
			MyAttendantButton button = new MyAttendantButton();
			MyAttendantButtonModel model = new MyAttendantButtonModel();
			button.setDataModel(model);
			button.getDataModel().setIndex(i);
			button.getDataModel().setGroupID(-1);
			buttons.add(button);
		}
	}

	@Override
	public Vector<ButtonModel<MyAttendantButtonModel>> getButtons() {
		return buttons;
	}

	/**
	 * @param buttons
	 *            the buttons to set
	 */
	public void setButtons(Vector<ButtonModel<MyAttendantButtonModel>> buttons) {
		// The vector is stored as given; a later setDataModel clears and refills that same vector.
		this.buttons = buttons;
	}

	@Override
	public void setDataModel(MyAttendantGroupModel dataModel) {
		this.dataModel = dataModel;
		// Rebuilds every button: slots beyond the group model's list get empty models, and models
		// past getNumberBLF() are left out. Index and group ID are written into the group model's
		// own button models.
		buttons.clear();
		int numberBlf = MyAttendantGroupModel.getNumberBLF();
		for (int i = 0; i < numberBlf; i++) {
			MyAttendantButton button = new MyAttendantButton();
			if (i < dataModel.getButtons().size())
				button.setDataModel(dataModel.getButtons().get(i));
			else
				button.setDataModel(new MyAttendantButtonModel());
			button.getDataModel().setIndex(i);
			button.getDataModel().setGroupID(dataModel.getGroupID());
			buttons.add(button);
		}

	}

	@Override
	public MyAttendantGroupModel getDataModel() {
		return dataModel;
	}
}
